package app.promo.banner;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.init.AppSdk;
import app.util.AppLogger;
import app.util.ThreadUtils2;

public class LinkSpan extends ClickableSpan {
    public final int color;
    public final String text;

    public LinkSpan(ConfigManager configManager, String str, int i) {
        this.text = str;
        this.color = i;
    }

    public void onClick(View view) {
        Activity currentActivity = AppSdk.getSdk().getCurrentActivity();
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{}, 65) + this.text + HexDecryptUtils.decrypt(new byte[]{}, 89) + currentActivity);
        if (currentActivity != null) {
            ConfigManager.openLink(currentActivity, this.text);
        } else {
            ThreadUtils2.postDelayed(new LinkSpanRetry(this), 500L);
        }
    }

    public void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(true);
    }
}
