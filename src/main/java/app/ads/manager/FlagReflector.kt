/*
 * Reports a notch when a static boolean method reached by reflection returns true for either of
 * two bit flags, 0x20 or 0x8. Both flags are queried separately through getFlag and the results
 * are ORed, so both calls always run.
 */
package app.ads.manager

import android.annotation.SuppressLint
import android.content.Context

import com.android.lib.string.decrypt.HexDecryptUtils

import java.lang.reflect.InvocationTargetException

internal class FlagReflector : DefaultInsets() {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun hasNotch(context: Context): Boolean {
        var ret = false
        // The non-short-circuit or means the second query still runs after the first returns true,
        // and any exception it throws still propagates.
        ret = ret or getFlag(0x00000020)
        ret = ret or getFlag(0x00000008)
        return ret
    }

    /** Reflectively queries a static boolean flag; false if the class or method is missing. */
    @SuppressLint("PrivateApi")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getFlag(key: Int): Boolean {
        try {
            val className = HexDecryptUtils.decrypt(byteArrayOf(), 96)
            val targetClass = Class.forName(className)
            val method = targetClass.getMethod(
                HexDecryptUtils.decrypt(byteArrayOf(), 2),
                Int::class.javaPrimitiveType
            )
            return method.invoke(targetClass, key) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        // Only ClassNotFoundException and NoSuchMethodException lead to false. Access and
        // invocation errors propagate to the caller, as the @Throws annotation declares.
        return false
    }
}
