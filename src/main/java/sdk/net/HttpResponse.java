/*
 * Holds the status code, message and body of one exchange. Negative codes mark local outcomes: -1
 * when no response object existed and -3 when sending or reading failed. Both fall outside the
 * 200–299 success range.
 */
package sdk.net;

public class HttpResponse
{
    public ResponseBody2 body;

    public int code;

    public String message;

    public HttpResponse(final ResponseBody2 body, final int code, final String message)
    {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public static HttpResponse noResponse()
    {
        return new HttpResponse(null,-1,"Error,response is null");
    }

    public static HttpResponse failure(final String message)
    {
        return new HttpResponse(null,-3,message);
    }


    public static HttpResponse create(final int code, final String message, final String body)
    {
        final ResponseBody2 responseBody= ResponseBody2.of(body);

        return new HttpResponse(responseBody,code,message);
    }


    /**
     * Null-safe message lookup that returns the same text as noResponse when the response is null.
     */
    public static String messageOf(final HttpResponse response)
    {
        if (response == null)
        {
            return "Error,response is null";
        }
        else
        {
            return response.getMessage();
        }
    }


    public ResponseBody2 getBody()
    {
        return body;
    }

    public boolean isSuccessful()
    {
        // For example, 204 succeeds, while 304 and -3 do not.
        return code >= 200 && code < 300;
    }

    public String getMessage()
    {
        return message;
    }
}
