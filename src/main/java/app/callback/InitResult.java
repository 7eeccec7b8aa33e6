package app.callback;

import java.util.HashMap;
import java.util.Map;

/** A platform call's result: its code, message and data. */
public class InitResult {
    private final int code;
    private final String message;
    private final Map<String, String> data = new HashMap<>();

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InitResult put(String key, String value) {
        data.put(key, value);
        return this;
    }

    /** Copies code, message and data into map, for handing on to the game; returns map. */
    public HashMap<String, String> fillMap(HashMap<String, String> map) {
        map.put("code", String.valueOf(code));
        map.put("message", message);
        map.putAll(data);
        return map;
    }
}
