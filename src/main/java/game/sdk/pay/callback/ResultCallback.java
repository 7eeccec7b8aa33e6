package game.sdk.pay.callback;

import app.model.RequestInfo;
import app.model.Response2;

/** Hears the answer to an order check. */
public interface ResultCallback {
    void onResult(Response2 response, RequestInfo request);
}
