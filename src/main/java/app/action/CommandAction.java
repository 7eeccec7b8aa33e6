/*
 * Parses a command action from XML and, when executed, runs its command either at once or after a
 * delay on the main thread. parse reads the command, condition, delay and delayCondition
 * attributes and then the child elements. execute evaluates the condition and then either runs
 * commandRunnable directly or posts it. The runnable handles "unlock" and "vibrate" itself with a
 * 50 ms vibration. Any other command goes to the host controller together with the inherited type
 * and value. parse must run before execute, because execute dereferences condition and
 * delayCondition.
 */
package app.action;

import android.os.Handler;
import android.os.Looper;

import org.xmlpull.v1.XmlPullParser;

import app.scene.action.expression.ActionValue;
import app.scene.action.expression.ConditionExpression;
import app.scene.action.host.ActionHost;

/**
 * The CommandAction runs the command given in its "command" attribute: "unlock", "vibrate",
 * or any other command, which is passed on to the host.
 */
public class CommandAction extends BaseAction {
    public String command;
    public Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            // The command is read when the runnable runs, not when it is posted. A change to
            // command between posting and running therefore takes effect.
            if (getCommand(CommandAction.this).equals("unlock")) {
                host.vibrate(50L);
                host.controller.unlock();
            } else {
                if (getCommand(CommandAction.this).equals("vibrate")) {
                    host.vibrate(50L);
                } else {
                    // With no value set, null is sent as the command's value.
                    ActionValue av = value;
                    String val = null;
                    if (av != null) {
                        val = av.getValue();
                    }
                    host.controller.sendCommand(getCommand(CommandAction.this), type, val);
                }
            }
        }
    };

    public static String getCommand(CommandAction action) {
        return action.command;
    }

    public CommandAction(ActionHost h) {
        super(h);
    }

    @Override
    public boolean parse(XmlPullParser xpp, String closeTag) {
        try {
            command = xpp.getAttributeValue(null, "command");
            condition = new ConditionExpression(host, null, xpp.getAttributeValue(null, "condition"), 1.0f, null, false);

            String di = xpp.getAttributeValue(null, "delay");
            if (di != null) {
                // The number goes straight to postDelayed, so it is in milliseconds. A non-numeric
                // value throws NumberFormatException, which the catch below turns into a false
                // result.
                delay = Integer.parseInt(di);
            }
            delayCondition = new ConditionExpression(host, null, xpp.getAttributeValue(null, "delayCondition"), 1.0f, null, false);

            // Nested elements are read only after every attribute has been taken from the start
            // tag.
            parseChildren(xpp);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void execute() {
        // Only condition is evaluated here. delayCondition is read without evaluate, so it holds
        // whatever value it last had.
        condition.evaluate(null, null);
        if (condition.getValue() != 0.0f) {
            // The delay applies only when delayCondition is exactly 1.0 and delay is non-zero. For
            // example, delay="500" posts the runnable after 500 ms, while a delay of 0 runs it
            // immediately.
            if (delayCondition.getValue() == 1.0f && delay != 0) {
                // Binding to the main looper makes the command run on the UI thread, whatever
                // thread called execute.
                final Handler actionHandler = new Handler(Looper.getMainLooper());
                actionHandler.postDelayed(commandRunnable, (long) delay);
            } else {
                commandRunnable.run();
            }
        }
    }
}
