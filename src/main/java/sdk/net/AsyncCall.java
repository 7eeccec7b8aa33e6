/*
 * Contract for running a request in the background and reporting its outcome to a callback.
 */
package sdk.net;

public interface AsyncCall
{
    //开始发送请求,成功与失败后交给回调处理
    public void enqueue(final RequestCallback callback);
}
