// Stand-in for Glide's RequestBuilder (see Glide): a bitmap request for one URL.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.FutureTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestBuilder<T> {
    private String url;
    private Integer resourceId;

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public void into(android.widget.ImageView view) {
        if (resourceId != null) {
            view.setImageResource(resourceId);
        }
    }

    @SuppressWarnings("unchecked")
    public FutureTarget<T> submit() {
        final String source = url;
        Future<T> future = Executors.newSingleThreadExecutor().submit(() -> {
            try (InputStream in = new URL(source).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IllegalStateException("Not an image: " + source);
                }
                return (T) bitmap;
            }
        });
        return new FutureTarget<>(future);
    }
}
