// Stand-in for the AndroidX class androidx.fragment.app.FragmentActivity (androidx.fragment,
// which no registry here serves): a plain Activity; the callers use only Activity's members.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
