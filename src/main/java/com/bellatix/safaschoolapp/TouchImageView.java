package com.bellatix.safaschoolapp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user pinch it up to the maximum zoom
 * and drag the zoomed image, kept inside the view's edges.
 */
public class TouchImageView extends ImageView {
    Matrix matrix = new Matrix();
    float minScale = 1f, maxScale = 3f, saveScale = 1f;
    PointF last = new PointF();
    ScaleGestureDetector scaleDetector;
    int viewWidth, viewHeight;
    /** Size of the image as fitted, at scale 1. */
    float origWidth, origHeight;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(minScale, Math.min(maxScale, saveScale * factor));
                factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!scaleDetector.isInProgress() && saveScale > minScale) {
                            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                            fixTranslation();
                        }
                        last.set(event.getX(), event.getY());
                        break;
                }
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    /**
     * Keeps the image inside the view: centred on an axis where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    private void fixTranslation() {
        float[] m = new float[9];
        matrix.getValues(m);
        float dx = fixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float dy = fixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        matrix.postTranslate(dx, dy);
    }

    private float fixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize)
            return (viewSize - contentSize) / 2 - trans;
        if (trans > 0)
            return -trans;
        if (trans < viewSize - contentSize)
            return viewSize - contentSize - trans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        // Fit the whole image into the view, centred, and start unzoomed.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        origWidth = scale * drawable.getIntrinsicWidth();
        origHeight = scale * drawable.getIntrinsicHeight();
        saveScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }
}
