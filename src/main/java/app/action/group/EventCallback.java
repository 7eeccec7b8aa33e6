/*
 * Callback taking an int event, two strings and a string-keyed map.
 */
package app.action.group;

import java.util.HashMap;

public interface EventCallback {
    void onEvent(int event, String cnt, String isRequest, HashMap<String, Object> score);
}
