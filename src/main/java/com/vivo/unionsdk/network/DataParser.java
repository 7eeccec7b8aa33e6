package com.vivo.unionsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a server answer's JSON into a response object. */
public abstract class DataParser {
    public abstract DataResponse parseData(JSONObject data) throws JSONException;

    /** Whether the answer's result code is left to the parser. */
    public boolean ignorResultCodeCheck() {
        return false;
    }
}
