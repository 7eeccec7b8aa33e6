/*
 * Decides whether a TLS peer certificate covers the host a connection was made to, as a
 * javax.net.ssl HostnameVerifier. verify takes the first peer certificate and passes it to
 * verifyHostname, which picks an IP or a DNS check depending on how the host string matches a
 * fixed pattern. Both checks read subject alternative names of one type through getSubjectAltNames
 * and succeed on the first entry that matches. DNS names must be printable ASCII and are
 * lowercased, then matchHostname compares them exactly or against a single leading-'*' wildcard.
 * The only instance state is the strictWildcard flag, which matchHostname reads.
 */
package com.vivo.unionsdk.hostname;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class StrictHostnameVerifier implements HostnameVerifier {
    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{}, 125));
    /**
     * When true, matchHostname rejects a wildcard whose part after the leading two characters has
     * no further dot, so a pattern such as "*.com" cannot match.
     */
    private final boolean strictWildcard;

    public StrictHostnameVerifier(boolean strictWildcard) {
        this.strictWildcard = strictWildcard;
    }

    /**
     * matches() requires the whole host string to fit the pattern, not just a part of it.
     */
    public static boolean isIpAddress(String hostname) {
        return IP_ADDRESS_PATTERN.matcher(hostname).matches();
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        // subject alternative name type 7: iPAddress
        List<String> altNames = getSubjectAltNames(certificate, 7);
        int m = altNames.size();
        // Compares case-insensitively and returns on the first equal entry; a certificate with no
        // iPAddress entries gives false.
        for (int i = 0; ; i++) {
            if (i >= m) {
                break;
            }
            if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyHostname(String hostname, X509Certificate certificate) {
        if (isIpAddress(hostname)) {
            return verifyIpAddress(hostname, certificate);
        }
        return verifyDnsName(hostname, certificate);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Index 0 is the peer's own certificate; the rest of the chain is not checked against
            // the host.
            X509Certificate certificate = (X509Certificate) session.getPeerCertificates()[0];
            return verifyHostname(hostname, certificate);
        } catch (SSLException e) {
            return false;
        }
    }

    private boolean verifyDnsName(String dnsName, X509Certificate x509Certificate) {
        if (!isPrintableAscii(dnsName)) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device's default locale; matchHostname
        // lowercases patterns the same way.
        dnsName = dnsName.toLowerCase(Locale.US);
        // subject alternative name type 2: dNSName
        List<String> altNames = getSubjectAltNames(x509Certificate, 2);
        int m = altNames.size();
        for (int i = 0; i < m; i++) {
            if (matchHostname(dnsName, altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list whose first element is the Integer name
     * type and whose second is the value; entries that are too short, of another type or with a
     * null value are skipped.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                // No extension, or an unparsable one, gives an empty list, so callers treat such a
                // certificate as matching nothing.
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAltNames) {
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer entryType = (Integer) entry.get(0);
                if (entryType == null || entryType.intValue() != type) {
                    continue;
                }
                String altName = (String) entry.get(1);
                if (altName != null) {
                    result.add(altName);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean matchHostname(String hostname, String pattern) {
        // Null or empty hosts, and hosts with the decoded leading or trailing marker, fail before
        // any comparison.
        if ((hostname == null) || (hostname.length() == 0) || (hostname.startsWith(HexDecryptUtils.decrypt(new byte[]{-17}, 193))) || (hostname.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 36)))) {
            return false;
        }
        if ((pattern == null) || (pattern.length() == 0) || (pattern.startsWith(HexDecryptUtils.decrypt(new byte[]{-85}, 133))) || (pattern.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 23)))) {
            return false;
        }
        // Host and pattern are each given a trailing '.' when the suffix check fails, so both end
        // in the same form before they are compared.
        if (!hostname.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 215))) {
            hostname = hostname + ".";
        }
        if (!pattern.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 37))) {
            pattern = pattern + ".";
        }
        if (!isPrintableAscii(pattern)) {
            return false;
        }
        pattern = pattern.toLowerCase(Locale.US);
        // A pattern without the decoded wildcard marker must equal the host exactly.
        if (!pattern.contains(HexDecryptUtils.decrypt(new byte[]{-120}, 162))) {
            return hostname.equals(pattern);
        }
        // wildcard pattern: only a single leading '*' is accepted
        if ((pattern.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 44))) && (pattern.indexOf('*', 1) == -1)) {
            // A host shorter than the pattern cannot fill the wildcard with at least one
            // character.
            if (hostname.length() < pattern.length()) {
                return false;
            }
            if (Base64DecryptUtils.decrypt(new byte[]{}, 196).equals(pattern)) {
                return false;
            }
            // Example with strictWildcard: pattern "*.example.com." gives substring "example.com",
            // which has a dot and passes; "*.com." gives "com" and is rejected.
            if (this.strictWildcard && pattern.substring(2, pattern.length() - 1).indexOf('.') < 0) {
                return false;
            }
            // Dropping the '*' leaves the suffix the host must end with.
            pattern = pattern.substring(1);
            if (!hostname.endsWith(pattern)) {
                return false;
            }
            int i = hostname.length() - pattern.length();
            if (i > 0) {
                if (!(hostname.lastIndexOf('.', i - 1) == -1)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isPrintableAscii(String value) {
        if (value == null) {
            return false;
        }
        // An empty string passes, because the loop ends at once and returns true.
        char[] chars = value.toCharArray();
        int k = chars.length;
        for (int i = 0; ; i++) {
            if (i >= k) {
                return true;
            }
            char c = chars[i];
            // Space, control characters, DEL and all non-ASCII characters fail the check.
            if ((c <= ' ') || (c >= 127)) {
                break;
            }
        }
        return false;
    }
}
