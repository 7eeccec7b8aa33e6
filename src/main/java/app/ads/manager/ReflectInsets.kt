/*
 * Reads notch data from classes loaded by name through the context's class loader, calling their
 * static no-argument methods by reflection. getStatusBarInset reads a boolean flag and an int
 * array, takes the second array element as the inset height when the flag is set, and places it
 * with rotationInsets. hasNotch returns the result of a static boolean method on another loaded
 * class, or false if that class or method cannot be found.
 */
package app.ads.manager

import android.content.Context
import android.graphics.Rect

import com.android.lib.string.decrypt.Base64DecryptUtils
import com.android.lib.string.decrypt.HexDecryptUtils

import java.lang.reflect.InvocationTargetException

class ReflectInsets : DefaultInsets() {
    // Vendor flag and inset array are read through static methods found by reflection
    override fun getStatusBarInset(context: Context): Rect {
        var h = 0
        try {
            val cls = context.classLoader.loadClass(HexDecryptUtils.decrypt(byteArrayOf(), 146))
            val get = cls.getMethod(Base64DecryptUtils.decrypt(byteArrayOf(), 194))
            // The Class object is passed as the receiver; for a static method, invoke ignores the
            // receiver.
            val result1 = get.invoke(cls) as Boolean
            val getArray = cls.getMethod(HexDecryptUtils.decrypt(byteArrayOf(), 104))
            val result2 = getArray.invoke(cls) as IntArray
            if (result1) {
                // The height is taken from index 1. A shorter array throws, the broad catch keeps
                // h at 0, and every edge of the returned Rect is 0.
                h = result2[1].toString().toInt()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rotationInsets(context, h)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasNotch(context: Context): Boolean {
        return hasReflectCutout(context)
    }

    private fun hasReflectCutout(context: Context): Boolean {
        var ret = false
        try {
            val cls = context.classLoader.loadClass(HexDecryptUtils.decrypt(byteArrayOf(), 148))
            val get = cls.getMethod(Base64DecryptUtils.decrypt(byteArrayOf(), 50))
            // IllegalAccessException and InvocationTargetException from invoke are not caught
            // here; they propagate to the caller, as the @Throws on hasNotch declares.
            ret = get.invoke(cls) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return ret
    }
}
