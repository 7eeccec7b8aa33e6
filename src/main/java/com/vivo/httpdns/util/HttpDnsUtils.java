/*
 * Static helpers for the DNS layer: address and domain checks, string joining and splitting, array
 * filtering, digest hashing to hex, cache-key building, and block-list filtering of hosts and
 * record addresses. The static initializer decrypts the address pattern and hex table once; other
 * separators and names are decrypted at each call. buildCacheKey prefixes the network id from
 * NetworkState, so keys differ between networks. filterRecordIps rewrites a DnsRecord's addresses
 * in place.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.dispatch.IpVersion;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDnsUtils {
    /**
     * Compiled once; isIpAddress requires a whole-string match.
     */
    private static Pattern ipPattern;
    /**
     * Lookup table that toHex indexes with nibble values 0 to 15.
     */
    private static final char[] hexDigits;
    private static final String privateText;
    public static final String publicText;
    private static final String otherPrivateText;

    static {
        ipPattern = Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{}, 201));
        hexDigits = HexDecryptUtils.decrypt(new byte[]{}, 61).toCharArray();
        privateText = Base64DecryptUtils.decrypt(new byte[]{}, 119);
        publicText = Base64DecryptUtils.decrypt(new byte[]{}, 111);
        otherPrivateText = Base64DecryptUtils.decrypt(new byte[]{}, 159);
    }

    /**
     * Null returns null and an empty array returns an empty string; the separator goes only
     * between elements, so three items get two separators.
     */
    public static String join(String[] array) {
        if (array == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                if (i != 0) {
                    sb.append(HexDecryptUtils.decrypt(new byte[]{}, 166));
                }
                sb.append(array[i]);
            }
            return sb.toString();
        }
    }

    public static boolean isIpAddress(String ip) {
        if (ip == null) {
            return false;
        }
        if (ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        if (ip.equals("")) {
            return false;
        }

        Matcher match = ipPattern.matcher(ip);
        return match.matches();
    }

    private boolean checkReachable(String ip) {
        try {
            long start = System.currentTimeMillis();
            InetAddress.getByName(ip).isReachable(1000);
            // Elapsed milliseconds of the probe, logged only when logging is enabled.
            long cost = System.currentTimeMillis() - start;

            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 18), Base64DecryptUtils.decrypt(new byte[]{}, 74) + cost);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns an empty string when the digest name is unavailable; otherwise returns the digest as
     * two toHex characters per byte.
     */
    public static String hashToHex(String input) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 60));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 128),
                        Base64DecryptUtils.decrypt(new byte[]{}, 119), e);
            }
        }

        if (digest == null) {
            return "";
        }
        digest.update(input.getBytes(), 0, input.length());
        return toHex(digest.digest());
    }

    public static String[] splitToArray(String split) {
        // Null or empty input gives an empty array, not one empty element; split reads the
        // separator as a regular expression and drops trailing empty strings.
        if (TextUtils.isEmpty(split)) {
            return new String[0];
        }
        return split.split(Base64DecryptUtils.decrypt(new byte[]{}, 39));
    }

    /**
     * Same flow as hashToHex, but with a second digest name.
     */
    public static String hashToHexSecondary(String input) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 221));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 121),
                        Base64DecryptUtils.decrypt(new byte[]{}, 235), e);
            }
        }

        if (digest == null) {
            return "";
        }
        digest.update(input.getBytes(), 0, input.length());
        return toHex(digest.digest());
    }

    public static String trimOrEmpty(String param) {
        // Null and empty both give ""; a string of only whitespace trims to "".
        return (param == null || TextUtils.isEmpty(param)) ? "" : param.trim();
    }

    /**
     * With empty excludes the source array itself is returned. Otherwise the result starts with
     * every exclude entry and then adds the source entries not among them: source {a,b,c} with
     * excludes {b,x} gives {b,x,a,c}.
     */
    public static String[] excludeValues(String[] source, String[] excludes) {
        if (source == null || source.length <= 0) {
            return new String[0];
        } else if (excludes == null || excludes.length <= 0) {
            return source;
        } else {
            List<String> excludeList = Arrays.asList(excludes);
            List<String> reslutList = new ArrayList<>();
            reslutList.addAll(excludeList);
            for (String s : source) {
                if (!excludeList.contains(s)) {
                    reslutList.add(s);
                }
            }
            return reslutList.toArray(new String[0]);
        }
    }


    public static String buildCacheKey(String host, IpVersion version) {
        if (version == IpVersion.UNKNOWN) {
            // UNKNOWN is rejected with an exception before any key is built.
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 201));
        }

        StringBuilder builder = new StringBuilder();

        builder.append(host);

        // V4 and V6 each append their own pair of suffixes; any other value takes the default
        // pair.
        switch (version) {
            case V4:
                builder.append(HexDecryptUtils.decrypt(new byte[]{}, 243));
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 89));
                break;
            case V6:
                builder.append(HexDecryptUtils.decrypt(new byte[]{}, 185));
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 166));
                break;
            default:
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 14));
                builder.append(HexDecryptUtils.decrypt(new byte[]{}, 47));
                break;
        }

        // With the network id as prefix, the same host and version give different keys on
        // different networks.
        return NetworkState.getNetworkId() + Base64DecryptUtils.decrypt(new byte[]{}, 120) + builder.toString();
    }

    /**
     * Accepts 1 to 255 characters, all ASCII letters, digits, dots or hyphens; label shape, such
     * as empty labels or a leading hyphen, is not checked.
     */
    public static boolean isValidDomain(String hostName) {

        try {
            if (TextUtils.isEmpty(hostName)) {
                return false;
            }

            char[] hostNamechar = hostName.toCharArray();

            if (hostNamechar.length <= 0 || hostNamechar.length > 255) {
                return false;
            }

            for (char c : hostNamechar) {
                if (!(c >= 'A' && c <= 'Z')
                        && !(c >= 'a' && c <= 'z')
                        && !(c >= '0' && c <= '9')
                        && !(c == '.')
                        && !(c == '-')) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String toHex(byte[] bs) {
        // Each byte becomes two characters, high nibble first: 0xAB gives hexDigits[10] then
        // hexDigits[11]. Masking with 0xff keeps negative bytes in the range 0 to 255.
        char[] result = new char[bs.length * 2];
        for (int i = 0; i < bs.length; i++) {
            int bi = 0xff & bs[i];
            int base = i * 2;
            result[base] = hexDigits[bi >>> 4];
            result[base + 1] = hexDigits[bi & 0xf];
        }
        return new String(result);
    }

    /**
     * Returns false for a null or invalid record, and when every address is dropped, in which case
     * the record is left unchanged. With no block list it returns true and changes nothing.
     */
    public static boolean filterRecordIps(DnsRecord record, String[] blockIps) {
        if (record == null || record.isInvalid()) {
            return false;
        }
        if (blockIps == null || blockIps.length == 0) {
            return true;
        }

        List<String> newIps = new ArrayList<>();

        for (String ip : record.getIps()) {
            if (!TextUtils.isEmpty(ip)) {
                boolean blocked = false;
                for (String blockIp : blockIps) {
                    if (!TextUtils.isEmpty(blockIp)) {
                        // An entry with this prefix gets another prefix added in front; the entry
                        // then blocks an address by exact text or as a whole-string regular
                        // expression.
                        if (blockIp.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 119))) {
                            blockIp = HexDecryptUtils.decrypt(new byte[]{}, 129) + blockIp;
                        }

                        // String.matches throws PatternSyntaxException when an entry is not a
                        // valid regular expression.
                        if (blockIp.equals(ip) || ip.matches(blockIp)) {
                            blocked = true;
                            break;
                        }
                    }

                }


                // Empty addresses are dropped along with blocked ones.
                if (!blocked) {
                    newIps.add(ip);
                }
            }
        }

        if (newIps.isEmpty()) {
            return false;
        }

        String[] keepIps = new String[newIps.size()];
        for (int i = 0, len = newIps.size(); i < len; i++) {
            keepIps[i] = newIps.get(i);
        }
        // Replaces the record's array in place, so the caller's record keeps only the surviving
        // addresses, in their original order.
        record.setIps(keepIps);

        return true;
    }

    /**
     * An empty host counts as blocked and a null list blocks nothing. Each non-empty entry blocks
     * by exact match, then, after a possible prefix rewrite, as a whole-string regular expression.
     */
    public static boolean isNotBlocked(String host, String[] blockHosts) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else if (blockHosts == null) {
            return true;
        }
        for (String blockHost : blockHosts) {
            if (TextUtils.isEmpty(blockHost))
                continue;

            if (blockHost.equals(host)) {
                return false;
            } else if (blockHost.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 177))) {
                blockHost = HexDecryptUtils.decrypt(new byte[]{}, 34) + blockHost;
            }

            if (host.matches(blockHost)) {
                return false;
            }
        }


        return true;
    }

    /**
     * Keeps source order and duplicates and drops entries equal to any exclude: {a,b,a,c} minus
     * {a} gives {b,c}. With empty excludes the source array itself is returned.
     */
    public static String[] removeEntries(String[] source, String[] excludes) {
        if (source == null || source.length <= 0) {
            return new String[0];
        } else if (excludes == null || excludes.length <= 0) {
            return source;
        } else {
            List<String> excludeList = Arrays.asList(excludes);
            List<String> reslutList = new ArrayList<>();
            for (String s : source) {
                if (!excludeList.contains(s)) {
                    reslutList.add(s);
                }
            }
            return reslutList.toArray(new String[0]);
        }
    }



}
