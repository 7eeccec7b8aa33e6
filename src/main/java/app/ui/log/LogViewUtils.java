/*
 * Static helpers that turn a block of text into a column of log lines inside a LinearLayout.
 * showLines adjusts the text, splits it on a separator and passes each piece to addLine. addLine
 * builds a styled JustifiedTextView with createLogView and appends it to the layout, and dpToPx
 * supplies the pixel line spacing.
 */
package app.ui.log;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.zendevex.JustifiedTextView;

import app.util.AppLogger;

public class LogViewUtils {

    /**
     * 将密度无关像素（dip）转换为像素（px）。
     * 根据设备的显示密度，将dp值转换为对应的px值，用于确保在不同设备上UI元素具有一致的物理尺寸。
     *
     * @param context 上下文对象，用于获取资源和显示指标
     * @param dip     需要转换的dp值
     */
    public static int dpToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 将字符串按分隔符拆分后逐行添加到视图中；无法拆分时整体作为一行添加。
     */
    public static void showLines(String str, View view) {
        if (view == null) {
            return;
        }

        // The substitution runs only for non-empty text that contains the marker, so the contains
        // check below sees the replaced text.
        if (!TextUtils.isEmpty(str) && str.contains(HexDecryptUtils.decrypt(new byte[]{}, 104))) {
            str = str.replace(Base64DecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 22));
        }
        // A null string reaches addLine here and becomes the text of a single view.
        if (str == null || !str.contains(Base64DecryptUtils.decrypt(new byte[]{}, 198))) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 159));
            addLine(str, view);
            return;
        }
        // String.split treats its argument as a regular expression and drops trailing empty
        // strings. Empty pieces between two adjacent separators stay in the result and become
        // blank lines.
        String[] lines = str.split(HexDecryptUtils.decrypt(new byte[]{89}, 83));
        // split never returns null. A length of 0 occurs when the text is made only of separators,
        // and the whole text is then added as one line.
        if (lines == null || lines.length <= 0) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 100), HexDecryptUtils.decrypt(new byte[]{}, 89));
            addLine(str, view);
            return;
        }
        for (String line : lines) {
            addLine(line, view);
        }
    }

    /**
     * 向指定的视图中添加一行文本。
     * 如果视图是LinearLayout类型，则创建一个新的日志视图并将其添加到布局中。
     *
     * @param str  需要显示的字符串内容
     * @param view 目标视图，用于接收新创建的日志视图
     */
    public static void addLine(String str, View view) {
        // Views of any other type are ignored, so nothing is shown and no error is raised.
        if (view instanceof LinearLayout) {
            LinearLayout lines = (LinearLayout) view;
            TextView textView = createLogView(lines.getContext());
            textView.setText(str);
            lines.addView(textView);
        }
    }

    /**
     * 创建一个日志视图，设置行间距、文字大小和颜色。
     */
    public static JustifiedTextView createLogView(Context context) {
        JustifiedTextView textView = new JustifiedTextView(context);
        // This margin is in pixels, because LayoutParams.setMargins takes pixels, while the line
        // spacing below is converted from 10dp.
        int margin = 4;

        textView.setLineSpacing(LogViewUtils.dpToPx(context,10), 1);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);

        // Full width so justified text spans the layout; the height follows the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);

        textView.setLayoutParams(layoutParams);

        return textView;
    }

}
