package analytics.event.payload;

/**
 * Request signing. The SDK's secret key and signing scheme are not in this tree, so signing stops
 * here: there is no key, and sign gives "", which the callers take as "send unsigned".
 */
public final class SignHelper {
    public static String getSecretKey() {
        return null;
    }

    public static String sign(String text, String key) {
        return "";
    }
}
