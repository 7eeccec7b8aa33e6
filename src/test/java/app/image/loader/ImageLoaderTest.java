/*
 * Checks ImageLoader's disk path. A 4x4 PNG is written to the cache directory and its URL is
 * mapped to the file in pathCache. Only that URL counts as cached and decodes to a bitmap, while
 * an unmapped URL reports an error.
 */
package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Records whichever callback the loader makes, so the test can assert on the bitmap or the
     * error afterwards.
     */
    private static final class Result implements ImageLoader.ImageLoadCallback {
        Bitmap bitmap;
        String error;

        public void onSuccess(String key, Bitmap b) { bitmap = b; }

        public void onFailure2(String key, String e) { error = e; }
    }

    @Test
    public void onlyAKnownPathCountsAsCachedAndLoadsFromDisk() throws Exception {
        ImageLoader loader = ImageLoader.getDefaultLoader();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(png.toPath(), out.toByteArray());
        // The cache check uses this URL-to-file map, not the file system alone.
        loader.pathCache.put("http://127.0.0.1/icon.png", png.getPath());

        assertTrue(loader.isCached("http://127.0.0.1/icon.png"));
        assertFalse(loader.isCached("http://127.0.0.1/other.png"));

        Result result = new Result();
        new ImageLoader.DiskLoadTask(loader, "http://127.0.0.1/icon.png", result).doWork();
        // The task's result is asserted only after the main looper runs, since that is where the
        // success callback is delivered.
        ShadowLooper.idleMainLooper();
        assertNotNull(result.bitmap);
        // The decoded width matches the 4 pixels written, so it is this file that was loaded.
        assertEquals(4, result.bitmap.getWidth());

        Result missing = new Result();
        loader.loadFromDisk("http://127.0.0.1/other.png", missing);
        // Asserted without running the looper, so an unmapped URL reports its failure before
        // loadFromDisk returns.
        assertNotNull(missing.error);
    }
}
