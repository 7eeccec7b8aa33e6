/*
 * Masks a string for display in one of three ways chosen by StringValidator. Input accepted by
 * isValidInput is split, and only the first piece is shortened before the second piece is
 * re-appended. Input accepted by isValidFormat has characters 3 to 6 replaced. Any other input
 * keeps a short prefix and its last character.
 */
package com.vivo.sdkplugin.loginstate;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.validate.StringValidator;

public class MaskUtils {
    public static String mask(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (StringValidator.isValidInput(str)) {
            String[] s = str.split(HexDecryptUtils.decrypt(new byte[]{}, 42));
            int length = s[0].length();
            // Prefix length is length minus 3, capped at 4: a first piece of 6 characters keeps 3
            // plus its last character, and one of 10 keeps 4 plus its last character. A piece of 3
            // characters or fewer skips this branch and the input is returned unchanged.
            if (length > 3) {
                int len = length - 3;
                int end;
                if (len <= 4) {
                    end = len;
                } else {
                    end = 4;
                }
                str = s[0].substring(0, end) + HexDecryptUtils.decrypt(new byte[]{}, 122) + s[0].substring(s[0].length() - 1) + Base64DecryptUtils.decrypt(new byte[]{}, 218) + s[1];
                return str;
            }
        } else if (StringValidator.isValidFormat(str)) {
            // Keeps indexes 0 to 2 and everything from index 7 on, so the input needs at least 7
            // characters.
            str = str.substring(0, 3) + HexDecryptUtils.decrypt(new byte[]{}, 11) + str.substring(7);
            return str;
        } else {
            int length = str.length();
            if (length > 3) {
                int len = length - 3;
                int end;
                if (len <= 4) {
                    end = len;
                } else {
                    end = 4;
                }
                str = str.substring(0, end) + HexDecryptUtils.decrypt(new byte[]{}, 123) + str.substring(str.length() - 1);
                return str;
            } else if(length == 3) {
                str = str.substring(0, 1)+ Base64DecryptUtils.decrypt(new byte[]{}, 157) + str.substring(str.length() - 1);
            } else if(length == 2) {
                str = str.substring(0, 1)+ Base64DecryptUtils.decrypt(new byte[]{}, 176);
            }
        }
        return str;
    }
}
