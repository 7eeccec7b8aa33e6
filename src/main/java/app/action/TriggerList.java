/*
 * Collects Trigger elements from an XML stream and fires them by name. parseTriggers reads parser
 * events until the given closing tag. It keeps each Trigger whose own parse succeeds and gives
 * every one the owning host. fireTriggers then walks the stored list and fires each trigger whose
 * name matches.
 */
package app.action;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.scene.action.host.ActionHost;

/**
 * TriggerList holds the triggers parsed from XML and fires them by name
 */
public class TriggerList {

    public ActionHost owner;
    public ArrayList<Trigger> triggers;

    public TriggerList(ActionHost h) {
        owner = h;
        triggers = new ArrayList<Trigger>();
    }

    public boolean parseTriggers(XmlPullParser xpp, String closeTag) {
        try {
            while (true) {
                // Reaching the end of the document before closeTag breaks the loop, so
                // parseTriggers returns false. Triggers collected up to that point stay in the
                // list.
                int eventType = xpp.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("Trigger")) {
                            Trigger t = new Trigger(owner);
                            // A trigger whose parse fails is dropped and not added.
                            if (t.parse(xpp, "Trigger")) {
                                triggers.add(t);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags with other names, such as nested ones, are skipped. Only
                        // closeTag ends parsing with success.
                        if (xpp.getName().equals(closeTag)) {
                            return true;
                        }
                        break;
                }
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void fireTriggers(String triggerName) {
        for (Trigger trigger : triggers) {
            // Triggers without a name never fire. Several triggers with the same name all fire, in
            // the order they were parsed.
            if (trigger.name != null && trigger.name.equals(triggerName)) {
                trigger.fire();
            }
        }
    }
}
