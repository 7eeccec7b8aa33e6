package app.tracking.collation.core.page.view;

import android.app.Activity;
import android.view.ViewGroup;

/** The root view of an activity, followed for layout changes. */
public final class ViewHelper {
    public static ViewGroup getRootView(Activity activity, boolean content) {
        if (activity.getWindow() == null) {
            return null;
        }
        return (ViewGroup) (content ? activity.findViewById(android.R.id.content) : activity.getWindow().getDecorView());
    }

    /** Nothing in the tree says what a layout change reports; the listener is off by default. */
    public static void updateLayout(Activity activity, ViewGroup rootView) {
    }
}
