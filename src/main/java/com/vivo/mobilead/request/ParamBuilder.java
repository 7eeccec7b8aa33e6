/*
 * Builds the query strings and parameter maps sent with ad requests. replaceParams and appendParam
 * call each other: each map entry is appended to the URL, and a value that carries further pairs
 * is split. Its first part is appended, and the rest is parsed by parseQuery and fed back through
 * replaceParams. fillDeviceInfo fills a caller's map with device, app, network and account values
 * read from several singletons, and filterKeys copies a chosen subset of such a map.
 */
package com.vivo.mobilead.request;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.AppConfig;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamBuilder {

    private static String[] keys = {
    };

    /**
     * Returns url unchanged when url or params is null. Entries with a null key are skipped, and
     * the appended pairs follow the map's own iteration order.
     */
    public static String replaceParams(String url, Map<String, String> params) {
        if (url != null && params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    url = appendParam(url, key, value);
                }
            }

            // replaceFirst treats its first argument as a regex and rewrites only the first match.
            // The rewrite happens only when the finished URL lacks the marker string checked here.
            if (!url.contains(Base64DecryptUtils.decrypt(new byte[]{
                    }, 164))) {
                url = url.replaceFirst(Base64DecryptUtils.decrypt(new byte[]{
                        }, 249), HexDecryptUtils.decrypt(new byte[]{
                        }, 176));
            }
        }

        return url;
    }

    /**
     * A null name returns url as is. Name and value are URL-encoded with the decoded charset name.
     * If encoding throws, the stack trace is printed and the raw text is appended instead.
     */
    private static String appendEncodedParam(String url, String name, String value) {
        if (name == null) {
            return url;
        } else {
            try {
                name = URLEncoder.encode(name, HexDecryptUtils.decrypt(new byte[]{
                        }, 34));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (value != null) {
                try {
                    value = URLEncoder.encode(value, HexDecryptUtils.decrypt(new byte[]{
                            }, 239));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            url += HexDecryptUtils.decrypt(new byte[]{
                    }, 243) + name + Base64DecryptUtils.decrypt(new byte[]{
                    }, 99) + value;
            return url;
        }
    }

    /**
     * Returns a new map, empty for null or blank input. The put sits in the loop's update clause,
     * so it runs after every successful find, storing group 1 as key and group 2 as value. A
     * repeated key keeps its last match.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && query.trim().length() > 0) {
            Pattern pattern = Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{
            }, 106));

            for(Matcher matcher = pattern.matcher(query); matcher.find(); params.put(matcher.group(1), matcher.group(2))) {
            }
        }

        return params;
    }

    /**
     * A null or empty key returns url untouched. A null or blank value is passed on whole, without
     * splitting.
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return url;
        } else {
            String[] vALUE = null;
            if (value != null && value.trim().length() > 0) {
                vALUE = value.split(Base64DecryptUtils.decrypt(new byte[]{
                }, 91));
            }

            // Example: if value splits into p0 and more pieces and p0 is 3 characters long, p0 is
            // appended under key. value.substring(4), which skips p0 and the single character
            // after it, is then parsed into pairs that replaceParams appends in turn. With one
            // piece, the whole value goes to appendEncodedParam.
            return vALUE != null && vALUE.length > 1 ? replaceParams(appendEncodedParam(url, key, vALUE[0]), parseQuery(value.substring(vALUE[0].length() + 1))) : appendEncodedParam(url, key, value);
        }
    }

    /**
     * Ignores a null map. Everything runs inside one try, so an exception from any getter stops
     * the filling and leaves the entries put so far. Values routed through encodeValue are
     * URL-encoded, and the rest are stored as returned.
     */
    public static void fillDeviceInfo(Map<String, String> map) {
        if (map != null) {
            try {
                map.put(HexDecryptUtils.decrypt(new byte[]{
            }, 149), encodeValue(Build.VERSION.RELEASE));
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 208), encodeValue(String.valueOf(Build.VERSION.SDK_INT)));
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 70), encodeValue(String.valueOf(Build.MANUFACTURER)));
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 4), encodeValue(String.valueOf(System.currentTimeMillis())));
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 192), SystemUtils.getProductName());
                // Screen, model, density, network, ids, battery, orientation and user agent all
                // need a context, so they are left out entirely when AdContextManager has none.
                Context context = AdContextManager.getInstance().getContext();
                if (context != null) {
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 25), encodeValue(String.valueOf(DeviceInfo.getInstance(context).getScreenWidth())));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 87), encodeValue(String.valueOf(DeviceInfo.getInstance(context).getScreenHeight())));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 220), encodeValue(DeviceInfo.getInstance(context).getModel()));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 123), String.valueOf(DeviceInfo.getInstance(context).getDensity()));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 92), String.valueOf(DeviceInfo.getInstance(context).getDensityDpi()));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 196), encodeValue(String.valueOf(NetworkUtils.getNetworkType(AdContextManager.getInstance().getContext()))));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 106), encodeValue(DeviceInfo.getInstance(context).getAndroidId()));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 221), AppConfig.getInstance().getSdkVersion());
                    // The IMEI, and below it the OAID, is put only when non-empty, so the map may
                    // lack these keys.
                    String deviceId = DeviceInfo.getInstance(context).getImei();
                    if (!TextUtils.isEmpty(deviceId)) {
                        map.put(HexDecryptUtils.decrypt(new byte[]{
                        }, 66), encodeValue(deviceId));
                    }

                    deviceId = AppConfig.getInstance().getOaid();
                    if (!TextUtils.isEmpty(deviceId)) {
                        map.put(HexDecryptUtils.decrypt(new byte[]{
                        }, 196), encodeValue(deviceId));
                    }

                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 148), DeviceInfo.getInstance(context).getMacAddress());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 48), String.valueOf(DeviceInfo.getInstance(context).getBatteryLevel()));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 211), String.valueOf(DeviceInfo.getInstance(context).getScreenOrientation()));
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 221), DeviceInfo.getInstance(context).getUserAgent());
                }

                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 194), String.valueOf(6151));
                map.put(HexDecryptUtils.decrypt(new byte[]{
                }, 2), HexDecryptUtils.decrypt(new byte[]{
                }, 149));
                map.put(HexDecryptUtils.decrypt(new byte[]{
                }, 134), String.valueOf(3));
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 215), HexDecryptUtils.decrypt(new byte[]{
                }, 34));
                map.put(HexDecryptUtils.decrypt(new byte[]{
                }, 125), encodeValue(String.valueOf(AdContextManager.getInstance().getAppId())));
                // Without a context, accountId stays empty and the ConfigManager id below is used.
                String accountId = "";
                if (context != null) {
                    accountId = AppConfig.getInstance().getAccountId();
                }

                // An empty id, or one equal to a fixed decoded value, is replaced by the
                // ConfigManager id. Only on this path, and only with a context, is a permission
                // flag added.
                if (TextUtils.isEmpty(accountId) || Base64DecryptUtils.decrypt(new byte[]{
                }, 8).equals(accountId)) {
                    accountId = ConfigManager.getInstance().getAccountId();

                    // Permission state is only reported when falling back to the configured id
                    if (context != null) {
                        int i;
                        // checkSelfPermission exists from API 23. Older releases check against
                        // this process's pid and uid instead.
                        if (Build.VERSION.SDK_INT >= 23) {
                            i = context.checkSelfPermission(HexDecryptUtils.decrypt(new byte[]{
                            }, 99));
                        } else {
                            i = context.checkPermission(Base64DecryptUtils.decrypt(new byte[]{
                            }, 194), Process.myPid(), Process.myUid());
                        }

                        boolean hasPer = false;
                        // 0 is PackageManager.PERMISSION_GRANTED, so the flag is 1 when the
                        // permission is granted and 0 otherwise.
                        if (i == 0) {
                            hasPer = true;
                        }

                        map.put(Base64DecryptUtils.decrypt(new byte[]{
                        }, 1), String.valueOf(hasPer ? 1 : 0));
                    }
                }

                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 138), encodeValue(accountId));
                map.put(HexDecryptUtils.decrypt(new byte[]{
                }, 3), encodeValue(AppConfig.getInstance().getPackageName()));

                // A zero offset leaves this key out of the map.
                if (NetworkUtil.getTimeOffset() != 0L) {
                    map.put(HexDecryptUtils.decrypt(new byte[]{
                    }, 148), String.valueOf(NetworkUtil.getTimeOffset()));
                }

                String appName = AppConfig.getInstance().getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 236), appName);
                }

                // appName is reused to hold the vaid. The id status is put only when a vaid exists
                // and a context is available.
                appName = AppConfig.getInstance().getVaid();
                if (!TextUtils.isEmpty(appName)) {
                    map.put(Base64DecryptUtils.decrypt(new byte[]{
                    }, 200), encodeValue(appName));
                    if (context != null) {
                        map.put(Base64DecryptUtils.decrypt(new byte[]{
                        }, 101), String.valueOf(DeviceInfo.getInstance(context).getIdStatus()));
                    }
                }

                // These four are put even when their getters return null or empty, unlike the
                // checked ids above.
                map.put(HexDecryptUtils.decrypt(new byte[]{
                }, 155), AppConfig.getInstance().getAaid());
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 85), AppConfig.getInstance().getUdid());
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 119), AppConfig.getInstance().getChannel());
                map.put(Base64DecryptUtils.decrypt(new byte[]{
                }, 218), String.valueOf(AppConfig.getInstance().getTargetVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the input unchanged when encoding throws, so a null input comes back as null because
     * URLEncoder.encode rejects it.
     */
    private static String encodeValue(String result) {
        try {
            result = URLEncoder.encode(result, Base64DecryptUtils.decrypt(new byte[]{
            }, 202));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns a new map holding only the listed keys that params contains, and a key mapped to
     * null is copied as null. Null or empty params or keys give an empty map, and iteration order
     * follows HashMap, not the order of keys.
     */
    public static Map<String, String> filterKeys(Map<String, String> params, String[] keys) {
        Map<String, String> desMap = new HashMap<>();
        if (params != null && !params.isEmpty() && keys != null) {
            if (keys.length > 0) {
                for (String key : keys) {
                    if (params.containsKey(key)) {
                        desMap.put(key, params.get(key));
                    }
                }

                return desMap;
            }
        }
        return desMap;
    }

    /**
     * Returns the shared static array itself, not a copy, so a caller's change to it is seen by
     * every later caller.
     */
    public static String[] getKeys() {
        return keys;
    }
}
