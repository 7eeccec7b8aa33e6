package com.vivo.unionsdk.check;

/** A meta-data value the SDK's manifest asks the app to carry. */
public class MetaDataEntry extends ComponentInfo {
    private final String value;

    public MetaDataEntry(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
