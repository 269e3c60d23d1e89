/*
 * Vertical traffic bar drawn from the bottom up. update stores the total length, the remaining
 * distance and the per-segment statuses, then invalidates. onDraw stacks one colored rectangle per
 * segment, each sized by its share of allLength, then paints the walked fraction gray over the
 * bottom.
 */
package com.galrenex.map.module.navi.bikeguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况进度条：自上而下按路况着色，已走过的部分置灰
 */
public class TrafficProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<AMapTrafficStatus> statuses = new ArrayList<>();
    private int allLength;
    private int retainDistance;

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int allLength, int retainDistance, List<AMapTrafficStatus> statuses) {
        this.allLength = allLength;
        this.retainDistance = retainDistance;
        // A null list becomes empty, so onDraw's loop never sees null.
        this.statuses = statuses != null ? statuses : new ArrayList<>();
        invalidate();
    }

    public float getWalkedFraction() {
        // Example: allLength 1000 and retainDistance 250 give 0.75 walked; a non-positive length
        // gives 0.
        return allLength <= 0 ? 0 : 1 - (float) retainDistance / allLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive length is known, which also avoids dividing by zero
        // below.
        if (allLength <= 0) {
            return;
        }
        float height = getHeight();
        float top = 0;
        for (AMapTrafficStatus status : statuses) {
            // Example: with height 400 and a 250 segment of 1000, the rectangle is 100 px tall,
            // and the next one starts 100 px up.
            float bottom = top + height * status.getLength() / allLength;
            paint.setColor(colorOf(status.getStatus()));
            canvas.drawRect(0, height - bottom, getWidth(), height - top, paint);
            top = bottom;
        }
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, height * (1 - getWalkedFraction()), getWidth(), height, paint);
    }

    /**
     * Statuses 2, 3 and 4 get yellow, red and dark red; any other value, unknown ones included, is
     * green.
     */
    private static int colorOf(int status) {
        switch (status) {
            case 2:
                return Color.YELLOW;
            case 3:
                return Color.RED;
            case 4:
                return Color.rgb(0x8B, 0, 0);
            default:
                return Color.GREEN;
        }
    }

    public void onDestroy() {
        // Clears the list last passed to update, the caller's own object rather than a copy.
        statuses.clear();
    }
}
