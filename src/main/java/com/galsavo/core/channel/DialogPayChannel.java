/*
 * Implements a payment channel that offers two other registered channels, pay types 10 and 11, in
 * a non-cancelable dialog and forwards the user's choice. pay() builds the dialog and binds each
 * sub-channel only if PayManager holds it in an initialized state. If both are ready, it shows the
 * dialog; if one is ready, it skips the dialog and hands a JSON order to PayBridge; if none is, it
 * fails with result -2. Choosing a sub-channel submits a separate order through OrderManager, and
 * closing the dialog reports result 2 through onPayFinish. Most steps also send an EventTracker
 * event built from OrderManager's temp order info, with an optional JSON string from that info
 * merged in.
 */
package com.galsavo.core.channel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.analytics.sdk.event.EventTracker;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.paybridge.PayBridge;
import com.paycore.sdk.base.BasePay;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import paysdk.lib.base.app.context.ContextHolder;
import paysdk.lib.base.common.util.JsonUtil;
import paysdk.lib.base.common.util.LogUtil;
import paysdk.lib.pay.core.OrderManager;
import paysdk.lib.pay.core.PayDialog;
import paysdk.lib.pay.core.PayManager;
import paysdk.lib.pay.core.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPayChannel extends BasePay {
    public static final String TAG = null;
    /**
     * These constants hold the same values as getPayType and getPayAttribute, but those methods
     * return literals rather than these fields, so changing the value means editing both places.
     */
    public static final int PAY_TYPE = 13;
    public static final int PAY_ATTRIBUTE = 2;

    /**
     * Both sub-channel buttons call this entry point, and it only delegates to submitChannelOrder
     * with that sub-channel's pay type.
     */
    public static void onChannelClick(PayOrder order, int payType) {
        submitChannelOrder(order, payType);
    }

    /**
     * Builds a request map from the order's fields plus one fixed entry and submits it with
     * OrderManager.orderPay. It then reads OrderManager's temp info and, if that is non-empty,
     * sends an event.
     */
    public static void submitChannelOrder(PayOrder order, int payType) {
        Map map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 140), order.getOrderId());
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 129), order.getPrice());
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 239), order.getProductName());
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 34), order.getProductCount());
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 201), order.getExtraInfo());
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 252), order.getProductId());
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 132), Base64DecryptUtils.decrypt(new byte[]{}, 179));
        // Extra params are copied last, so any key equal to one of the fixed keys above overwrites
        // that field. Null or empty extra params add nothing.
        HashMap extraParams = order.getExtraParams();
        if (extraParams != null && !extraParams.isEmpty()) {
            for (String key : (Set<String>) extraParams.keySet()) {
                map.put(key, extraParams.get(key));
            }
        }
        // orderPay runs before the temp info is read, so the event below uses whatever temp info
        // OrderManager holds after this call.
        OrderManager.getInstance().orderPay(map);
        HashMap<String, String> orderTempInfo = OrderManager.getInstance().getOrderTempInfo();
        // With null or empty temp info, the event is skipped, but the order has already been
        // submitted above.
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            HashMap hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 186), Utils.getAppId());
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 1), Utils.getChannelId());
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 176), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 11)));
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 217)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 204), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 21)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 117), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 2)));
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 245), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 3)));
            // The pay type is stored as a string, so 10 becomes "10".
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 224), String.valueOf(payType));
            // An optional JSON string from temp info is merged over the fixed event fields, so a
            // shared key replaces, for example, the app id value. If parsing throws, the failure
            // is only logged and the event is still sent with the fixed fields.
            String str = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 168));
            if (str != null && str.length() > 0) {
                try {
                    hashMap.putAll(JsonUtil.toMap(str));
                } catch (Exception e) {
                    LogUtil.w(HexDecryptUtils.decrypt(new byte[]{}, 39), Base64DecryptUtils.decrypt(new byte[]{}, 22) + e.toString());
                }
            }
            EventTracker.getInstance().event(ContextHolder.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 104), hashMap);
        }
    }

    /**
     * This static bridge lets the click listeners in createDialog reach handleClose on the owning
     * instance.
     */
    public static void closeDialog(DialogPayChannel channel, PayOrder order, PayDialog dialog) {
        channel.handleClose(order, dialog);
    }

    /**
     * Logs, sends a close event when temp info is present, then sets result 2 before calling
     * onPayFinish, so the callback receives that result, and finally dismisses the dialog.
     */
    public final void handleClose(PayOrder order, PayDialog dialog) {
        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 134), HexDecryptUtils.decrypt(new byte[]{}, 172));
        HashMap<String, String> orderTempInfo = OrderManager.getInstance().getOrderTempInfo();
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            HashMap hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 19), Utils.getAppId());
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 92), Utils.getChannelId());
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 183), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 64)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 81), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 56)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 157), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 249)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 199), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 255)));
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 43), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 111)));
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 230), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 226)));
            String str = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 153));
            if (str != null && str.length() > 0) {
                try {
                    hashMap.putAll(JsonUtil.toMap(str));
                } catch (Exception e) {
                    LogUtil.w(Base64DecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 255) + e.toString());
                }
            }
            EventTracker.getInstance().event(ContextHolder.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 42), hashMap);
        }
        // Result 2 is the value used on both close paths: here and in the single-view listener
        // inside createDialog.
        order.setPayResult(2);
        onPayFinish(order);
        dialog.dismiss();
    }

    @Override
    public String getFeeInfoFileName() {
        return HexDecryptUtils.decrypt(new byte[]{}, 158);
    }

    @Override
    public int getPayAttribute() {
        return 2;
    }

    @Override
    public int getPayType() {
        return 13;
    }

    @Override
    public boolean init(Context context) {
        // The method is idempotent: once initialized, it returns true without registering again.
        // If fee info fails to load, it returns false and neither registers with PayManager nor
        // calls onInitFinish, so a later call tries again.
        if (isInited()) {
            return true;
        }
        if (!initFeeInfo(context)) {
            return false;
        }
        PayManager.getInstance().register(this);
        onInitFinish();
        return true;
    }

    /**
     * Builds the dialog on the ContextHolder context and makes it non-cancelable, so it closes
     * only through its close views or a sub-channel's finish listener. It returns null when the
     * dialog has no window.
     */
    public final PayDialog createDialog(final PayOrder order) {
        final PayDialog dialog = new PayDialog(ContextHolder.getInstance().getContext(), order.getPrice(), order.getProductName());
        dialog.setCancelable(false);
        dialog.setTitle(Base64DecryptUtils.decrypt(new byte[]{}, 75));
        if (dialog.getWindow() == null) {
            return null;
        }
        // Looks up a close image by resource name within the app package through getIdentifier. If
        // that view exists, it gets an inline close handler; otherwise two alternative views are
        // looked up.
        ImageView imageView = (ImageView) dialog.getWindow().findViewById(ContextHolder.getInstance().getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 98), HexDecryptUtils.decrypt(new byte[]{}, 181), Utils.getPackageName()));
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These are the same steps as handleClose, written inline: an event when temp
                    // info exists, then result 2, onPayFinish and dismiss.
                    HashMap<String, String> orderTempInfo2 = OrderManager.getInstance().getOrderTempInfo();
                    if (orderTempInfo2 != null && !orderTempInfo2.isEmpty()) {
                        HashMap hashMap2 = new HashMap();
                        hashMap2.put(HexDecryptUtils.decrypt(new byte[]{}, 20), Utils.getAppId());
                        hashMap2.put(HexDecryptUtils.decrypt(new byte[]{}, 173), Utils.getChannelId());
                        hashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 214), orderTempInfo2.get(HexDecryptUtils.decrypt(new byte[]{}, 122)));
                        hashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 241), orderTempInfo2.get(Base64DecryptUtils.decrypt(new byte[]{}, 117)));
                        hashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 252), orderTempInfo2.get(HexDecryptUtils.decrypt(new byte[]{}, 162)));
                        hashMap2.put(HexDecryptUtils.decrypt(new byte[]{}, 102), orderTempInfo2.get(Base64DecryptUtils.decrypt(new byte[]{}, 146)));
                        hashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 183), orderTempInfo2.get(Base64DecryptUtils.decrypt(new byte[]{}, 11)));
                        hashMap2.put(Base64DecryptUtils.decrypt(new byte[]{}, 191), orderTempInfo2.get(Base64DecryptUtils.decrypt(new byte[]{}, 99)));
                        String str2 = orderTempInfo2.get(HexDecryptUtils.decrypt(new byte[]{}, 103));
                        if (str2 != null && str2.length() > 0) {
                            try {
                                hashMap2.putAll(JsonUtil.toMap(str2));
                            } catch (Exception e2) {
                                LogUtil.w(HexDecryptUtils.decrypt(new byte[]{}, 102), Base64DecryptUtils.decrypt(new byte[]{}, 48) + e2.toString());
                            }
                        }
                        EventTracker.getInstance().event(ContextHolder.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 221), hashMap2);
                    }
                    order.setPayResult(2);
                    DialogPayChannel.this.onPayFinish(order);
                    dialog.dismiss();
                }
            });
        } else {
            // In the alternative layout there are two possible close views. Each one that exists
            // routes to closeDialog, and each missing one is skipped; if neither exists, no close
            // handler is attached.
            ImageView imageView2 = (ImageView) dialog.getWindow().findViewById(ContextHolder.getInstance().getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 61), Base64DecryptUtils.decrypt(new byte[]{}, 28), Utils.getPackageName()));
            ImageView imageView3 = (ImageView) dialog.getWindow().findViewById(ContextHolder.getInstance().getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 226), HexDecryptUtils.decrypt(new byte[]{}, 28), Utils.getPackageName()));
            LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 14));
            if (imageView2 != null) {
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogPayChannel.closeDialog(DialogPayChannel.this, order, dialog);
                    }
                });
            }
            if (imageView3 != null) {
                imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogPayChannel.closeDialog(DialogPayChannel.this, order, dialog);
                    }
                });
            }
        }
        // Content is set after the handlers, whichever layout matched.
        dialog.setContent(order.getDialogContent());
        return dialog;
    }

    /**
     * Serializes the order's fields plus the given pay type into a JSON string for PayBridge. A
     * JSONException stops at the failing put, and the object built so far is still returned; for
     * example, if the third put throws, only the first two keys appear.
     */
    public final String buildOrderJson(PayOrder order, int payType) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 130), order.getOrderId());
            jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 145), order.getPrice());
            jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 230), order.getProductName());
            jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 183), payType);
            jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 172), order.getDescription());
            jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 174), order.getExtraInfo());
            jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 80), order.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    // Hooks pay type 10 into the dialog when that channel is ready.
    public final boolean bindFirstChannel(final PayDialog dialog, PayOrder order) {
        // Returns false without touching the dialog when type 10 is missing or not initialized.
        // When it is ready, a finish listener that dismisses this dialog is set on that shared
        // channel instance each time pay() runs.
        BasePay pay = PayManager.getInstance().getPay(10);
        if (pay == null || !pay.isInited()) {
            return false;
        }
        pay.setOnBasePayFinish(new BasePay.OnBasePayFinishListener() {
            @Override
            public void onBasePayFinish(PayOrder result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // A new PayOrder built from PayOrder.toMap(order) receives attribute 2 and type 10. The
        // order passed in is not the object modified here, and pay() keeps using it for
        // buildOrderJson and closing.
        final PayOrder channelOrder = new PayOrder(PayOrder.toMap(order));
        channelOrder.setPayAttribute(2);
        channelOrder.setPayType(10);
        dialog.setFirstChannelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPayChannel.onChannelClick(channelOrder, 10);
            }
        });
        return true;
    }

    // Hooks pay type 11 into the dialog when that channel is ready.
    public final boolean bindSecondChannel(final PayDialog dialog, PayOrder order) {
        // Mirrors bindFirstChannel for pay type 11 and the dialog's second-channel listener.
        BasePay pay = PayManager.getInstance().getPay(11);
        if (pay == null || !pay.isInited()) {
            return false;
        }
        pay.setOnBasePayFinish(new BasePay.OnBasePayFinishListener() {
            @Override
            public void onBasePayFinish(PayOrder result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final PayOrder channelOrder = new PayOrder(PayOrder.toMap(order));
        channelOrder.setPayAttribute(2);
        channelOrder.setPayType(11);
        dialog.setSecondChannelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPayChannel.onChannelClick(channelOrder, 11);
            }
        });
        return true;
    }

    @Override
    public void pay(Activity activity, PayOrder order) {
        // An uninitialized channel fails at once with -2, before any dialog is built.
        if (!isInited()) {
            order.setPayResult(-2);
            onPayFinish(order);
            return;
        }
        PayDialog dialog = createDialog(order);
        // Both binds always run, type 11 first, so each ready sub-channel gets the dismiss
        // listener even in branches where the dialog is never shown.
        boolean secondAvailable = bindSecondChannel(dialog, order);
        boolean firstAvailable = bindFirstChannel(dialog, order);
        LogUtil.w(Base64DecryptUtils.decrypt(new byte[]{}, 208), HexDecryptUtils.decrypt(new byte[]{}, 5) + secondAvailable + Base64DecryptUtils.decrypt(new byte[]{}, 97) + firstAvailable);
        // With both sub-channels ready, the dialog is shown and a show event is sent from temp
        // info when present.
        if (secondAvailable && firstAvailable) {
            dialog.show();
            HashMap<String, String> orderTempInfo = OrderManager.getInstance().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                HashMap hashMap = new HashMap();
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 52), Utils.getAppId());
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 2), Utils.getChannelId());
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 68), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 206)));
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 218), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 100)));
                hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 57), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 182)));
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 120), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 11)));
                hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 135), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 66)));
                String str = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 78));
                if (str != null && str.length() > 0) {
                    try {
                        hashMap.putAll(JsonUtil.toMap(str));
                    } catch (Exception e) {
                        LogUtil.w(Base64DecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 154) + e.toString());
                    }
                }
                EventTracker.getInstance().event(ContextHolder.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 137), hashMap);
            }
        } else if (secondAvailable || firstAvailable) {
            // Only one channel is ready: hand the order straight to it.
            int i = !secondAvailable ? 10 : 11;
            PayBridge.startPay(buildOrderJson(order, i));
        } else {
            // With neither sub-channel ready, the order ends with -2, the same result as the
            // uninitialized case.
            order.setPayResult(-2);
            onPayFinish(order);
        }
    }
}
