/*
 * Mutable request description, filled through chained setters and read by the URL-connection
 * loader. Defaults are a GET with a JSON content type and a zero timeout; setting a POST body also
 * switches the method to POST.
 */
package sdk.net;

public class HttpRequest
{
    public String url = null;

    public String body = null;

    public String signature;

    public String acceptEncoding;

    public String method = "GET";

    /**
     * Used for both the connect and the read timeout; zero means no timeout in URLConnection.
     */
    public int timeout = 0;

    public String contentType = "application/json; charset=UTF-8";


    public static HttpRequest create()
    {
        return new HttpRequest();
    }


    public String getUrl()
    {
        return url;
    }

    /**
     * 设置请求url
     */
    public HttpRequest setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public int getTimeout()
    {
        return timeout;
    }

    /**
     * 设置发送短超时
     */
    public HttpRequest setTimeout(int timeout)
    {
        // Zero is accepted; only negative values throw.
        if (timeout < 0)
        {
            throw new IllegalArgumentException("The http timeout must be > 0");
        }
        this.timeout = timeout;
        return this;
    }

    public String getBody()
    {
        return body;
    }

    /**
     * 设置请求体(post方法)
     */
    public HttpRequest setPostBody(final String body)
    {
        // The loader writes a body only for POST, so without this switch the body would never be
        // sent.
        this.method = "POST";
        this.body = body;
        return this;
    }

    public HttpRequest setSignature(final String signature)
    {
        this.signature = signature;
        return this;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getAcceptEncoding()
    {
        return acceptEncoding;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getMethod()
    {
        return method;
    }
}
