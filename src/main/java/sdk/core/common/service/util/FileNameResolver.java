package sdk.core.common.service.util;

import android.content.Context;

import app.ui.facade.TextFacade;

/** Maps a packaged page's name to the file name it is stored under. */
public final class FileNameResolver {
    private static FileNameResolver instance;

    private FileNameResolver() {
    }

    public static synchronized FileNameResolver getInstance(Context context) {
        if (instance == null) {
            instance = new FileNameResolver();
        }
        return instance;
    }

    public String resolve(String name) {
        return TextFacade.shared().decodeText(name);
    }
}
