/*
 * Reports a notch when the package manager lists a given system feature, and inherits its insets
 * from DefaultInsets.
 */
package app.ads.manager

import android.content.Context

import com.android.lib.string.decrypt.Base64DecryptUtils

class FeatureInsets : DefaultInsets() {
    override fun hasNotch(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(Base64DecryptUtils.decrypt(byteArrayOf(), 72))
    }
}
