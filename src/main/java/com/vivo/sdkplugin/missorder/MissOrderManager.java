/*
 * Fetches, caches and reports pending payment orders. queryMissOrders sends a command to the
 * server, and reportPayResult posts device and package parameters. The array in that post's
 * response goes to handleQueryResult, which builds OrderResultInfo objects, reports their order
 * numbers, replaces the cached transaction numbers and passes the list to the handler. Callers can
 * then check a list against that cache with containsAnyTransNo. They can send a completion command
 * or post a status report, and both of those join at most the first 100 non-empty numbers.
 */
package com.vivo.sdkplugin.missorder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.url.CookieHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.session.LoginManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {
    private Context context;
    private MissOrderEventHandler handler;
    /**
     * Transaction numbers from the most recent non-empty query result. cacheTransNos replaces them
     * as a whole, and containsAnyTransNo reads them.
     */
    private final List<String> transNos = new ArrayList<>();

    public MissOrderManager(Context context, MissOrderEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 重新拼接字符串、并过滤空字符串（最多取前100个）
     */
    private String joinTransNos(List<String> transNos) {
        // Stays null for a null or empty list. Callers test with TextUtils.isEmpty, so null and an
        // empty string both make them return early.
        String result = null;
        if (transNos != null && !transNos.isEmpty()) {
            // The cap counts positions, not kept numbers. Blank entries inside the first 100 are
            // skipped but still use up the cap: 120 entries with 5 blanks among the first 100
            // yield 95 numbers.
            int size = Math.min(transNos.size(), 100);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(transNos.get(i))) {
                    // The separator goes only between kept numbers, so the result never starts or
                    // ends with one.
                    if (sb.length() > 0) {
                        sb.append(HexDecryptUtils.decrypt(new byte[]{
                        }, 202));
                    }
                    sb.append(transNos.get(i));
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 判断是否包含待通知交易充值单号
     *
     * @param transNos 待通知交易充值单号
     * @return true是
     */
    public boolean containsAnyTransNo(List<String> transNos) {
        boolean result = false;
        // Returns false without comparing when the cache is empty, or the argument is null or
        // empty.
        if (this.transNos.size() != 0 && transNos != null && transNos.size() != 0) {
            try {
                // disjoint is false when at least one string is equal to a cached one, so one
                // shared number is enough for true.
                result = !Collections.disjoint(transNos, this.transNos);
            } catch (Exception e) {
                LOG.e(Base64DecryptUtils.decrypt(new byte[]{
                }, 37), Base64DecryptUtils.decrypt(new byte[]{
                }, 33), e);
            }
        }
        return result;
    }

    /**
     * 完成补单
     */
    public void sendCompleteOrders(List<String> transNos) {
        String ts = joinTransNos(transNos);
        // Nothing is sent for a null or empty list, or for one whose first 100 entries are all
        // empty.
        if (TextUtils.isEmpty(ts)) {
            return;
        }
        SendCompleteOrderCommand command = new SendCompleteOrderCommand();
        command.setParams(ts);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * 缓存查询到的transNo
     *
     * @param transNos 待通知交易充值单号
     */
    public void cacheTransNos(List<String> transNos) {
        // A null argument keeps the previous cache. An empty list clears it.
        if (transNos != null) {
            try {
                // Clearing first makes this a replacement, not a merge, so numbers from an earlier
                // query do not survive.
                this.transNos.clear();
                this.transNos.addAll(transNos);
            } catch (Exception e) {
                LOG.e(HexDecryptUtils.decrypt(new byte[]{
                }, 210), HexDecryptUtils.decrypt(new byte[]{
                }, 234), e);
            }
        }
    }

    /**
     * SDK通知服务器当前补单结果
     */
    public void reportOrderStatus(List<String> transNos, String closeOrderId) {
        String ts = joinTransNos(transNos);
        // Same early return as sendCompleteOrders: there is no request unless at least one
        // non-empty number is joined.
        if (TextUtils.isEmpty(ts)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        ReportHelper.fillDeviceIds(params, context);

        String packageVersion = Helpers.formatPackageVersion(context);
        params.put(Base64DecryptUtils.decrypt(new byte[]{
        }, 69), packageVersion);

        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 204), Base64DecryptUtils.decrypt(new byte[]{
        }, 2));

        String pkg = context.getPackageName();
        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 60), pkg);

        // The device identifier is added only below Android 10 (API 29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(context);
            params.put(Base64DecryptUtils.decrypt(new byte[]{
            }, 235), imei);
        }
        String model = Device.getProductName();
        params.put(Base64DecryptUtils.decrypt(new byte[]{
        }, 99), model);

        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 104), ts);

        // The preferred id comes from the stored order info entry. reportPayResult takes it from
        // the login info instead, and both omit it when the entry is null.
        ReportEntry reportEntry = CookieHelper.parseOrderInfo(MessageResources.ORDER_INFO_KEY);
        if (reportEntry != null) {
            String preferredId = reportEntry.getPreferredId();
            params.put(Base64DecryptUtils.decrypt(new byte[]{
            }, 190), preferredId);
        }

        // closeOrderId is put into the map as given.
        params.put(Base64DecryptUtils.decrypt(new byte[]{
        }, 47), closeOrderId);

        // The response body is not used: the parser returns an empty DataResponse, and both
        // callbacks only log.
        HttpRequester.request(MessageResources.URL_REPORT_ORDER_STATUS, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{
                }, 254), Base64DecryptUtils.decrypt(new byte[]{
                }, 122));
            }

            @Override
            public void onDataLoadFailed(LoadError e) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{
                }, 130), HexDecryptUtils.decrypt(new byte[]{
                }, 34));
            }
        }, new DataParser() {
            @Override
            public DataResponse parseData(JSONObject jsonData) {
                return new DataResponse();
            }
        });
    }

    /**
     * 获取补单交易信息
     */
    public void queryMissOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * 将查询到的结果反馈到服务端，并处理服务端返回的补单列表。
     */
    public void reportPayResult(String source, String origin) {
        HashMap<String, String> params = new HashMap<>();

        ReportHelper.fillDeviceIds(params, context);

        String packageVersion = Helpers.formatPackageVersion(context);
        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 69), packageVersion);

        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 164), Base64DecryptUtils.decrypt(new byte[]{
        }, 101));

        String pkg = context.getPackageName();
        params.put(Base64DecryptUtils.decrypt(new byte[]{
        }, 84), pkg);

        // Same Android 10 cut-off as in reportOrderStatus for the device identifier.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(context);
            params.put(Base64DecryptUtils.decrypt(new byte[]{
            }, 73), imei);
        }
        String model = Device.getProductName();
        params.put(HexDecryptUtils.decrypt(new byte[]{
        }, 169), model);

        // The preferred id comes from the current login; when no login info exists the parameter
        // is left out.
        ReportEntry loginEntry = LoginManager.getInstance().getLoginInfo();
        if (loginEntry != null) {
            String preferredId = loginEntry.getPreferredId();
            params.put(Base64DecryptUtils.decrypt(new byte[]{
            }, 166), preferredId);
        }

        params.put(Base64DecryptUtils.decrypt(new byte[]{
        }, 194), origin);

        HttpRequester.request(MessageResources.URL_REPORT_PAY_RESULT, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                LOG.d(HexDecryptUtils.decrypt(new byte[]{
                }, 160), HexDecryptUtils.decrypt(new byte[]{
                }, 217));
            }

            @Override
            public void onDataLoadFailed(LoadError e) {
                LOG.d(HexDecryptUtils.decrypt(new byte[]{
                }, 154),
                        HexDecryptUtils.decrypt(new byte[]{
                        }, 221));
            }
        }, new DataParser() {
            @Override
            public DataResponse parseData(JSONObject jsonData) throws JSONException {
                // org.json's getJSONArray throws JSONException when the key is absent or not an
                // array. That exception leaves parseData, so handleQueryResult is not reached.
                JSONArray dataJson = jsonData.getJSONArray(Base64DecryptUtils.decrypt(new byte[]{
                }, 168));
                if (dataJson == null) {
                    LOG.e(Base64DecryptUtils.decrypt(new byte[]{
                    }, 98), Base64DecryptUtils.decrypt(new byte[]{
                    }, 59));
                    return null;
                }
                // The array is serialized back to text because handleQueryResult takes a string.
                // That call also caches the numbers and notifies the handler.
                handleQueryResult(dataJson.toString());
                return null;
            }
        });
    }

    /**
     * SDK解析并反馈补单查询结果。
     *
     * @param result 查询到的结果。
     */
    public void handleQueryResult(String result) {
        // A null or empty result returns silently and leaves the cache as it was.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // With no handler, nothing is parsed, reported or cached.
        if (null != handler) {
            try {
                List<OrderResultInfo> infos = new ArrayList<>();
                List<String> transNos = new ArrayList<>();
                JSONArray array = new JSONArray(result);
                StringBuilder cpOrders = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    // Every object must have both keys. A missing key throws JSONException, which
                    // ends the whole batch: nothing is reported or cached, and the handler is not
                    // called.
                    OrderResultInfo info = new OrderResultInfo.Builder()
                            .cpOrderNumber(object.getString(
                                    Base64DecryptUtils.decrypt(new byte[]{
                                    }, 209)))
                            .transNo(object.getString(
                                    Base64DecryptUtils.decrypt(new byte[]{
                                    }, 252)))
                            .build();
                    infos.add(info);
                    transNos.add(info.getTransNo());
                    // A third field per object builds the joined order string, with the separator
                    // only between elements. Three orders give A, sep, B, sep, C.
                    cpOrders.append(object.getString(
                            HexDecryptUtils.decrypt(new byte[]{
                            }, 235)));
                    if (i < array.length() - 1) {
                        cpOrders.append(Base64DecryptUtils.decrypt(new byte[]{
                        }, 246));
                    }
                }
                // An empty array returns before reporting, so the earlier cache survives.
                if (infos.isEmpty()) {
                    return;
                }
                // The report happens first, then the cache, then the handler. The cache is
                // therefore already replaced when handler.process runs, so containsAnyTransNo
                // called from it sees the new numbers.
                PayReporter.reportWithParams(context, HexDecryptUtils.decrypt(new byte[]{
                }, 37), new String[]{cpOrders.toString()});
                cacheTransNos(transNos);
                handler.process(infos);
            } catch (JSONException e) {
                // JSON failures are only logged, and the caller gets no signal.
                String errMsg = e.getMessage();
                LOG.e(Base64DecryptUtils.decrypt(new byte[]{
                }, 150), errMsg);
            }
        }
    }
}
