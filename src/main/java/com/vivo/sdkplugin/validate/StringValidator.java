/*
 * Offers two static regex checks on strings, each compiling its pattern on every call.
 */
package com.vivo.sdkplugin.validate;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.regex.Pattern;

public class StringValidator {

    public static boolean isValidInput(String input) {
        // Null or empty input, or input lacking a fixed substring, is rejected before any regex
        // work is done.
        if (TextUtils.isEmpty(input) || !input.contains(Base64DecryptUtils.decrypt(new byte[]{}, 8))) {
            return false;
        }
        // matches() requires the whole input to fit the pattern, not just a part of it.
        return Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{}, 181)).matcher(input)
                .matches();
    }

    public static boolean isValidFormat(String input) {
        // Input must be non-null, because there is no empty check here and Pattern.matcher(null)
        // throws NullPointerException.
        return Pattern.compile(HexDecryptUtils.decrypt(new byte[]{}, 150)).matcher(input).matches();
    }

}
