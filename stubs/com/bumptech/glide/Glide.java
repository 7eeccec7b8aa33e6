// Stand-in for the Glide image library (an AAR over AndroidX that no registry here serves): the called
// chains only: Glide.with(context).asBitmap().load(url).submit().get(), which fetches and decodes the image,
// and Glide.with(context).load(resId).into(view), which sets the drawable as it is (no GIF animation).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

public class Glide {
    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }

    /** A drawable resource, set on the view as it is (no GIF animation). */
    public RequestBuilder<Object> load(Integer resourceId) {
        return new RequestBuilder<>().load(resourceId);
    }
}
