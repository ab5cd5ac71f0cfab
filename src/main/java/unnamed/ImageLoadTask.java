/*
 * Background task that opens one uri, decodes it into a bitmap, optionally scales it, and hands
 * the result to the owner on the UI thread. The stream source is picked by the uri's scheme, and
 * an IOException ends as a null bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Decodes the image at a file (or bare path), content or http(s) uri; on success the owner's body holds the bitmap. */
public final class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {
    final Context context;
    final int width;
    final int height;
    final PlayerChannelHandler owner;

    public ImageLoadTask(Context context, int width, int height, PlayerChannelHandler owner) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.owner = owner;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        Uri uri = uris[0];
        String scheme = uri.getScheme();
        // No scheme is treated as a plain file path; any scheme other than file, http and https
        // goes to the content resolver.
        try (InputStream in = scheme == null || "file".equals(scheme) ? new FileInputStream(uri.getPath())
                : "http".equals(scheme) || "https".equals(scheme) ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            // Try-with-resources closes the stream on every path, including failures.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scaling needs both sizes positive, otherwise the decoded size is kept; when both are
            // given the bitmap is stretched to exactly that size.
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (IOException e) {
            // Failure is logged and turned into null, which onPostExecute then stores.
            Log.w("ImageLoadTask", "Unable to load " + uri, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread and overwrites body even with null.
        owner.body = bitmap;
    }
}
