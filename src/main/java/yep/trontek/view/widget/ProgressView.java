/*
 * Draws a fill image revealed from the bottom up to `progress` percent, with a cap image centred
 * on the fill's top edge. `onSizeChanged` builds every rectangle from the view and bitmap sizes
 * and then calls `update`, which moves the top edges for the current progress. `onDraw` depends on
 * those rectangles, so it works only after a size has been assigned. `progress` starts at 20.
 */
package yep.trontek.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import yep.trontek.R;

public class ProgressView extends View {

    private int viewHeight = 0, progress = 20;
    private Rect centerSrcRect, centerDstRect, topSrcRect, topDstRect;
    private Bitmap centerBitmap, topBitmap;
    private Paint paint;
    private int topHeight;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    private void update() {
        // With a height of 200 and progress 20, the top is 200 × 0.8 = 160, so the bottom 40 px
        // are drawn. The source top uses the same fraction, so the matching bottom fifth of the
        // bitmap fills them.
        centerDstRect.top = (int) (viewHeight * (1 - progress / 100f));
        centerSrcRect.top = (int) (centerBitmap.getHeight() * (1 - progress / 100f));
        // Centres the cap on the fill edge: with a cap height of 62 and an edge at 160, the cap
        // spans 129 to 191.
        topDstRect.top = (int) (viewHeight * (1 - progress / 100f)) - topHeight / 2;
        topDstRect.bottom = topDstRect.top + topHeight;
        invalidate();
    }

    private void initBitmap() {
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_detail_battery_center);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_detail_battery_top);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(centerBitmap, centerSrcRect, centerDstRect, paint);
        canvas.drawBitmap(topBitmap, topSrcRect, topDstRect, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        centerSrcRect = new Rect(0, 0, centerBitmap.getWidth(), centerBitmap.getHeight());
        centerDstRect = new Rect(0, 0, w, h);
        topSrcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        // Scales the cap bitmap's height by 63/174. For example, a 174 px bitmap gives a cap 63 px
        // tall.
        topHeight = (int) (topBitmap.getHeight() / 174f * 63f);
        topDstRect = new Rect(0, 0, w, topHeight);
        // Positions the rectangles for the current progress and requests a redraw.
        update();
    }
}
