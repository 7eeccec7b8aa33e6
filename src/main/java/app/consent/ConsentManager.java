/*
 * Tracks whether the user has accepted a protocol, stored as a boolean in SharedPreferences. When
 * acceptance is missing, it starts ProtocolDialogActivity to ask. A lazily created static instance
 * keeps the application context weakly and stores the listener passed to requestConsent. The
 * preference file names and keys are produced by decrypt calls each time they are used. Every
 * method that touches preferences does nothing, or returns false, once the context is gone.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ralranix.ProtocolDialogActivity;

import java.lang.ref.WeakReference;

public class ConsentManager {

    public WeakReference<Context> contextRef;
    public ConsentCallback callback;
    public static ConsentManager instance;

    public ConsentManager(Context c) {
        // Holding the application context, not the passed Activity, avoids keeping an Activity
        // alive. The weak reference can still clear, which is why each method checks get() for
        // null.
        contextRef = new WeakReference<Context>(c.getApplicationContext());
    }

    public boolean isConsented() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 42), Context.MODE_PRIVATE);
            // An absent key counts as not consented.
            return prefs.getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 163), false);
        }
        return false;
    }

    public void clearConsent() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 118), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 72), false);
            // commit writes synchronously, so an isConsented call right after this sees the new
            // value.
            editor.commit();
        }
    }

    public void setConsented() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 251), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 233), true);
            editor.commit();
        }
    }

    /**
     * The first context creates the instance, and later contexts are ignored. The check is not
     * synchronized.
     */
    public static ConsentManager getInstance(Context c) {
        if (instance == null) {
            instance = new ConsentManager(c);
        }
        return instance;
    }

    public static void requestConsent(@NonNull Activity context, int code, @NonNull ConsentCallback listener) {
        // When consent was already given, the listener is called at once. It is not stored, and no
        // activity starts.
        if (!getInstance(context).isConsented()) {
            getInstance(context).callback = listener;
            Intent intent = new Intent(context, ProtocolDialogActivity.class);
            // The caller's code travels to the dialog activity as an intent extra.
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 170), code);
            context.startActivity(intent);
        } else {
            listener.onAlreadyConsented();
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

}
