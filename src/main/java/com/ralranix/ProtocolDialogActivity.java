/*
 * Shows a dialog-styled activity for a privacy agreement and turns the user's choice into a
 * ConsentManager state. onCreate fills in the banner tags, the clickable agreement text from
 * createSpannableString, the optional age-tip image, and three buttons tagged 1 (close), 2 (agree)
 * and 3 (refuse); onClick dispatches on that tag. The agreement flag from getAgreementFlag decides
 * whether the refuse button shows and whether close or refuse opens a second dialog
 * (showCancelDialog via createMyDialog) or goes straight to closeDialog. Agreeing from either
 * dialog sets consent, calls the callback's onConfirm, finishes, and may post the age dialog 1500
 * ms later.
 */
package com.ralranix;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import app.consent.ConsentManager;
import app.consent.ui.FixedSizeDialog;
import app.dialog.upload.ConfigLoader;
import app.promo.banner.ConfigManager;
import app.init.AppSdk;
import app.init.LogReporter;
import app.toast.DensityUtils;
import app.util.AppInfoUtils;
import app.util.AppLogger;
import app.util.ThreadUtils2;

public class ProtocolDialogActivity extends FragmentActivity implements OnClickListener {
    /**
     * The delayed runnable runs after this activity has called finish(), which is why it shows the
     * age dialog on AppSdk's current activity instead of on this one.
     */
    private static final long DELAYED_SHOW_AGE_TIP = 1500L; //毫秒
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;
    private Dialog cancelDialog;
    /**
     * Content container found in onCreate; it is made invisible while the second dialog is up and
     * visible again when the user backs out of that dialog.
     */
    private View rootView = null;
    /**
     * Holds the resolveTimeout() value from onCreate; values 1 to 3 show the age-tip image, and
     * the value is passed to handleAction when that image is tapped.
     */
    public int flag = 0;
    /**
     * Read from the launching intent (default 0) and passed to every ConfigLoader launch call made
     * by the clickable spans.
     */
    public int companyIndex = 0;
    /**
     * Reassigned on each showAgeDialog call, so it refers only to the most recent age dialog.
     */
    private Dialog mLimitDialog;

    private final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 40);

    /**
     * Refusal path: consent is cleared, onDismiss runs only if a callback is registered, and the
     * activity finishes.
     */
    private void closeDialog() {
        ConsentManager.getInstance(this).clearConsent();
        if (ConsentManager.getInstance(this).callback != null) {
            ConsentManager.getInstance(this).callback.onDismiss();
        }
        finish();
    }

    /**
     * An unset code of -1 is treated as 6, so by default the refuse button shows, both close and
     * refuse open the second dialog, and refusing there is final.
     */
    private int getAgreementFlag() {
        int resultCode = ConfigLoader.obtain().getResultCode();
        if (resultCode == -1) {
            return 6;
        }
        return resultCode;
    }

    /**
     * A null context (for example, no current activity when the delayed post runs) means nothing
     * is shown.
     */
    private void showAgeDialog(Context mContext) {
        if (mContext == null) {
            return;
        }
        mLimitDialog = new Dialog(mContext, R.style.xya);
        View mLimitView = LayoutInflater.from(mContext).inflate(R.layout.tsr, null);
        TextView mLimitText = mLimitView.findViewById(R.id.axb);
        mLimitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLimitDialog.cancel();
            }
        });
        // Because the dialog can't be cancelled by back or outside touch, tapping the text view is
        // its only way to close.
        mLimitDialog.setContentView(mLimitView);
        //点击Dialog之外不关闭
        mLimitDialog.setCancelable(false);
        mLimitDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mLimitDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is a fixed 300 dp converted to pixels, and the height wraps the inflated
        // layout.
        lp.width = DensityUtils.dpToPx(mContext, 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mLimitDialog.show();
    }

    /**
     * 判断是否开启年龄限制
     */
    private boolean enableEighteenAgeLimit() {
        // Enabled only when the config value is non-empty and its lower-cased form equals the
        // decrypted constant; a null or empty value yields false.
        String config = ConfigManager.getInstance().getParam(HexDecryptUtils.decrypt(new byte[]{}, 254));
        boolean result = false;
        if (TextUtils.isEmpty(config)) {
            result = false;
        } else {
            if (config.toLowerCase().equals(Base64DecryptUtils.decrypt(new byte[]{}, 89))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the second dialog: its body is always createSpannableString(1), content and cancel
     * label the positive and negative buttons, and each listener is attached only when it is
     * non-null.
     */
    private Dialog createMyDialog(Context context, String title, String content,
                                  String cancel, OnClickListener btn1Cb, OnClickListener btn2Cb, OnClickListener btn3Cb) {
        Dialog dialog = new FixedSizeDialog(context, 330, -2, R.layout.snz, R.style.mo0);
        dialog.setContentView(R.layout.snz);
        TextView contentTv = dialog.findViewById(R.id.sod);
        Button positiveBtn = dialog.findViewById(R.id.btn_positive);
        Button nagativeBtn = dialog.findViewById(R.id.btn_negative);
        AppCompatImageView closeBtn = dialog.findViewById(R.id.nfp);
        // Without LinkMovementMethod, taps on the ClickableSpans in the body text would not reach
        // their onClick.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        positiveBtn.setText(content);
        nagativeBtn.setText(cancel);
        if (btn1Cb != null) {
            positiveBtn.setOnClickListener(btn1Cb);
        }
        if (btn2Cb != null) {
            nagativeBtn.setOnClickListener(btn2Cb);
        }
        if (btn3Cb != null) {
            closeBtn.setOnClickListener(btn3Cb);
        }
        return dialog;
    }

    // type是标记第几个协议有关，1是打开弹框二的协议
    private SpannableStringBuilder createSpannableString(int type) {
        // A non-empty sub hint selects the alternate string resource and adds a third colored,
        // clickable range.
        String usingDefault = ConfigManager.getInstance().getSubHint();
        String dtString = TextUtils.isEmpty(usingDefault) ? getResources().getString(R.string.vnr) : getResources()
                .getString(R.string.gwd);
        // Each range runs from startIndexN for endIndexN characters (the end value is a length).
        // For type 0 that is [7,13), [14,20) and [21,29); for type 1 it is [2,6), [7,11) and
        // [12,18). These offsets must match the chosen strings, because setSpan throws if a range
        // passes the text length.
        int startIndex1 = 7;
        int startIndex2 = 14;
        int startIndex3 = 21;
        int endIndex1 = 6;
        int endIndex2 = 6;
        int endIndex3 = 8;
        // Type 1 is the second dialog's text, with shorter offsets and its own pair of string
        // resources.
        if (type == 1) {
            startIndex1 = 2;
            startIndex2 = 7;
            startIndex3 = 12;
            endIndex1 = 4;
            endIndex2 = 4;
            endIndex3 = 6;
            dtString = TextUtils.isEmpty(usingDefault) ? getResources().getString(R.string.zrc) : getResources()
                    .getString(R.string.xe0);
        }

        SpannableStringBuilder mSpan = new SpannableStringBuilder();
        mSpan.append(dtString);
        // Without a sub hint, only the first two ranges are colored, and the third range stays
        // plain and is never made clickable below.
        if (TextUtils.isEmpty(usingDefault)) {
            // 设置部分文字颜色
            ForegroundColorSpan span1 =
                    new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 37)));
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 7)));
            // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted at a range's end take its color;
            // the builder is not edited after this point.
            mSpan.setSpan(span1, startIndex1, startIndex1 + endIndex1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpan.setSpan(span2, startIndex2, startIndex2 + endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            //使用账号主体时
            ForegroundColorSpan span1 =
                    new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 87)));
            ForegroundColorSpan span2 =
                    new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 243)));
            ForegroundColorSpan span3 =
                    new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 96)));

            mSpan.setSpan(span1, startIndex1, startIndex1 + endIndex1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpan.setSpan(span2, startIndex2, startIndex2 + endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpan.setSpan(span3, startIndex3, startIndex3 + endIndex3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 设置部分文字可点击
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文字颜色
                super.updateDrawState(ds);
                // The color is set after super.updateDrawState, so it replaces the link color that
                // ClickableSpan applies by default.
                ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 24)));
                // 去除链接下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                LogReporter.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 119));
                // The first range opens the secondary agreement through ConfigLoader for the
                // current companyIndex.
                ConfigLoader.obtain().launchSecondary(ProtocolDialogActivity.this, companyIndex);
            }
        };
        // Flag 0 is enough here because the text is not edited after the spans are set.
        mSpan.setSpan(clickableSpan, startIndex1, startIndex1 + endIndex1, 0);

        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文字颜色
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 22)));
                // 去除链接下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The second range opens the primary agreement.
                ConfigLoader.obtain().launchPrimary(ProtocolDialogActivity.this, companyIndex);
                LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 48));
            }
        };
        mSpan.setSpan(clickableSpan2, startIndex2, startIndex2 + endIndex2, 0);

        //当有子公司主体名时
        if (!TextUtils.isEmpty(usingDefault)) {
            // The third range exists only when the sub hint is present, which matches the third
            // color span set above.
            ClickableSpan clickableSpan3 = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 设置文字颜色
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 23)));
                    // 去除链接下划线
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ConfigLoader.obtain().launchTertiary(ProtocolDialogActivity.this, companyIndex);
                    LogReporter.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 132));
                }
            };
            mSpan.setSpan(clickableSpan3, startIndex3, startIndex3 + endIndex3, 0);
        }
        return mSpan;
    }

    /**
     * The positive button agrees exactly as case 2 in onClick does. The negative button refuses
     * for good for flags 3 and 6; for flags 2 and 5 it goes back to the first dialog. The close
     * icon always goes back. The listeners read the cancelDialog field, which is assigned before
     * show() lets them run.
     */
    private void showCancelDialog(final int agreementFlag) {
        LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 205));
        //弹框二
        cancelDialog = createMyDialog(this, "", getString(R.string.wqa),
                getString(R.string.w2b), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogReporter.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 175));
                        // The dialog is cancelled before finish() so it is not left showing over
                        // the finishing activity.
                        cancelDialog.cancel();
                        ConsentManager.getInstance(ProtocolDialogActivity.this).setConsented();
                        if (ConsentManager.getInstance(ProtocolDialogActivity.this).callback != null) {
                            ConsentManager.getInstance(ProtocolDialogActivity.this).callback.onConfirm();
                        }
                        if (enableEighteenAgeLimit()) {
                            ThreadUtils2.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAgeDialog(AppSdk.getSdk().getCurrentActivity());
                                }
                            }, DELAYED_SHOW_AGE_TIP);
                        }
                        finish();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 47));
                        // Flags 3 and 6 make this the final refusal; any other flag that reaches
                        // this dialog (2 or 5) returns to the first dialog instead.
                        if (agreementFlag == 3 || agreementFlag == 6) {
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 121));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
        //点击Dialog之外不关闭
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // Hides the activity content so only the second dialog is visible; both return paths make
        // it visible again.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * The tags set in onCreate select the branch: 1 is close, 2 is agree, 3 is refuse. Among
     * untagged views, only the age-tip image is handled.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // The cast relies on every tag being an Integer set in onCreate; a tag of another type
            // would throw ClassCastException.
            int temp = (Integer) v.getTag();
            switch (temp) {
                case 1:
                    LogReporter.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 89));
                    // Close opens the second dialog for flags 2, 3, 5 and 6; any other flag, for
                    // example 4, closes immediately with consent cleared.
                    int agreementFlag = getAgreementFlag();
                    // 展示弹窗二
                    if (agreementFlag == 2 ||
                            agreementFlag == 3 ||
                            agreementFlag == 5 ||
                            agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;

                case 2:
                    LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 223));
                    ConsentManager.getInstance(this).setConsented();
                    if (ConsentManager.getInstance(this).callback != null) {
                        ConsentManager.getInstance(this).callback.onConfirm();
                    }
                    if (enableEighteenAgeLimit()) {
                        ThreadUtils2.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAgeDialog(AppSdk.getSdk().getCurrentActivity());
                            }
                        }, DELAYED_SHOW_AGE_TIP);
                    }
                    finish();
                    break;
                case 3:
                    LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 173));
                    // The refuse button is visible only for flags 4, 5 and 6: flag 4 refuses at
                    // once, while 5 and 6 ask again through the second dialog.
                    agreementFlag = getAgreementFlag();
                    // 展示弹窗二
                    if (agreementFlag == 5 ||
                            agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (v.getId() == R.id.kt4) {
                // An empty result from handleAction means no notice dialog is shown.
                String appropriatePrivacyLink = ConfigManager.getInstance().handleAction(this, flag);
                if (!TextUtils.isEmpty(appropriatePrivacyLink)) {
                    //打开对应隐私链接
                    ConfigManager.getInstance().showNoticeDialog(this, appropriatePrivacyLink);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置横竖屏方向
        ApplicationInfo appInfo = getApplicationInfo();
        // On API 26 and 27 with a targetSdk of P or higher, the orientation request is skipped and
        // only logged; every other combination applies the configured page type.
        int targetVersion = appInfo.targetSdkVersion;
        if (targetVersion >= Build.VERSION_CODES.P &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 18),
                    Base64DecryptUtils.decrypt(new byte[]{}, 84));
        } else {
            //其他情况直接设置配置的屏幕方向
            setRequestedOrientation(ConfigManager.getInstance().getPageType());
        }
        // Runs before the banner lines, sub hint and resolveTimeout are read further down.
        ConfigManager.getInstance().loadConfig(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);

        rootView = findViewById(R.id.fcm);
        // Makes the activity window full width with a wrapped height, centred, so it looks like a
        // dialog.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView tagA = findViewById(R.id.evj);
        TextView tagB = findViewById(R.id.tyw);
        TextView tagC = findViewById(R.id.u47);

        // 3个tag默认隐藏
        tagA.setVisibility(View.GONE);
        tagB.setVisibility(View.GONE);
        tagC.setVisibility(View.GONE);

        String[] tags = ConfigManager.getInstance().getBannerLines();
        if (tags != null && tags.length > 0) {
            // 有读取到tag元素
            for (int i = 0; i < ConfigManager.getInstance().getBannerLines().length; i++) {
                String tempTag = ConfigManager.getInstance().getBannerLines()[i];
                if (tempTag.contains(Base64DecryptUtils.decrypt(new byte[]{}, 136))) {
                    tagB.setVisibility(View.VISIBLE);
                    tagB.setText(getResources().getString(R.string.ec9) +
                            getResources().getString(R.string.n6j));
                }
                if (tempTag.contains(HexDecryptUtils.decrypt(new byte[]{}, 181))) {
                    tagA.setVisibility(View.VISIBLE);
                    tagA.setText(getResources().getString(R.string.r7r) +
                            getResources().getString(R.string.h1d));
                }
                if (tempTag.contains(Base64DecryptUtils.decrypt(new byte[]{}, 109))) {
                    tagC.setVisibility(View.VISIBLE);
                    tagC.setText(getResources().getString(R.string.rjm) +
                            getResources().getString(R.string.lo2));
                }
            }
        } else {
            tagB.setVisibility(View.VISIBLE);
            tagB.setText(getResources().getString(R.string.ec9) +
                    getResources().getString(R.string.n6j));
        }

        companyIndex = getIntent().getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 6), 0);

        TextView privacyProtocolContentTv = findViewById(R.id.hqj);

        privacyProtocolContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Type 0 uses the first-dialog string and offsets.
        privacyProtocolContentTv.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.ggt);
        // These tags are the values onClick switches on; changing them requires changing that
        // switch.
        closeBtn.setTag(1);
        nagativeBtn = findViewById(R.id.o9);
        nagativeBtn.setTag(3);
        positiveBtn = findViewById(R.id.w4c);
        positiveBtn.setTag(2);
        ageAppropriateTips = findViewById(R.id.kt4);

        // 底部隐私提示tips
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 174),
                Base64DecryptUtils.decrypt(new byte[]{}, 124) + ConfigManager.getInstance().resolveTimeout());
        // The values 1, 2 and 3 each pick a different drawable for the age tip, and any other
        // value hides it.
        int defaultOrSinglePrivacy = ConfigManager.getInstance().resolveTimeout();
        flag = defaultOrSinglePrivacy;
        if (defaultOrSinglePrivacy == 1) {
            ageAppropriateTips.setVisibility(View.VISIBLE);
            ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.d2g));
        } else if (defaultOrSinglePrivacy == 2) {
            ageAppropriateTips.setVisibility(View.VISIBLE);
            ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.az2));
        } else if (defaultOrSinglePrivacy == 3) {
            ageAppropriateTips.setVisibility(View.VISIBLE);
            ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.zf5));
        } else {
            ageAppropriateTips.setVisibility(View.GONE);
        }
        closeBtn.setOnClickListener(ProtocolDialogActivity.this);
        nagativeBtn.setOnClickListener(ProtocolDialogActivity.this);
        positiveBtn.setOnClickListener(ProtocolDialogActivity.this);
        ageAppropriateTips.setOnClickListener(ProtocolDialogActivity.this);

        // Flags 4, 5 and 6 (including -1 mapped to 6) show the refuse button; all other flags hide
        // it.
        int agreementFlag = getAgreementFlag();
        // 三种情况需要显示拒绝按钮
        if (agreementFlag == 4 || agreementFlag == 5 ||
                agreementFlag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            // 其他情况没有拒绝按钮
            nagativeBtn.setVisibility(View.GONE);
        }
        AppInfoUtils.setImmersiveStatusBar(this);
        LogReporter.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 175));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user can leave only through the dialog buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回按键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returning false leaves touches on the activity itself unhandled here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //屏蔽点击
        return false;
    }
}
