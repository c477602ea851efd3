package ralnoza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that draws a row of page dots over its bottom edge, the displayed page's dot
 * filled. The dots are drawn, not added as views, so the children stay exactly the pages and
 * child indexes stay page indexes.
 */
public class ImageFlipperWithIndicator extends ViewFlipper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ImageFlipperWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count < 2)
            return;
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() - radius * 3;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == getDisplayedChild() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        // Redraw the dots for the new page.
        invalidate();
    }
}
