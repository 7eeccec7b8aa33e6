/*
 * Gets the id by loading a class by name through reflection, creating it with its no-argument
 * constructor and calling a named method that takes a Context and returns a String. A failure at
 * any of these steps yields an empty string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

public final class ReflectionOaidProvider extends IdReader {

    private Context context;

    public ReflectionOaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String getOaid() {
        final Class<?> clz;
        final Object obj;
        try {
            clz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 192));
            obj = clz.newInstance();
        } catch (Exception e) {
            return "";
        }
        final String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 146);
        try {
            final Method method = clz.getMethod(methodName, Context.class);
            // A null result from the invoked method is returned as null, not turned into an empty
            // string.
            final String oaid = (String) method.invoke(obj, context);
            return oaid;
        } catch (Exception e) {
        }

        return "";
    }
}
