/*
 * Wraps ContentResolver calls to a fixed set of provider URIs chosen by an integer type code.
 * queryString builds the URI for types 0 to 5 and returns one column from the first row.
 * bulkInsert builds the URI for types 6 and 7 and reports whether any rows went in. Either method
 * returns at once on an unknown code without touching the resolver, and it logs exceptions rather
 * than throwing them.
 */
package com.vivo.mobilead.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class ProviderAccess {
  private Context context;

  public ProviderAccess(Context context) {
    this.context = context;
  }

  public String queryString(int type, String key) {
    Uri uri;
    // Types 1, 2 and 4 append key to their base URI, types 0, 3 and 5 ignore key, and any other
    // code leaves uri null.
    switch (type) {
      case 0:
        uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 79));
        break;
      case 1:
        uri = Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 242) + key);
        break;
      case 2:
        uri = Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 39) + key);
        break;
      case 3:
        uri = Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 222));
        break;
      case 4:
        uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 192) + key);
        break;
      case 5:
        uri = Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 123));
        break;
      default:
        uri = null;
        break;
    }
    if (uri == null) {
      return null;
    }
    Cursor cursor = null;
    String result = null;
    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor != null) {
        // Only the first row is read, so an empty cursor leaves result null.
        if (cursor.moveToNext()) {
          int index = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 115));
          result = cursor.getString(index);
        }
      } else {
        // A null cursor is logged at debug level and yields null.
        DebugLog.d(HexDecryptUtils.decrypt(new byte[]{}, 25),
            HexDecryptUtils.decrypt(new byte[]{}, 199));
      }
    } catch (Exception e) {
      DebugLog.e(Base64DecryptUtils.decrypt(new byte[]{}, 96),
          Base64DecryptUtils.decrypt(new byte[]{}, 95));
    } finally {
      // Closed in finally so the cursor is released even when reading the column throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public boolean bulkInsert(int type, String key, ContentValues[] values) {
    Uri uri;
    // Only 6 and 7 are accepted, and each appends key to its own base URI.
    switch (type) {
      case 6:
        uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 108) + key);
        break;
      case 7:
        uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 252) + key);
        break;
      default:
        uri = null;
    }

    if (uri == null) {
      return false;
    }

    try {
      int num = context.getContentResolver().bulkInsert(uri, values);
      DebugLog.d(HexDecryptUtils.decrypt(new byte[]{}, 125),
          Base64DecryptUtils.decrypt(new byte[]{}, 227) + num);
      // Returns true when the provider reports at least one inserted row; for example a count of 3
      // gives true and 0 gives false.
      return num != 0;

    } catch (Exception e) {
      // A failure is logged and falls through to return false.
      DebugLog.e(Base64DecryptUtils.decrypt(new byte[]{}, 216),
          HexDecryptUtils.decrypt(new byte[]{}, 148));
    }

    return false;

  }
}
