/*
 * Reads the id by querying a content provider and taking one named column from the first row of
 * the result. An empty string comes back when there is no resolver, no cursor, no row or no such
 * column.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public final class ContentProviderOaidProvider extends IdReader {
    private Context context;

    public ContentProviderOaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String getOaid() {
        final Uri uri = Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 238));

        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return "";
        }

        final Cursor cursor = resolver.query(uri, null, null, null, null);

        String oaid = "";
        if (cursor != null) {
            // moveToNext moves to the first row; an empty cursor gives index -1, so the column
            // read is skipped and the cursor is still closed.
            int index = cursor.moveToNext() ? cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 182)) : -1;
            if (index >= 0) {
                oaid = cursor.getString(index);
            }
            cursor.close();
        }

        return oaid;
    }
}
