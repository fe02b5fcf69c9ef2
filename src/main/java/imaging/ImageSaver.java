package imaging;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap into the shared image collection (the gallery) under a display name.
 */
public class ImageSaver {
    private final Context context;
    private int mode;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * The compression format, as an index into Bitmap.CompressFormat: 0 JPEG, 1 PNG.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void save(String name, Bitmap bitmap) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.values()[mode];
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
