/*
 * Receives each request's outcome, split into a success path and a failure path, each with the
 * response.
 */
package sdk.net;

public interface  RequestCallback  {

    //请求成功的情况下处理
    public void onSuccess(final HttpRequest request,final HttpResponse response);


    //请求失败的情况下处理
    public void onFailure(final HttpRequest request,  final HttpResponse response);
}
