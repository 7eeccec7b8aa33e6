/*
 * Computes a status-bar inset as a Rect and reports whether the device has a notch.
 * Vendor-specific subclasses override both methods. getStatusBarInset looks up a dimension
 * resource by identifier and passes its pixel height to rotationInsets. rotationInsets puts that
 * height on one edge of a Rect, chosen by the display rotation. hasNotch returns false here, so a
 * subclass that does not override it never reports a notch.
 */
package app.ads.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Display
import android.view.Surface
import android.view.WindowManager

import com.android.lib.string.decrypt.Base64DecryptUtils
import com.android.lib.string.decrypt.HexDecryptUtils

import java.lang.reflect.InvocationTargetException

open class DefaultInsets {

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    open fun getStatusBarInset(context: Context): Rect {
        var h = 0
        val resId: Int = context.resources.getIdentifier(Base64DecryptUtils.decrypt(byteArrayOf(), 156), HexDecryptUtils.decrypt(byteArrayOf(), 129), HexDecryptUtils.decrypt(byteArrayOf(), 219))
        // getIdentifier returns 0 when nothing matches, so h stays 0 and every edge of the
        // returned Rect is 0.
        if (resId > 0) {
            h = context.resources.getDimensionPixelOffset(resId)
        }
        return rotationInsets(context, h)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasNotch(context: Context): Boolean {
        return false
    }

    // Places the inset on the edge that the status bar occupies for the current rotation
    fun rotationInsets(context: Context, h: Int): Rect {
        val display: Display = (context.getSystemService(HexDecryptUtils.decrypt(byteArrayOf(), 111)) as WindowManager).defaultDisplay
        return when (display.rotation) {
            Surface.ROTATION_0 -> {
                Rect(0, h, 0, 0)
            }
            Surface.ROTATION_90 -> {
                Rect(h, 0, 0, 0)
            }
            Surface.ROTATION_270 -> {
                Rect(0, 0, h, 0)
            }
            else -> {
                // ROTATION_180 falls here, so an upside-down display gets no inset on any edge.
                Rect(0, 0, 0, 0)
            }
        }
    }
}
