/*
 * Image view that always comes out square: it measures as a normal ImageView, then forces its
 * height to equal the measured width.
 */
package com.syvevik.multipleimagepickerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquaredImageView extends ImageView {
    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is dropped after the normal pass, so an 80px-wide cell in a grid is laid
        // out 80 by 80 whatever the image's aspect ratio.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
