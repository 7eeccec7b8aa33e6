/*
 * Enforces tiered spending limits by counting a used amount in SharedPreferences and blocking
 * requests that would exceed a per-level cap. init must run first, because it opens the prefs that
 * every other method reads and writes. It loads the stored amount and clears it when the month has
 * changed. onUsageEvent adds successful orders to the count, and checkLimit compares a requested
 * amount against the cap for the cached level, showing a message dialog when it refuses. When a
 * UnifiedSdk is registered, its amount replaces the local count in both paths.
 */
package app.config.xml;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.belroza.RemoteConfig;
import com.yysg.kxlyl.vivo.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.init.AppSdk;
import app.promo.banner.ConfigManager;
import app.core.sdk.module.plugin.UnifiedSdk;
import app.registry.RegistryHolder;
import app.util.AppLogger;
import app.util.MainThreadRunner;
import app.util.MmkvStore;

/**
 * Holds one prefs store, one cached level and one in-memory amount; calls are not synchronized.
 */
public class UsageLimiter {
	public SharedPreferences prefs = null;
	/**
	 * -1 means the level has not been read yet; checkLimit loads it once and then keeps it.
	 */
	public int level = -1;
	public int usedAmount = 0;

	public int loadUsedAmount() {
		return prefs.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 27), 0);
	}

	/**
	 * Updates the in-memory total first and then writes two preference entries, each built from a
	 * separate base value plus amount.
	 */
	public void addUsage(int amount) {
		this.usedAmount += amount;
		prefs.edit().putInt(Base64DecryptUtils.decrypt(new byte[]{}, 254), getUsedAmount() + amount).apply();
		prefs.edit().putInt(Base64DecryptUtils.decrypt(new byte[]{}, 149), loadUsedAmount() + amount).apply();
	}

	public int getUsedAmount() {
		return usedAmount;
	}

	public final void showDialog(final String str) {
		MainThreadRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Uses the SDK context rather than a caller's, so that context must be able to
				// host a dialog.
				final Dialog dialog = new Dialog(AppSdk.getSdk().getContext(), R.style.kvf);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				Window window = dialog.getWindow();
				if (window != null) {
					window.setBackgroundDrawable(null);
					WindowManager.LayoutParams attributes = window.getAttributes();
					if (attributes != null) {
						// -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the window sizes to its
						// content and sits centred.
						attributes.height = -2;
						attributes.width = -2;
						attributes.gravity = 17;
					}
					window.setAttributes(attributes);
				}
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(AppSdk.getSdk().getContext()).inflate(R.layout.s53, null);
				TextView tv_content = linearLayout.findViewById(R.id.tv_content);
				TextView tv_OK = linearLayout.findViewById(R.id.tv_OK);
				int width = DeviceUtil.getScreenSize(AppSdk.getSdk().getContext()).getWidth();
				// The content is four fifths of the screen width; for example, 1080 px gives 864
				// px.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width * 4) / 5, -2);
				dialog.setContentView(linearLayout, layoutParams);
				tv_OK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				tv_content.setText(str);
				dialog.show();
			}
		});
	}

	public void resetIfNewMonth() {
		Calendar lastCal = Calendar.getInstance(), nowCal = Calendar.getInstance();
		long now = System.currentTimeMillis();
		nowCal.setTimeInMillis(now);
		int currentMonth = nowCal.get(Calendar.MONTH);

		// If no timestamp is stored, the default is now, so the months match and nothing is reset.
		lastCal.setTimeInMillis(prefs.getLong(HexDecryptUtils.decrypt(new byte[]{}, 175), now));
		// Only the month field is compared; for example, a stored March time checked in April
		// clears the saved count and the field.
		if (currentMonth != lastCal.get(Calendar.MONTH)) {
			// Calendar.MONTH is zero based
			prefs.edit().putInt(Base64DecryptUtils.decrypt(new byte[]{}, 27), 0).apply();
			usedAmount = 0;
		}
	}

	public boolean checkLimit(int amount) {
		String configState = RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 252));
		// && binds tighter than ||, so limits apply when the config value is present and differs
		// from the compared string, or when the manager flag is set on its own.
		if (configState != null && !configState.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 36)) || ConfigManager.getInstance().isEnabledFlag()) {
			try {
				UnifiedSdk sdk = RegistryHolder.unifiedSdk;
				// Failures from the SDK are swallowed, leaving the local amount in use.
				if (sdk != null)
					usedAmount = sdk.getUsedAmount();
			} catch (Throwable e) {
			}
			if (this.level == -1) {
				// Integer.parseInt throws NumberFormatException if the stored string is not
				// numeric.
				this.level = Integer.parseInt(TextUtils.isEmpty(MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 132), "")) ? MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 206)) : MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 33)));
			}
			String str;
			AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 118), Base64DecryptUtils.decrypt(new byte[]{}, 249) + usedAmount + HexDecryptUtils.decrypt(new byte[]{}, 232) + level + Base64DecryptUtils.decrypt(new byte[]{}, 179) + (usedAmount + amount));
			int code = level;
			// Negative levels and levels 0–7 always get a refusal message. Levels 8–15 allow at
			// most 5000 per request and 20000 in total. Levels 16–17 allow 10000 per request and
			// 40000 in total.
			if (code < 0) {
				str = Base64DecryptUtils.decrypt(new byte[]{}, 39);
			} else if (code < 8) {
				str = Base64DecryptUtils.decrypt(new byte[]{}, 38);
			} else if (code < 16) {
				if (amount <= 5000 && usedAmount + amount <= 20000) {
					return false;
				}
				// For example, with used 19000, amount 2000 and level 10, the total of 21000
				// exceeds 20000, so the remaining 1000 is shown as 1000/100 = 10.
				int delta = 20000 - usedAmount;
				// Clamped so that an amount already over the cap shows zero remaining rather than
				// a negative value.
				if (delta < 0)
					delta = 0;
				String curCount = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 116)).format(((float) delta) / 100);
				str = HexDecryptUtils.decrypt(new byte[]{}, 151) + curCount + HexDecryptUtils.decrypt(new byte[]{}, 159);
			} else {
				// levels from 18 upwards are not limited
				if (code >= 18 || amount <= 10000 && usedAmount + amount <= 40000) {
					return false;
				}
				int delta = 40000 - usedAmount;
				if (delta < 0)
					delta = 0;
				String curCount = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 208)).format(((float) delta) / 100);
				str = HexDecryptUtils.decrypt(new byte[]{}, 107) + curCount + HexDecryptUtils.decrypt(new byte[]{}, 4);
			}
			showDialog(str);
			return true;
		}
		return false;
	}

	public void init(String storeName) {
		prefs = PaySdk.getInstance().getApplication().getApplicationContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
		usedAmount = prefs.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 122), 0);
		resetIfNewMonth();
	}

	public void onUsageEvent(OrderParams order) {
		resetIfNewMonth();
		if (order.getCode() == 0) {
			addUsage(order.getLevel());
			// The stored time is what resetIfNewMonth later compares against.
			prefs.edit().putLong(Base64DecryptUtils.decrypt(new byte[]{}, 20), System.currentTimeMillis()).apply();
			try {
				UnifiedSdk sdk = RegistryHolder.unifiedSdk;
				if (sdk != null) {
					sdk.addUsedAmount(order.getLevel());
					// Replaces the locally added total with the SDK's own count.
					usedAmount = RegistryHolder.unifiedSdk.getUsedAmount();
				}
			} catch (Throwable e) {
			}
		}
	}
}
