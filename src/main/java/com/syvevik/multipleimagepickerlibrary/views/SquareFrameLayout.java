/*
 * Frame container that always comes out square: it measures normally, then forces its height to
 * equal the width it just measured.
 */
package com.syvevik.multipleimagepickerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the normal pass wins and the height constraint from the parent is
        // ignored, so a 120px-wide layout becomes 120 by 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
