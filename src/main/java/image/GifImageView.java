package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A photo viewer page that decodes a GIF from a stream and animates it, fitted to the view and
 * turned by the given rotation in degrees. The current frame can be read back as a bitmap.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long startTime;
    private int rotation;

    public GifImageView(Context context) {
        super(context);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Decodes the GIF from the stream and closes it; the animation starts from its first frame. */
    public void loadStream(InputStream inputStream) {
        try {
            movie = Movie.decodeStream(new BufferedInputStream(inputStream));
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        startTime = 0;
        invalidate();
    }

    /** The frame shown now at the GIF's own size, or null when no GIF is loaded. */
    public Bitmap getCurrentBitmap() {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        movie.setTime(frameTime());
        movie.draw(new Canvas(bitmap), 0, 0);
        return bitmap;
    }

    public int getImageRotation() {
        return rotation;
    }

    public void setImageRotation(int rotation) {
        this.rotation = rotation;
        invalidate();
    }

    /** Drops the decoded GIF; a later loadStream loads it again. */
    public void release() {
        movie = null;
        invalidate();
    }

    private int frameTime() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0)
            startTime = now;
        int duration = movie.duration();
        return duration > 0 ? (int) ((now - startTime) % duration) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie current = movie;
        if (current == null || current.width() <= 0 || current.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        current.setTime(frameTime());
        boolean turned = rotation % 180 != 0;
        float width = turned ? current.height() : current.width();
        float height = turned ? current.width() : current.height();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        current.draw(canvas, -current.width() / 2f, -current.height() / 2f);
        canvas.restore();
        if (current.duration() > 0)
            postInvalidateOnAnimation();
    }
}
