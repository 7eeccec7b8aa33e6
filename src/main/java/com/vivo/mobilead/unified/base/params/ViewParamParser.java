/*
 * Turns layout attribute strings and ad settings into view measurements. parseMargin reads a
 * delimited four-value string, converting each value by its unit suffix through toPx or dp2px.
 * getActionParamValue pulls one field out of a view's JSON action parameter. getScaleRatio uses
 * getPaddingByType's minimum width and the configured express width to work out how much of the
 * screen width an ad takes up.
 */
package com.vivo.mobilead.unified.base.params;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AnimResource;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.NetworkUtil;

import org.json.JSONObject;

/**
 * view参数解析类
 */
public final class ViewParamParser {
    /** 解析四个数值的参数，格式不符时返回 null */
    public static AnimResource parseMargin(VafContext context, String str) {
        // Every malformed input gives null rather than an exception.
        if (str == null) {
            return null;
        }
        String trimStr = str.trim();
        if (!trimStr.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 7)) || !trimStr.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 101))) {
            VVLog.e(HexDecryptUtils.decrypt(new byte[]{}, 159), Base64DecryptUtils.decrypt(new byte[]{}, 137));
            return null;
        } else {
            // Drops exactly the first and last character, which are the delimiters just checked.
            trimStr = trimStr.substring(1, trimStr.length() - 1);
            String[] splits = trimStr.split(HexDecryptUtils.decrypt(new byte[]{}, 40));
            if (splits.length != 4) {
                VVLog.e(HexDecryptUtils.decrypt(new byte[]{}, 179), Base64DecryptUtils.decrypt(new byte[]{}, 116) + splits.length);
                return null;
            } else {
                // Values are stored in the order left, top, right, bottom, the same order they are
                // copied out into the result.
                float[] m = new float[splits.length];
                // Declared outside the try so that, after a parse failure, it shows how many
                // values succeeded. For example, a bad third value leaves i at 2, so the check
                // below returns null.
                int i = 0;
                try {
                    for (; i < splits.length; i++) {
                        if (splits[i].endsWith(HexDecryptUtils.decrypt(new byte[]{}, 136))) {
                            // With this suffix the number is used as it stands, with no unit
                            // conversion.
                            m[i] = Float.parseFloat(splits[i].substring(0, splits[i].length() - HexDecryptUtils.decrypt(new byte[]{}, 136).length()));
                        } else if (splits[i].endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 120))) {
                            m[i] = toPx(context, Float.parseFloat(splits[i].substring(0, splits[i].length() - Base64DecryptUtils.decrypt(new byte[]{}, 120).length())));
                        } else {
                            // A value with no recognized suffix is treated as dp and converted to
                            // pixels.
                            m[i] = Utils.dp2px(Float.parseFloat(splits[i]));
                        }
                    }
                } catch (Exception e) {
                }
                if (i == splits.length) {
                    AnimResource margin = new AnimResource();
                    margin.setLeft(m[0]);
                    margin.setTop(m[1]);
                    margin.setRight(m[2]);
                    margin.setBottom(m[3]);
                    return margin;
                }
                return null;
            }
        }
    }

    /**
     * Without a context or a view manager, the size is truncated to int with no conversion, so
     * 12.7 becomes 12.
     */
    public static int toPx(VafContext context, double size) {
        if (context == null) {
            return (int) size;
        }
        ViewManager vm = context.getViewManager();
        return vm != null ? vm.rp2px(size) : (int) size;
    }

    public static String getActionParamValue(ViewBase viewBase) {
        if (viewBase == null) {
            return "";
        }
        String param = viewBase.getActionParam();
        // Both the Android and the framework empty checks must pass before the string is parsed as
        // JSON.
        if (TextUtils.isEmpty(param) || com.vivo.advv.TextUtils.isEmpty(param)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(param);
            // Reads one string field. Invalid JSON is caught and gives the same empty string as a
            // missing parameter.
            return JsonParserUtil.getString(Base64DecryptUtils.decrypt(new byte[]{}, 253), json);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns a pair of widths in dp for a material type. Types outside 1 to 7 get the default 240
     * and 210, the same as types 5 and 6. getScaleRatio reads only the first value, as a minimum
     * width.
     */
    public static int[] getPaddingByType(int type) {
        int[] paddings = new int[]{240, 210};
        switch (type) {
            case 1:
                paddings = new int[]{240, 173};
                break;
            case 2:
                paddings = new int[]{240, 125};
                break;
            case 3:
                paddings = new int[]{240, 100};
                break;
            case 4:
                paddings = new int[]{240, 100};
                break;
            case 5:
                paddings = new int[]{240, 210};
                break;
            case 6:
                paddings = new int[]{240, 210};
                break;
            case 7:
                paddings = new int[]{131, 292};
                break;
        }

        return paddings;
    }

    /**
     * Returns the ad width divided by the screen width, both in dp, or 1 when the parameters or
     * the context are null or the screen width rounds to 0 dp.
     */
    public static float getScaleRatio(AdParams adParamsObj, Context context, int materialType) {
        if (adParamsObj != null && context != null) {
            int dpWidth = DensityUtils.px2dp(context, NetworkUtil.getScreenWidth(context));
            if (dpWidth == 0) {
                return 1f;
            }
            int[] paddings = getPaddingByType(materialType);
            // The default is 360 dp, used when the express width is -1, the value meaning not set.
            int width = 360;
            if (adParamsObj != null) {
                if (adParamsObj.getNativeExpressWidth() != -1) {
                    width = adParamsObj.getNativeExpressWidth();
                }
            }
            // Limits the width to the range from the type's minimum up to the screen width; the
            // screen limit is checked first and takes priority. For example, a 360 dp screen with
            // width 300 and type 7 (minimum 131) gives 300/360, about 0.83. Type 1 with width 200
            // is raised to 240, giving about 0.67.
            if (width > dpWidth) {
                width = dpWidth;
            } else if (width < paddings[0]) {
                width = paddings[0];
            }
            return ((float)width)/dpWidth;
        } else {
            return 1f;
        }
    }
}
