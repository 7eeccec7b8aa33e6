/*
 * Routes a finished exchange to the callback and builds the asynchronous call for a request. A
 * null response becomes a failure with code -1, a 2xx response goes to onSuccess and every other
 * code goes to onFailure.
 */
package sdk.net;

public class RequestDispatcher
{

    public static void dispatch(final HttpRequest request, final HttpResponse response, final RequestCallback callback)
    {
        if (response == null)
        {
            deliverNullError(request,callback);
            return;
        }

        if (response.isSuccessful())
        {
           deliverSuccess(request,response,callback);
        }
        else
        {
            deliverFailure(request,response,callback);
        }
    }

    public static void deliverFailure(final HttpRequest request, final HttpResponse response, final RequestCallback callback)
    {
        // The callback must be non-null; it runs on the calling thread, which is the pool thread
        // when called from the loader.
        callback.onFailure(request, response);
    }

    /**
     * Rejects a null request with IllegalArgumentException before any work is queued, so the
     * exception reaches the caller of send.
     */
    public static AsyncCall createCall(final HttpRequest request)
    {
        checkRequest(request);
        return new UrlConnectionLoader(request);
    }

    public static void checkRequest(final HttpRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("The request argument is null");
        }
    }


    public static void deliverSuccess(final HttpRequest request, final HttpResponse response, final RequestCallback callback) {
        callback.onSuccess(request, response);
    }

    public static void deliverNullError(final HttpRequest request, final RequestCallback callback) {
        deliverFailure(request,HttpResponse.noResponse(),callback);
    }
}
