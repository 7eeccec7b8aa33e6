package com.vivo.unionsdk.network;

import java.io.InputStream;

/** A listener that takes the raw body (a download) instead of parsed JSON. */
public interface DataLoadCallback extends DataLoadListener {
    void onStreamLoaded(InputStream in);

    /** A stream load has no parsed answer. */
    @Override
    default void onDataLoadSucceeded(DataResponse data) {
    }
}
