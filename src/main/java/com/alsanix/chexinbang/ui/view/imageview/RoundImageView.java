/*
 * Clips the image to the view's bounds with corners rounded by 5 dp before the normal drawing
 * runs. The radius is converted to pixels from the display density on every draw, e.g. 10 px at
 * density 2.0. The save and restore calls limit the clip to this image.
 */
package com.alsanix.chexinbang.ui.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（门店logo），圆角半径5dp
 */
public class RoundImageView extends ImageView {

    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 5 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
