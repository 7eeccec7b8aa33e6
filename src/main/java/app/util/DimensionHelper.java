/*
 * Looks up a resource identifier by name, type and package and returns that dimension in pixels.
 * It returns 0 when getIdentifier finds nothing, since getIdentifier returns 0 in that case.
 */
package app.util;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class DimensionHelper {
    public static int getDimensionSize(Context context) {
        int identifier = context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 238), Base64DecryptUtils.decrypt(new byte[]{}, 116), HexDecryptUtils.decrypt(new byte[]{}, 75));
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }
}
