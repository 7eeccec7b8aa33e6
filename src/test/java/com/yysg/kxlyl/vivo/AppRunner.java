/*
 * Runs the app under Robolectric as a scripted session. It launches the launcher activity, then
 * plays click, type, back and wait steps read from the file named by the "steps" system property,
 * resolved against user.dir. After each step, settle() idles the main looper and mirrors activity
 * starts and finishes on its own stack of ActivityControllers. report() then prints the view trees
 * of the top activity and of shown dialogs, plus new toasts and log lines, and writes a PNG of the
 * screen. Each stage runs inside guard, so an exception is printed and the session moves on to the
 * next step.
 */
package com.yysg.kxlyl.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Start command: launches the app's launcher activity and plays the steps file, printing and drawing each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * Log tags that report() skips.
     */
    private static final Set<String> NOISE = Set.of("LifecycleMonitor", "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher");
    /**
     * Controllers in launch order; the last one is the foreground activity, because Robolectric
     * keeps no activity stack of its own here.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /**
     * Counts of toasts and log entries already printed, so each report shows only what is new
     * since the previous step.
     */
    private int toastsSeen;
    private int logsSeen;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        List<String> steps = new ArrayList<>();
        String path = System.getProperty("steps");
        // Without the property only the start step runs and is reported.
        if (path != null && !path.isEmpty()) {
            for (String line : Files.readAllLines(new File(System.getProperty("user.dir")).toPath().resolve(path))) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) steps.add(line);
            }
        }
        System.out.println("== step 0: start");
        guard(() -> {
            // When the package manager gives no launch intent, the first MAIN/LAUNCHER activity
            // declared in the package is used instead.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
                intent = main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
            }
            launch(intent);
        });
        settle();
        report(0);
        for (int i = 0; i < steps.size(); i++) {
            System.out.println("== step " + (i + 1) + ": " + steps.get(i));
            String step = steps.get(i);
            // The step is copied into a final local so the lambda can capture it.
            guard(() -> perform(step));
            settle();
            report(i + 1);
        }
    }

    private void perform(String step) throws Exception {
        // Splits off the command word; for "type", the rest is split again into an id and text
        // that may contain spaces, for example "type name Ann Lee".
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("no visible view with id or text: " + arg);
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                (target.isClickable() ? target : v).performClick();
                break;
            }
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                // find returns the first visible match by id or text, so the match must be an
                // EditText for typing to make sense.
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no visible EditText with id: " + a[0]);
                v.requestFocus();
                ((EditText) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back": {
                Dialog d = topDialog();
                long now = SystemClock.uptimeMillis();
                // A down and an up event are sent as a pair, as a real key press would deliver;
                // the front dialog gets them if one is shown, otherwise the top activity.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent e = new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0);
                    if (d != null) d.dispatchKeyEvent(e);
                    else if (top() != null) top().dispatchKeyEvent(e);
                }
                break;
            }
            case "wait": {
                long ms = Long.parseLong(arg.trim());
                // Advances the looper clock by the full time, then sleeps at most 200 ms of real
                // time so work on real threads can progress without long waits.
                shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
                Thread.sleep(Math.min(ms, 200));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Idles the main looper and follows activity starts and finishes until nothing changes. */
    private void settle() {
        boolean changed = true;
        // Repeats while a pass changed anything, because a launched activity may start or finish
        // others while it is set up.
        while (changed) {
            changed = false;
            guard(() -> shadowOf(Looper.getMainLooper()).idle());
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                Intent started = next;
                guard(() -> launch(started));
            }
            Activity before = top();
            // Walks backwards so remove(i) does not shift entries not yet visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                changed = true;
                ActivityController<? extends Activity> c = stack.remove(i);
                // Activities that are finishing but not yet destroyed are taken through pause,
                // stop and destroy; destroyed ones are only removed.
                if (!a.isDestroyed()) guard(() -> c.pause().stop().destroy());
            }
            // When removals expose a lower activity, it was stopped at launch, so it is restarted
            // and resumed to become the foreground again.
            if (top() != null && top() != before) guard(() -> stack.get(stack.size() - 1).restart().resume());
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        // An explicit component is used as is; otherwise the intent is resolved through the
        // manifest, and intents no app activity answers, such as a browser view, are printed and
        // skipped.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("started activity not in the app: " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below is paused, unless it is already finishing, since settle() tears those
        // down instead.
        if (below != null && !below.get().isFinishing()) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        try {
            c.setup();
        } catch (Throwable t) {
            stack.remove(c);
            if (below != null && !below.get().isFinishing()) below.resume();
            throw t;
        }
        // The lower activity is stopped only after the new one is up, following the order Android
        // uses.
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Keeps the dialogs still showing, once each and in the order Robolectric recorded them; the
     * last is treated as the front dialog.
     */
    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) shown.add(d);
        }
        return shown;
    }

    private static Dialog topDialog() {
        List<Dialog> shown = shownDialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private View find(String key) {
        Dialog d = topDialog();
        // Searches the front dialog first, then the top activity's window.
        View v = d != null ? find(d.getWindow().getDecorView(), key) : null;
        return v != null || top() == null ? v : find(top().getWindow().getDecorView(), key);
    }

    private View find(View v, String key) {
        // A hidden view hides its whole subtree, so only views on screen can match.
        if (!v.isShown()) return null;
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        // Resource ids carry a non-zero package byte in their top 8 bits (0x7f0a0012 >>> 24 is
        // 0x7f); ids without one cannot be looked up by name.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void report(int n) {
        Activity a = top();
        System.out.println("activity: " + (a == null ? "(none)" : a.getClass().getName()));
        if (a != null) dump(a.getWindow().getDecorView());
        for (Dialog d : shownDialogs()) {
            System.out.println("dialog: " + d.getClass().getName());
            dump(d.getWindow().getDecorView());
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // Robolectric's toast shadow keeps the text in a private field read by reflection; it
            // is null for a toast built from a custom view.
            String text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("toast: " + (text != null ? text : "(custom view)"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem l = logs.get(logsSeen);
            if (NOISE.contains(l.tag)) continue;
            // Log priorities run from 2 (VERBOSE) to 7 (ASSERT), so type minus 2, clamped to 0..5,
            // picks the letter; for example 6 gives index 4, 'E'.
            System.out.println("log " + "VDIWEA".charAt(Math.max(0, Math.min(5, l.type - 2))) + "/" + l.tag + ": " + l.msg
                    + (l.throwable != null ? " | " + l.throwable : ""));
        }
        // Drawing is guarded, so a failure there is printed without losing the rest of the report.
        guard(() -> System.out.println("screen: " + screenshot(n, a)));
    }

    private void dump(View v) {
        if (!v.isShown()) return;
        String id = idName(v);
        // Leaves and clickable containers get a line of their own; other containers are only
        // descended into.
        if (!(v instanceof ViewGroup) || v.isClickable()) {
            // Anonymous classes have an empty simple name, so their full name is printed instead.
            StringBuilder s = new StringBuilder("  ").append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
            if (id != null) s.append(" #").append(id);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                s.append(" \"").append(t.getText()).append('"');
                // The hint is printed only while the field is empty, which is when it would be
                // visible.
                if (t.getText().length() == 0 && t.getHint() != null) s.append(" hint=\"").append(t.getHint()).append('"');
            } else if (v.getContentDescription() != null) {
                s.append(" desc=\"").append(v.getContentDescription()).append('"');
            }
            if (!v.isEnabled()) s.append(" [disabled]");
            // TextViews are listed with their text, so only non-text views get the clickable mark.
            if (v.isClickable() && !(v instanceof TextView)) s.append(" [clickable]");
            System.out.println(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    private String screenshot(int n, Activity a) throws Exception {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (a != null) {
            View decor = a.getWindow().getDecorView();
            // The activity window is measured exactly to the screen size, while dialogs below are
            // measured AT_MOST so they wrap their content.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            decor.draw(canvas);
        }
        for (Dialog d : shownDialogs()) {
            View decor = d.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            // Each dialog is drawn over a black layer at alpha 0x99 (about 60 percent), like a
            // dimmed background.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog; for example a 1080-pixel-wide screen and an 800-pixel-wide
            // dialog give an x offset of 140.
            canvas.translate((w - decor.getWidth()) / 2f, (h - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and files from an earlier run with the
        // same step number are overwritten.
        File file = new File("target/screens/step-" + n + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private interface Action {
        void run() throws Throwable;
    }

    /** Runs an action; an exception from the app's code is printed and the run goes on. */
    private static void guard(Action action) {
        try {
            action.run();
        } catch (Throwable t) {
            printError(t);
        }
    }

    private static void printError(Throwable t) {
        String prefix = "error: ";
        // Follows the cause chain and stops when a throwable names itself as its cause.
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            System.out.println(prefix + c.getClass().getName() + ": " + c.getMessage());
            StackTraceElement[] st = c.getStackTrace();
            // At most 15 frames are printed for each throwable in the chain.
            for (int i = 0; i < Math.min(15, st.length); i++) System.out.println("    at " + st[i]);
            prefix = "caused by: ";
        }
    }
}
