package image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * A photo viewer page: fills itself with a placeholder colour until a bitmap is set, zooms by
 * pinching, pans while zoomed, and turns by multiples of 90 degrees. Its drawable is always a
 * RecyclingBitmapDrawable, whose display count it keeps.
 */
public class ThumbnailImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private int placeholderColor;
    private int degrees;
    private float zoom = 1f;
    private float panX, panY, downX, downY, lastX, lastY;
    private boolean dragged;

    public ThumbnailImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                dragged = true;
                clampPan();
                return true;
            }
        });
    }

    /** The placeholder colour, 0 when none is set. */
    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public void setPlaceholderColor(Integer color) {
        placeholderColor = color == null ? 0 : color;
        invalidate();
    }

    /** Turns the image by delta degrees (+90 right, -90 left). */
    public void rotate(int delta) {
        degrees = (degrees + delta) % 360;
        invalidate();
    }

    /** Back to the whole image, unzoomed and centred. */
    public void reset() {
        zoom = 1f;
        panX = 0;
        panY = 0;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable instanceof RecyclingBitmapDrawable)
            ((RecyclingBitmapDrawable) drawable).updateDisplayRef(true);
        if (previous instanceof RecyclingBitmapDrawable && previous != drawable)
            ((RecyclingBitmapDrawable) previous).updateDisplayRef(false);
    }

    private void clampPan() {
        float maxX = getWidth() * (zoom - 1f) / 2f;
        float maxY = getHeight() * (zoom - 1f) / 2f;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                    dragged = dragged || zoom > 1f;
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    clampPan();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // A zoomed page keeps the swipe for panning instead of paging.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // A pinch or pan is not a tap.
        if (dragged && event.getActionMasked() == MotionEvent.ACTION_UP)
            event.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            if (placeholderColor != 0)
                canvas.drawColor(placeholderColor);
            return;
        }
        float scale = zoom;
        if (degrees % 180 != 0) {
            // A quarter turn is fitted again with width and height swapped.
            float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
            scale *= Math.min(getWidth() / h, getHeight() / w) / Math.min(getWidth() / w, getHeight() / h);
        }
        canvas.save();
        canvas.translate(getWidth() / 2f + panX, getHeight() / 2f + panY);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
