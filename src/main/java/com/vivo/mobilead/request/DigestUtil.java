/*
 * Hashes a string with a MessageDigest whose algorithm name is decoded at run time, and returns
 * the digest as lowercase hexadecimal text with two characters per digest byte.
 */
package com.vivo.mobilead.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
  public static final String digestHex(String input) throws NoSuchAlgorithmException {


    char cArray[]  = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
               'A', 'B', 'C', 'D', 'E', 'F' };

    String result = "";
    try {
      byte[] encode = input.getBytes();
      MessageDigest md = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{52, 97, 87, 81, 10}, 172));
      md.update(encode);
      byte[] strTemp = md.digest();
      int j = strTemp.length;
      // two hex characters per digest byte
      char[] str = new char[j * 2];
      int k = 0;
      for (int i = 0; i < j; i++) {
        byte byte0 = strTemp[i];
        // The byte is widened to an int before the shift, and the mask keeps only the high nibble:
        // 0xA7 (-89) gives index 10 ('A'), then the low nibble gives '7'.
        str[k++] = cArray[byte0 >>> 4 & 0xf];
        str[k++] = cArray[byte0 & 0xf];
      }
      // The lookup table holds uppercase letters, so lowering the case here turns "A7" into "a7".
      result = new String(str).toLowerCase();
    } catch (Exception e) {
      throw e;
    }
    return result;
  }
}
