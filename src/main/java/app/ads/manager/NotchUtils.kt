/*
 * Detects a notch and computes the safe area of an activity's window, choosing the source by API
 * level. Above Android P it reads the window's DisplayCutout. On O and P it picks a DefaultInsets
 * subclass by Build.BRAND. Below O it reports no notch and no insets. getSafeInsets starts from
 * the window's visible display frame and shrinks it by the insets found, so without a notch the
 * result is the visible frame itself.
 */
package app.ads.manager

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi

import com.android.lib.string.decrypt.Base64DecryptUtils
import com.android.lib.string.decrypt.HexDecryptUtils

import java.lang.reflect.InvocationTargetException
import java.util.Locale

object NotchUtils {
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun hasNotch(activity: Activity): Boolean {
        // The test is strictly greater than P, so API 28 itself takes the vendor branch, even
        // though getDisplayCutout needs only API 28.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val cutout: DisplayCutout? = getDisplayCutout(activity)
            cutout != null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notch = getVendorInsets()
            notch.hasNotch(activity)
        } else {
            false
        }
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getSafeInsets(activity: Activity): Rect {
        val safeRect = getWindowVisibleFrame(activity)
        val safeInsets: Rect = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            getCutoutInsets(activity)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getVendorSafeInsets(activity)
        } else {
            Rect(0, 0, 0, 0)
        }
        // Each inset moves its edge inward. For example, a frame of (0, 0, 1080, 2340) with a top
        // inset of 80 becomes (0, 80, 1080, 2340).
        safeRect.left += safeInsets.left
        safeRect.top += safeInsets.top
        safeRect.right -= safeInsets.right
        safeRect.bottom -= safeInsets.bottom
        return safeRect
    }

    private fun getWindowVisibleFrame(activity: Activity): Rect {
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    // Picks the vendor-specific inset helper by device brand
    @RequiresApi(api = 26)
    private fun getVendorInsets(): DefaultInsets {
        // The brand is upper-cased with Locale.ROOT so the match does not depend on the device
        // locale. Any brand not listed falls back to DefaultInsets, which reports no notch.
        return when (getBrand().uppercase(Locale.ROOT)) {
            HexDecryptUtils.decrypt(byteArrayOf(), 246) -> {
                ReflectInsets()
            }
            Base64DecryptUtils.decrypt(byteArrayOf(), 191) -> {
                FeatureInsets()
            }
            HexDecryptUtils.decrypt(byteArrayOf(), 210) -> {
                CutoutHelper()
            }
            Base64DecryptUtils.decrypt(byteArrayOf(), 49) -> {
                FlagReflector()
            }
            else -> {
                DefaultInsets()
            }
        }
    }

    private fun getBrand(): String {
        return Build.BRAND
    }

    @RequiresApi(api = 28)
    private fun getDisplayCutout(activity: Activity): DisplayCutout? {
        // rootWindowInsets is null while the decor view is not attached to a window. That yields
        // null, so hasNotch reports false and getCutoutInsets returns an empty Rect.
        return activity.window.decorView.rootWindowInsets?.displayCutout
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun getVendorSafeInsets(activity: Activity): Rect {
        val notchUtil = getVendorInsets()
        // Without a notch the vendor's status-bar inset is not used, and the empty Rect leaves the
        // visible frame unchanged.
        return if (notchUtil.hasNotch(activity)) {
            notchUtil.getStatusBarInset(activity)
        } else {
            Rect()
        }
    }

    @RequiresApi(api = 28)
    private fun getCutoutInsets(activity: Activity): Rect {
        return getDisplayCutout(activity)?.let {
            Rect(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom)
        } ?: Rect()
    }
}
