package app.promo.banner;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.belroza.RemoteConfig;
import com.yysg.kxlyl.vivo.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.config.ConfigStore;
import app.dialog.upload.ConfigLoader;
import app.init.AppSdk;
import app.nav.Navigator;
import app.toast.DensityUtils;
import app.ui.log.AutoSizeTextView;
import app.ui.log.LogViewUtils;
import app.util.AppInfoUtils;
import app.util.AppLogger;
import app.util.AssetPackLoader;
import app.util.Base64Codec;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigManager {
    public static ConfigManager instance;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public ArrayMap<String, String> paramMap = new ArrayMap<>();
    public boolean showBanner = false;
    public boolean showFooter = true;
    public boolean showBody = false;
    public boolean cacheEnabled = true;
    public int timeoutMs = 1000;
    public boolean enabledFlag;
    public int pageType;
    public int layoutMode;
    public String host;
    public String agreementUrl;
    public String privacyUrl;
    public int stateCode;
    public boolean promoEnabled = false;
    public boolean retryEnabled = true;
    public String appName;
    public String titleText;
    public String logoUrl;
    public String linkText;
    public int tickCount;
    public boolean hasHeader = false;
    public String subHint = "";
    public List<String> tagList;
    public String[] bannerLines;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public static void startViewIntent(Activity activity, String str) {
        Uri uri = Uri.parse(str);
        Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 107), uri);
        intent.setData(Uri.parse(str));
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void openLink(Activity activity, String str) {
        startViewIntent(activity, str);
    }

    public final Pair<AutoSizeTextView, String> createAutoText(final Context context, String text, String refText, int textSize) {

        final AutoSizeTextView textView = new AutoSizeTextView(context);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        textView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
        textView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
        textView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.VISIBLE);
            }
        }, 100);
        if (!TextUtils.isEmpty(text)) {
            // ASCII letters and digits count as half a character width
            float charCount = 0;
            int totalChars = text.length() - 1;
            while (totalChars >= 0) {
                char c = text.charAt(totalChars);
                if (Character.isDigit(c) || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                    charCount = (float) (charCount + 0.5);
                } else {
                    charCount++;
                }
                totalChars--;
            }

            if (refText.length() > charCount) {
                int charCountToAdd = (int) (((refText.length() - charCount) / 2.0f) + 1);
                if (charCountToAdd > 0) {
                    StringBuffer spaces = new StringBuffer();
                    for (int i = 0; i < charCountToAdd; i++) {
                        spaces.append(Base64DecryptUtils.decrypt(new byte[]{}, 31));
                    }
                    text = spaces.toString() + text + spaces.toString();
                }
            }
        }
        return new Pair<>(textView, text);
    }

    public boolean isDebugShown() {
        return debugShownFlag;
    }

    public void setDebugShown(boolean b) {
        debugShownFlag = b;
    }

    public boolean isMainShown() {
        return mainShownFlag;
    }

    public void setMainShown(boolean b) {
        mainShownFlag = b;
    }

    public boolean isCloseShown() {
        return closeShownFlag;
    }

    public void setCloseShown(boolean b) {
        closeShownFlag = b;
    }

    public void setHintLine(String hintLine) {
        this.hintLine = hintLine;
    }

    public String hintLine = "";

    public String getHintLine() {
        return hintLine;
    }

    public boolean debugShownFlag = false;
    public boolean mainShownFlag = false;
    public boolean closeShownFlag = false;

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public String getLinkText() {
        return this.linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setReservedCode(int i) {
    }


    public int getPageCode() {
        return pageCode;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    public int pageCode;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public boolean showTitle = true;

    public void setReservedFlag(int reservedFlag) {
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean showLogo = true;

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void loadConfig(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        InputStream inputStream;
        try {
            String configPath = ConfigStore.getInstance().getValue(HexDecryptUtils.decrypt(new byte[]{}, 12));
            String decryptedContent = AssetPackLoader.readFileText(context, configPath);
            if (!TextUtils.isEmpty(decryptedContent)) {
                try {
                    String decodedXml = new String(Base64Codec.decode(new String(Base64Codec.decode(decryptedContent))));
                    inputStream = new ByteArrayInputStream(decodedXml.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 7)));
                } catch (Throwable t) {
                    inputStream = new ByteArrayInputStream(decryptedContent.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 38)));
                }
            } else if (TextUtils.isEmpty(configPath) || configPath.equals(HexDecryptUtils.decrypt(new byte[]{}, 17))) {
                inputStream = context.getAssets().open(Base64DecryptUtils.decrypt(new byte[]{}, 82));
            } else {
                InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(configPath));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        sb.append(line);
                    } else {
                        bufferedReader.close();
                        String decryptedString = new String(Base64Codec.decode(new String(Base64Codec.decode(sb.toString()))));
                        String tag = HexDecryptUtils.decrypt(new byte[]{}, 151);
                        try {
                            AppLogger.logDebug(tag, Base64DecryptUtils.decrypt(new byte[]{}, 1) + decryptedString);
                            inputStream = new ByteArrayInputStream(decryptedString.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 72)));
                        } catch (Exception e) {
                            return;
                        }
                        break;
                    }
                }
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
            if (root != null) {
                NodeList childNodes = root.getChildNodes();
                if (childNodes != null) {
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        if (childNodes.item(i).getNodeType() == 1) {
                            getParamMap().put(childNodes.item(i).getNodeName(), childNodes.item(i).getTextContent());
                        }
                    }
                }
                String channel = Utils.getCachedChannel();
                if (channel.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 68))) {
                    debugMode = true;
                }
                String pageType = getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 88), "");
                setPageType(pageType.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 40)) ? 0 : 1);
                setShowBanner(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 144), ""), showBanner));
                String urlHost = getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 35), "");
                setHost(urlHost);
                String agreement = getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 56), "");
                setAgreementUrl(agreement);
                String text = getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 216), "");
                setReservedText(text);
                setShowFooter(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 191), ""), showFooter));
                setShowLogo(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 122), ""), showLogo));
                setShowTitle(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 97), ""), showTitle));
                setShowBody(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 180), ""), showBody));
                setLoginRequired(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 38), ""), loginRequired));
                setShowNotice(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 161), ""), showNotice));
                setDebugMode(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 113), ""), debugMode));
                setCacheEnabled(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 94), ""), cacheEnabled));
                setTopMargin(parseIntOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 179), ""), 3000));
                setTimeoutMs(parseIntOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 5), ""), ConfigManager.getInstance().getTimeoutMs()));
                setReservedFlag(parseIntOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 216), ""), 0));

                String page = getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 59), "");
                setPageCode(parseIntOr(page, 0));
                setLayoutMode(parseIntOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 72), ""), -1));
                setEnabledFlag(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 230), ""), false));
                setPromoEnabled(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 192), ""), promoEnabled));
                setRetryEnabled(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 130), ""), retryEnabled));
                setFooterText(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 191), ""));
                setAppName(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 3), ""));
                setTitleText(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 75), ""));
                setPrivacyUrl(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 85), ""));
                setNoticeTitle(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 58), ""));
                setLogoUrl(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 224), ""));
                setLinkText(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 184), ""));
                setStateCode(parseHexOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 37), ""), Color.BLACK));
                setTickCount(parseIntOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 97), ""), -1));
                setHasHeader(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 209), ""), hasHeader));
                setDebugShown(parseBoolOr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 233), ""), debugShownFlag));
                setMainShown(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 237), ""), mainShownFlag));
                setCloseShown(parseBoolOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 14), ""), closeShownFlag));
                setHintLine(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 115), ""));
                setSubHint(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 75), ""));
                setReservedCode(parseIntOr(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 169), ""), 0));
                setReservedStr(getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 107), ""));
                setBodyText(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 138), ""));
                setReservedName(getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 211), ""));
                if (getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 113), "") != null) {
                    String[] values = getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 22), "").split(HexDecryptUtils.decrypt(new byte[]{}, 209));
                    if (values != null && values.length > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < values.length; i++) {
                            list.add(values[i]);
                        }
                        setTagList(list);
                    }
                }
                if (getValueOr(HexDecryptUtils.decrypt(new byte[]{}, 128), null) != null) {
                    String linesStr = getValueOr(Base64DecryptUtils.decrypt(new byte[]{}, 155), "");
                    if (!TextUtils.isEmpty(linesStr)) {
                        String regex = HexDecryptUtils.decrypt(new byte[]{}, 245);
                        String[] lineArray = linesStr.split(regex);
                        setBannerLines(lineArray);
                    }
                } else {
                    setBannerLines(new String[]{});
                }
            }
        } catch (Exception e) {
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public boolean loaded = false;

    public String getParam(String str) {
        String str2 = "";
        ArrayMap<String, String> arrayMap = this.paramMap;
        return (arrayMap == null || !arrayMap.containsKey(str)) ? str2 : this.paramMap.get(str);
    }

    public void setPromoEnabled(boolean promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    public boolean isPromoEnabled() {
        return this.promoEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isRetryEnabled() {
        return this.retryEnabled;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public int resolveTimeout() {
        String config = RemoteConfig.fetchConfig(Base64DecryptUtils.decrypt(new byte[]{}, 106));
        if (TextUtils.isEmpty(config)) {
            return ConfigLoader.obtain().getCachedFlag();
        }
        return Integer.parseInt(config);
    }

    public void setTickCount(int i) {
        this.tickCount = i;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public boolean isEnabledFlag() {
        return this.enabledFlag;
    }

    public String getTitleText() {
        return this.titleText;
    }

    public String footerText;

    public void setAppName(String str) {
        this.appName = str;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getFooterText() {
        return this.footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public boolean isShowFooter() {
        return this.showFooter;
    }

    public void setReservedText(String str) {
    }

    public void setReservedStr(String str) {
    }

    public void setSubHint(String subHint) {
        this.subHint = subHint;
    }

    public String getSubHint() {
        return this.subHint;
    }

    public String bodyText = "";

    public void setBodyText(String str) {
        this.bodyText = str;
    }

    public String getBodyText() {
        return this.bodyText;
    }

    public void setBannerLines(String[] strArr) {
        this.bannerLines = strArr;
    }

    public String[] getBannerLines() {
        return this.bannerLines;
    }

    public String reservedStr;

    public void setNoticeTitle(String str) {
        this.reservedStr = str;
    }

    public String getNoticeTitle() {
        return this.reservedStr;
    }

    public boolean showNotice = true;

    public boolean isShowNotice() {
        return this.showNotice;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public boolean debugMode = false;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setShowBody(boolean showBody) {
        this.showBody = showBody;
    }

    public boolean isShowBody() {
        return this.showBody;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public int topMargin;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setReservedName(String str) {
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
        AppLogger.setTags(tagList);
    }

    public boolean loginRequired = false;

    public boolean isLoginRequired() {
        return this.loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setTimeoutMs(int i) {
        this.timeoutMs = i;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAgreementUrl() {
        return this.agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setReservedBool(boolean z) {
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isHasHeader() {
        return this.hasHeader;
    }

    public void setHasHeader(boolean b) {
        this.hasHeader = b;
    }

    public void applyWindowStyle(Activity activity) {
        if (ConfigManager.getInstance().isCacheEnabled()) {
            activity.getWindow().setFlags(1024, 1024);
            if (ConfigManager.getInstance().isShowNotice()) {
                setFullScreenLayout(activity);
            }
            setImmersiveFlags(activity);
        }
    }

    public final int parseIntOr(String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            return Integer.parseInt(str);
        }
        return i;
    }

    public final String getValueOr(String str, String str2) {
        if (Build.VERSION.SDK_INT >= 19 && getParamMap().containsKey(str) && getParamMap().get(str) != null) {
            return getParamMap().get(str);
        }
        return str2;
    }

    public ArrayMap<String, String> getParamMap() {
        return this.paramMap;
    }

    public final boolean parseBoolOr(String str, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            return Boolean.parseBoolean(str);
        }
        return z;
    }

    public final int parseHexOr(String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            return (int) Long.parseLong(str, 16);
        }
        return i;
    }

    public String handleAction(final Context context, final int i) {
        int iconType = ConfigManager.getInstance().resolveTimeout();
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 88), HexDecryptUtils.decrypt(new byte[]{}, 111) + i + Base64DecryptUtils.decrypt(new byte[]{}, 234) + iconType);
        String noticeContent;
        if (i != 2 || iconType == i) {
            noticeContent = RemoteConfig.fetchConfig(HexDecryptUtils.decrypt(new byte[]{}, 164));

            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 138), Base64DecryptUtils.decrypt(new byte[]{}, 224) + noticeContent);

            noticeContent = TextUtils.isEmpty(noticeContent) ? getInstance().getConfigExtra() : noticeContent;

            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 243), HexDecryptUtils.decrypt(new byte[]{}, 159) + noticeContent);

            if (i == 2 && TextUtils.isEmpty(noticeContent)) {
                noticeContent = context.getResources().getString(R.string.zv2);
            }
        } else {
            noticeContent = context.getResources().getString(R.string.zv2);
        }
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 10) + noticeContent);

        return noticeContent;
    }

    public String getConfigExtra() {
        return ConfigLoader.obtain().getExtraData();
    }

    public void showNoticeDialog(final Context context, String str) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 13), Base64DecryptUtils.decrypt(new byte[]{}, 26));
        final Dialog dialog = new Dialog(context, R.style.bd3);
        View inflate = LayoutInflater.from(context).inflate(R.layout.o7r, null);
        String title = context.getResources().getString(R.string.wdt);
        ((TextView) inflate.findViewById(R.id.esw)).setText(title);

        LogViewUtils.showLines(str, (LinearLayout) inflate.findViewById(R.id.n3j));

        ((TextView) inflate.findViewById(R.id.yo4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f, 300}).start();
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8d);
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
    }

    public View createBannerView(final Context context, boolean showNoticeDialog, boolean showCloseButton) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 79));
        View view = null;

        if (showNoticeDialog) {
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            view = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(-16777216);
        } else if (!ConfigManager.getInstance().isShowBody()) {
            String metaData = AppInfoUtils.getMetaDataString(context, HexDecryptUtils.decrypt(new byte[]{}, 144));
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
            if (metaData.equals(HexDecryptUtils.decrypt(new byte[]{}, 6))) {
                scaleType = ImageView.ScaleType.FIT_CENTER;
            } else if (metaData.equals(Base64DecryptUtils.decrypt(new byte[]{}, 214))) {
                scaleType = ImageView.ScaleType.FIT_XY;
            } else if (metaData.equals(HexDecryptUtils.decrypt(new byte[]{}, 12))) {
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }

            Resources appResources = context.getResources();
            String packageName = context.getPackageName();
            int drawableLogoResId = appResources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 1), Base64DecryptUtils.decrypt(new byte[]{}, 38), packageName);
            if (drawableLogoResId > 0) {
                view = View.inflate(context, drawableLogoResId, null);
            } else {
                view = View.inflate(context, R.layout.wou, null);
                ImageView logoImageView = view.findViewById(R.id.qm_);
                logoImageView.setScaleType(scaleType);
                if (scaleType == ImageView.ScaleType.FIT_XY) {
                    logoImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getAgreementUrl())) {
                    try {
                        InputStream logoStream = context.getAssets().open(ConfigManager.getInstance().getAgreementUrl());
                        Bitmap logoBitmap = BitmapFactory.decodeStream(logoStream);
                        logoStream.close();
                        logoImageView.setImageBitmap(logoBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    int logoImageResId = 0;

                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 43), Base64DecryptUtils.decrypt(new byte[]{}, 113) + screenWidth + Base64DecryptUtils.decrypt(new byte[]{}, 140) + screenHeight);
                    double screenRatio = screenWidth < screenHeight ? AppInfoUtils.divideDouble(screenWidth, screenHeight, 1) : AppInfoUtils.divideDouble(screenHeight, screenWidth, 1);

                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 183) + screenRatio);
                    logoImageResId = screenRatio < 0.8d ? R.drawable.l74 : R.drawable.bhz;

                    if (logoImageResId > 0) {
                        logoImageView.setImageResource(logoImageResId);
                    }
                }
                LinearLayout contentLayout = view.findViewById(R.id.ja7);
                int margin = DensityUtils.dpToPx(context, 6.0f);
                int margin2 = DensityUtils.dpToPx(context, 30.0f);
                final int orientation = context.getResources().getConfiguration().orientation;
                final int textSize = orientation == Configuration.ORIENTATION_LANDSCAPE ? 14 : 12;
                if (ConfigManager.getInstance().isPromoEnabled()) {
                    if (ConfigManager.getInstance().getTickCount() != -1) {
                        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams3.setMargins(margin, 0, margin, ConfigManager.getInstance().getTickCount());
                        contentLayout.setLayoutParams(layoutParams3);
                    } else {
                        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams3.setMargins(margin, 0, margin, margin2);
                        contentLayout.setLayoutParams(layoutParams3);
                    }
                    final TextView subRow = new TextView(context);
                    subRow.setMaxLines(1);
                    subRow.setGravity(Gravity.CENTER);
                    subRow.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                    subRow.setTextColor(context.getResources().getColor(android.R.color.black));
                    subRow.setText(context.getResources().getString(R.string.zx9));
                    subRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    final AutoSizeTextView autoSizeTextView = new AutoSizeTextView(context);
                    autoSizeTextView.setMaxLines(1);
                    autoSizeTextView.setGravity(Gravity.CENTER);
                    autoSizeTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    autoSizeTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    autoSizeTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    autoSizeTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    autoSizeTextView.setVisibility(View.GONE);
                    autoSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    autoSizeTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoSizeTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    final AutoSizeTextView footerTextView = new AutoSizeTextView(context);
                    footerTextView.setMaxLines(1);
                    footerTextView.setGravity(Gravity.CENTER);
                    footerTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    footerTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    footerTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    footerTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    footerTextView.setVisibility(View.GONE);
                    footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    footerTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footerTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    final AutoSizeTextView cardOrNameTextView = new AutoSizeTextView(context);
                    cardOrNameTextView.setMaxLines(1);
                    cardOrNameTextView.setGravity(Gravity.CENTER);
                    cardOrNameTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    cardOrNameTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    cardOrNameTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    cardOrNameTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    cardOrNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    cardOrNameTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cardOrNameTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    final AutoSizeTextView privacyTextView = new AutoSizeTextView(context);
                    privacyTextView.setMaxLines(1);
                    privacyTextView.setGravity(Gravity.CENTER);
                    privacyTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    privacyTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    privacyTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    privacyTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    privacyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    privacyTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            privacyTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    final AutoSizeTextView hintTextView = new AutoSizeTextView(context);
                    hintTextView.setMaxLines(1);
                    hintTextView.setGravity(Gravity.CENTER);
                    hintTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    hintTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    hintTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    hintTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    hintTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    final AutoSizeTextView subHintTextView = new AutoSizeTextView(context);
                    subHintTextView.setMaxLines(1);
                    subHintTextView.setGravity(Gravity.CENTER);
                    subHintTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    subHintTextView.setmMaxTextSize(DensityUtils.dpToPx(context, 14.0f));
                    subHintTextView.setmMinTextSize(DensityUtils.dpToPx(context, 8.0f));
                    subHintTextView.setmMargin(DensityUtils.dpToPx(context, 6.0f));
                    subHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subHintTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subHintTextView.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                    String subRowText = context.getResources().getString(R.string.b2n);
                    autoSizeTextView.setText(subRowText);
                    footerTextView.setText(R.string.l6u);

                    String cardOrName = ConfigManager.getInstance().getFooterText() + HexDecryptUtils.decrypt(new byte[]{}, 91) + ConfigManager.getInstance().getAppName();
                    if (!TextUtils.isEmpty(cardOrName)) {
                        float w = 0.0f;
                        for (int c = cardOrName.length() - 1; c >= 0; c--) {
                            char c1 = cardOrName.charAt(c);
                            if (Character.isDigit(c1) || (c1 >= 'A' && c1 <= 'Z') || (c1 >= 'a' && c1 <= 'z')) {
                                w = (float) (w + 0.5);
                            } else {
                                w += 1.0f;
                            }
                        }
                        if (subRowText.length() > w) {
                            int spaceLen = (int) (((subRowText.length() - w) / 2.0f) + 1);
                            if (spaceLen > 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < spaceLen; i++) {
                                    sb.append(HexDecryptUtils.decrypt(new byte[]{}, 209));
                                }
                                cardOrName = sb.toString() + cardOrName + sb.toString();
                            }
                        }
                        cardOrNameTextView.setText(cardOrName);
                    }

                    String privacyText = ConfigManager.getInstance().getTitleText() + Base64DecryptUtils.decrypt(new byte[]{}, 92) + ConfigManager.getInstance().getPrivacyUrl();
                    if (!TextUtils.isEmpty(privacyText)) {
                        float w2 = 0.0f;
                        for (int c = privacyText.length() - 1; c >= 0; c--) {
                            char c2 = privacyText.charAt(c);
                            if (Character.isDigit(c2) || (c2 >= 'A' && c2 <= 'Z') || (c2 >= 'a' && c2 <= 'z')) {
                                w2 = (float) (w2 + 0.5);
                            } else {
                                w2 += 1.0f;
                            }
                        }
                        if (subRowText.length() > w2) {
                            int spaceLen2 = (int) (((subRowText.length() - w2) / 2.0f) + 1);
                            if (spaceLen2 > 0) {
                                StringBuffer sb2 = new StringBuffer();
                                for (int i2 = 0; i2 < spaceLen2; i2++) {
                                    sb2.append(HexDecryptUtils.decrypt(new byte[]{}, 37));
                                }
                                privacyText = sb2.toString() + privacyText + sb2.toString();
                            }
                        }
                        privacyTextView.setText(privacyText);
                    }

                    String hintText = ConfigManager.getInstance().getLogoUrl();
                    if (!TextUtils.isEmpty(hintText)) {
                        float w3 = 0.0f;
                        for (int c = hintText.length() - 1; c >= 0; c--) {
                            char c3 = hintText.charAt(c);
                            if (Character.isDigit(c3) || (c3 >= 'A' && c3 <= 'Z') || (c3 >= 'a' && c3 <= 'z')) {
                                w3 = (float) (w3 + 0.5);
                            } else {
                                w3 += 1.0f;
                            }
                        }
                        if (subRowText.length() > w3) {
                            int spaceLen3 = (int) (((subRowText.length() - w3) / 2.0f) + 1);
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 215), Base64DecryptUtils.decrypt(new byte[]{}, 238) + spaceLen3);
                            if (spaceLen3 > 0) {
                                StringBuffer sb3 = new StringBuffer();
                                for (int i3 = 0; i3 < spaceLen3; i3++) {
                                    sb3.append(Base64DecryptUtils.decrypt(new byte[]{}, 145));
                                }
                                hintText = sb3.toString() + hintText + sb3.toString();
                            }
                        }
                        hintTextView.setText(hintText);
                    }

                    String subHintText = ConfigManager.getInstance().getNoticeTitle();
                    if (!TextUtils.isEmpty(subHintText)) {
                        float w4 = 0.0f;
                        for (int c = subHintText.length() - 1; c >= 0; c--) {
                            char c4 = subHintText.charAt(c);
                            if (Character.isDigit(c4) || (c4 >= 'A' && c4 <= 'Z') || (c4 >= 'a' && c4 <= 'z')) {
                                w4 = (float) (w4 + 0.5);
                            } else {
                                w4 += 1.0f;
                            }
                        }
                        if (subRowText.length() > w4) {
                            int spaceLen4 = (int) (((subRowText.length() - w4) / 2.0f) + 1);
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 76) + spaceLen4);
                            if (spaceLen4 > 0) {
                                StringBuffer sb4 = new StringBuffer();
                                for (int i4 = 0; i4 < spaceLen4; i4++) {
                                    sb4.append(HexDecryptUtils.decrypt(new byte[]{}, 50));
                                }
                                subHintText = sb4.toString() + subHintText + sb4.toString();
                            }
                        }
                        subHintTextView.setText(subHintText);
                    }
                    int stateCode = ConfigManager.getInstance().getStateCode();
                    Pair<AutoSizeTextView, String> autoPair = null;
                    if (!TextUtils.isEmpty(getLinkText())) {
                        String linkLine = HexDecryptUtils.decrypt(new byte[]{}, 79) + getLinkText();
                        autoPair = createAutoText(context, linkLine, subRowText, textSize);
                        ((AutoSizeTextView) autoPair.first).setTextColor(stateCode);
                        bindLink((AutoSizeTextView) autoPair.first, linkLine, HexDecryptUtils.decrypt(new byte[]{}, 169), stateCode);
                    }
                    subRow.setTextColor(stateCode);
                    autoSizeTextView.setTextColor(stateCode);
                    footerTextView.setTextColor(stateCode);
                    cardOrNameTextView.setTextColor(stateCode);
                    privacyTextView.setTextColor(stateCode);
                    hintTextView.setTextColor(stateCode);
                    subHintTextView.setTextColor(stateCode);
                    int visibility = View.VISIBLE;
                    if (!(autoSizeTextView.getText().length() > 0 && ConfigManager.getInstance().isRetryEnabled())) {
                        visibility = View.GONE;
                    }
                    subRow.setVisibility(visibility);
                    autoSizeTextView.setVisibility(visibility);
                    footerTextView.setVisibility(visibility);

                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.removeAllViews();
                    int configLayoutMode = ConfigManager.getInstance().resolveTimeout();

                    ImageView closeButtonView = new ImageView(context);
                    final int finalConfigLayoutMode = configLayoutMode;
                    switch (configLayoutMode) {
                        default:
                            closeButtonView.setVisibility(View.GONE);
                            break;
                        case 1:
                            closeButtonView.setVisibility(View.VISIBLE);
                            Drawable d1 = context.getResources().getDrawable(R.drawable.d2g);
                            closeButtonView.setImageDrawable(d1);
                            break;
                        case 2:
                            closeButtonView.setVisibility(View.VISIBLE);
                            Drawable d2 = context.getResources().getDrawable(R.drawable.az2);
                            closeButtonView.setImageDrawable(d2);
                            break;
                        case 3:
                            closeButtonView.setVisibility(View.VISIBLE);
                            Drawable d3 = context.getResources().getDrawable(R.drawable.zf5);
                            closeButtonView.setImageDrawable(d3);
                            break;
                    }
                    if (!showCloseButton) {
                        closeButtonView.setVisibility(View.GONE);
                    }
                    closeButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String noticeText = handleAction(context, finalConfigLayoutMode);
                            if (!TextUtils.isEmpty(noticeText)) {
                                showNoticeDialog(context, noticeText);
                            }
                        }
                    });

                    int buttonWidth = DensityUtils.dpToPx(context, 40.0f);
                    int buttonHeight = DensityUtils.dpToPx(context, 50.0f);
                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                    buttonLayoutParams.bottomMargin = DensityUtils.dpToPx(context, 20.0f);
                    buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    contentLayout.addView(closeButtonView, buttonLayoutParams);

                    contentLayout.addView(subRow, rowLayoutParams);
                    contentLayout.addView(autoSizeTextView, rowLayoutParams);
                    contentLayout.addView(footerTextView, rowLayoutParams);

                    if (TextUtils.isEmpty(ConfigManager.getInstance().getFooterText()) && TextUtils.isEmpty(ConfigManager.getInstance().getAppName())) {
                        cardOrNameTextView.setVisibility(View.GONE);
                    } else {
                        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 201));
                        contentLayout.addView(cardOrNameTextView, rowLayoutParams);
                    }

                    if (TextUtils.isEmpty(ConfigManager.getInstance().getTitleText()) && TextUtils.isEmpty(ConfigManager.getInstance().getPrivacyUrl())) {
                        privacyTextView.setVisibility(View.GONE);
                    } else {
                        contentLayout.addView(privacyTextView, rowLayoutParams);
                    }

                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getLogoUrl())) {
                        contentLayout.addView(hintTextView, rowLayoutParams);
                    } else {
                        hintTextView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getLinkText())) {
                        if (autoPair != null) {
                            contentLayout.addView((View) autoPair.first, rowLayoutParams);
                        }
                    } else if (autoPair != null) {
                        ((AutoSizeTextView) autoPair.first).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getNoticeTitle())) {
                        contentLayout.addView(subHintTextView, rowLayoutParams);
                    } else {
                        subHintTextView.setVisibility(View.GONE);
                    }
                }
                String deviceText = Base64DecryptUtils.decrypt(new byte[]{}, 206) + Utils.getStoredDeviceId();
                TextView deviceView = view.findViewById(R.id.dcl);
                if (!TextUtils.isEmpty(deviceText)) {
                    deviceView.setText(deviceText);
                    deviceView.setVisibility(View.VISIBLE);
                } else {
                    deviceView.setVisibility(View.GONE);
                }
            }
        }
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private int count = 0;

                // Three touches near the top-left corner trigger the navigator once
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();

                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 23), Base64DecryptUtils.decrypt(new byte[]{}, 78) + this.count);

                        if (x < 200.0f && y < 200.0f) {
                            this.count++;
                            int count2 = this.count;
                            if (count2 >= 3) {
                                this.count = -1000;
                                try {
                                    Navigator.launchHome(AppSdk.getSdk().getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 215) + Utils.getStoredFlagInt());
                            }
                        }
                    }
                    return true;
                }
            });
        }
        return view;
    }

    public View createBannerView(Context context, boolean showNoticeDialog) {
        return createBannerView(context, showNoticeDialog, true);
    }

    public final void bindLink(AutoSizeTextView autoSizeTextView, String spannableText, final String linkUrl, int stateCode) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableText);
        LinkSpan linkSpan = new LinkSpan(this, linkUrl, stateCode);
        autoSizeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(linkSpan, spannableText.indexOf(Base64DecryptUtils.decrypt(new byte[]{}, 73)) + 8, spannableText.length(), 0);
        autoSizeTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

    }

    public void setFullScreenLayout(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 48), Base64DecryptUtils.decrypt(new byte[]{}, 184) + screenWidth + Base64DecryptUtils.decrypt(new byte[]{}, 3) + screenHeight);
            double screenRatio = screenWidth < screenHeight ? AppInfoUtils.divideDouble(screenWidth, screenHeight, 1) : AppInfoUtils.divideDouble(screenHeight, screenWidth, 1);

            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 54), Base64DecryptUtils.decrypt(new byte[]{}, 244) + screenRatio);
            if (screenRatio < 0.8d) {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = 1;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    public void setImmersiveFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public boolean isShowBanner() {
        return this.showBanner;
    }

    public boolean updateDialogShown = false;

    public void setUpdateDialogShown(boolean updateDialogShown) {
        this.updateDialogShown = updateDialogShown;
    }

    public String mainActivityName = "";

    public String getMainActivityName() {
        return this.mainActivityName;
    }
}
