/*
 * Lets ad code add a view under a string and reach the Activity.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface AdHost {
    void addADView(View view, String str);

    Activity getActivity();
}
