package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One command between the SDK and the service app: an id and string params, sent as JSON. */
public abstract class BaseCommand {
    private final int commandId;
    protected final Map<String, String> params = new HashMap<>();

    protected BaseCommand(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandId() {
        return commandId;
    }

    public String getCommandKey() {
        return String.valueOf(commandId);
    }

    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    public String getParam(String key) {
        return params.get(key);
    }

    protected void putParam(String key, Object value) {
        if (value != null) params.put(key, String.valueOf(value));
    }

    protected void putAll(Map<String, String> map) {
        if (map != null) params.putAll(map);
    }

    /** Reads the params of a command received as JSON; false when the text is no JSON object. */
    public boolean fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, o.optString(k));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + commandId + params;
    }
}
