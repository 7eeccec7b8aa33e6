/*
 * Evaluates an expression and gives the host its result as a string under the action's name,
 * either at once or after a delay. parse builds the expression, the condition and the
 * delayCondition from attributes. Unlike the other actions, it reads no child elements. execute
 * gates on condition and then either runs expressionRunnable or posts it. The expression is
 * re-evaluated on every run, so each run reports the current value and not a value fixed at parse
 * time.
 */
package app.action;

import android.os.Handler;

import org.xmlpull.v1.XmlPullParser;

import app.scene.action.expression.ConditionExpression;
import app.scene.action.host.ActionHost;

/**
 * The ExpressionAction evaluates an expression and hands the result to the host under the given name
 */
public class ExpressionAction extends BaseAction {
    public String name;
    public String expression;
    public ConditionExpression expressionValue;
    public Runnable expressionRunnable = new Runnable() {
        @Override
        public void run() {
            getExpressionValue(ExpressionAction.this).evaluate(null, null);
            // Concatenating the float gives its Java string form, so a result of 3 is stored as
            // "3.0".
            String value = "" + getExpressionValue(ExpressionAction.this).getValue();
            host.setExpression(getName(ExpressionAction.this), value);
        }
    };

    public static String getName(ExpressionAction action) {
        return action.name;
    }

    public static ConditionExpression getExpressionValue(ExpressionAction action) {
        return action.expressionValue;
    }

    public ExpressionAction(ActionHost h) {
        super(h);
    }

    @Override
    public boolean parse(XmlPullParser xpp, String closeTag) {
        try {
            name = xpp.getAttributeValue(null, "name");
            expression = xpp.getAttributeValue(null, "expression");
            // The expression is compiled once here. Each run of expressionRunnable re-evaluates
            // it.
            expressionValue = new ConditionExpression(host, null, expression, 0.0f, null, false);
            condition = new ConditionExpression(host, null, xpp.getAttributeValue(null, "condition"), 1.0f, null, false);

            String di = xpp.getAttributeValue(null, "delay");
            if (di != null) {
                delay = Integer.parseInt(di);
            }
            delayCondition = new ConditionExpression(host, null, xpp.getAttributeValue(null, "delayCondition"), 1.0f, null, false);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void execute() {
        condition.evaluate(null, null);
        if (condition.getValue() != 0.0f) {
            // The delay applies only when delayCondition is exactly 1.0 and delay is non-zero.
            // delayCondition itself is not evaluated here.
            if (delayCondition.getValue() == 1.0f && delay != 0) {
                // The no-argument Handler binds to the calling thread's Looper. execute must
                // therefore run on a thread that has one, and the delayed run happens on that same
                // thread.
                final Handler actionHandler = new Handler();
                actionHandler.postDelayed(expressionRunnable, (long) delay);
            } else {
                expressionRunnable.run();
            }
        }
    }
}
