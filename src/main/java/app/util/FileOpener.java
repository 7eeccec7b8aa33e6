/*
 * Starts an activity to view the given file with a MIME type chosen per branch, and does nothing
 * for a null file. On API 24 and above it shares the file through a FileProvider content URI with
 * read permission. Below that it uses a plain file URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

public class FileOpener {
    public static void openFile(Context context, File file) {
        if (file != null) {
            Intent intent;
            Uri uri;
            String type;
            if (Build.VERSION.SDK_INT >= 24) {
                intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 78));
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content URI.
                intent.setFlags(1);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + Base64DecryptUtils.decrypt(new byte[]{}, 83), file);
                type = HexDecryptUtils.decrypt(new byte[]{}, 15);
            } else {
                intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 162));
                uri = Uri.fromFile(file);
                type = Base64DecryptUtils.decrypt(new byte[]{}, 236);
            }
            intent.setDataAndType(uri, type);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when context is not an
            // Activity.
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }
}
