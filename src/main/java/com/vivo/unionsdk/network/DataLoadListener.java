/*
 * Callback pair for a request: a parsed answer on success, or a LoadError on failure.
 */
package com.vivo.unionsdk.network;

public interface DataLoadListener {
    void onDataLoadSucceeded(DataResponse data);

    void onDataLoadFailed(LoadError error);
}
