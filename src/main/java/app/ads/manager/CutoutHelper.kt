/*
 * Supplies notch-aware status bar insets on top of DefaultInsets. getStatusBarInset looks up a
 * dimension resource whose name, type and package are built at runtime, and passes its pixel
 * height to rotationInsets. When that resource is absent or zero, it falls back to the base inset.
 * hasNotch compares a string read reflectively through invokeStringStatic against a fixed value,
 * and invokeStringStatic loads its class from targetClassName.
 */
package app.ads.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect

import com.android.lib.string.decrypt.Base64DecryptUtils
import com.android.lib.string.decrypt.HexDecryptUtils

internal class CutoutHelper : DefaultInsets() {

    @JvmField
    val targetClassName =
        Base64DecryptUtils.decrypt(byteArrayOf(), 11)

    override fun getStatusBarInset(context: Context): Rect {
        val cutoutHeightId = context.resources.getIdentifier(
            HexDecryptUtils.decrypt(byteArrayOf(), 190),
            Base64DecryptUtils.decrypt(byteArrayOf(), 193),
            Base64DecryptUtils.decrypt(byteArrayOf(), 24)
        )
        val cutoutHeight =
            if (cutoutHeightId > 0) context.resources.getDimensionPixelSize(
                cutoutHeightId
            ) else 0
        // A missing identifier (getIdentifier returns 0) and a zero-height dimension both end
        // here, so rotationInsets only ever receives a positive height.
        if (cutoutHeight == 0) {
            return super.getStatusBarInset(context)
        }
        return rotationInsets(context, cutoutHeight)
    }

    override fun hasNotch(context: Context): Boolean {
        return invokeStringStatic(
            Base64DecryptUtils.decrypt(byteArrayOf(), 122),
            Base64DecryptUtils.decrypt(byteArrayOf(), 252)
        ) == HexDecryptUtils.decrypt(byteArrayOf(), 138)
    }

    /** Reflectively calls a static (String, String) method; returns [def] on any failure. */
    @SuppressLint("PrivateApi")
    fun invokeStringStatic(
        key: String,
        def: String
    ): String {
        val clz: Class<*>
        try {
            clz = Class.forName(targetClassName)
            val method = clz.getMethod(
                HexDecryptUtils.decrypt(byteArrayOf(), 80),
                String::class.java,
                String::class.java
            )
            // The class object is passed as the receiver; for a static method Method.invoke
            // ignores it.
            return method.invoke(clz, key, def) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ignore: Throwable) {
        }
        // Any failure to load the class, find the method, invoke it or cast the result lands here,
        // so hasNotch then compares def itself.
        return def
    }
}
