/*
 * Queries a content provider URI and returns the string in one named column of the first row, or
 * an empty string if the cursor is null, the column is missing or anything throws.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public final class CursorIdReader extends IdReader {
    private Context context;

    public CursorIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        String result = "";
        try {
            Uri uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 164));
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, new String[]{}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int id_index = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 59));
                // getColumnIndex returns -1 for an unknown column, so this check keeps the result
                // at "" in that case.
                if (id_index >= 0) {
                    result = cursor.getString(id_index);
                }
                cursor.close();
            }
            return result;
        } catch (Throwable th) {
            return "";
        }
    }
}
