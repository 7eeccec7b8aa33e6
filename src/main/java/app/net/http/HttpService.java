/*
 * Thin facade over the HttpClientManager singleton for blocking GET and POST calls. The
 * constructor calls warmUp, so the shared client exists before the first request. getWithParams
 * turns any exception into a default HttpResult with code 500. postString writes the url and body
 * to the Android log and then posts through executePost. ResponseCallback is the interface through
 * which HttpClientManager's async methods deliver results.
 */
package app.net.http;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpService {

    // Get
    public HttpResult get(String url){
        return getWithParams(url, null);
    }

    public HttpResult getWithParams(String url, Map<String, String> map) {
        try {
            return HttpClientManager.getInstance().getSync(url, map);
        }catch (Exception e){
            return new HttpResult();
        }
    }

    public HttpResult postString(String url, String data){
        RequestBody body = RequestBody.create(MediaType.parse(HexDecryptUtils.decrypt(new byte[]{}, 77)), data);
        return postLogged(url,body);
    }

    public final HttpResult postLogged(String url, RequestBody body){

        String info = HexDecryptUtils.decrypt(new byte[]{}, 174)+url+Base64DecryptUtils.decrypt(new byte[]{}, 21)+body.toString();

        Log.i(Base64DecryptUtils.decrypt(new byte[]{}, 138),info);

        return HttpClientManager.getInstance().executePost(url, body);
    }

    public final void warmUp() {
        HttpClientManager.getInstance();
    }

    public HttpService(){
        new HttpConfig();
        warmUp();
    }


    public interface ResponseCallback{
        public void onResult(HttpResult result);
    }
}
