package app.util;

/** Key names and separators that several parts share. */
public final class StringTable {
    /** Prefix of the fallback meta-data keys. */
    public static final String LOG_TAG = "sdk_";
    public static final String KEY_CHANNEL = "channel";
    public static final String COUNTRY_CODE = "country_code";
    public static final String SECTION_SEPARATOR = "section";

    private StringTable() {
    }
}
