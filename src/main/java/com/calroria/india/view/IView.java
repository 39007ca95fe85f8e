/*
 * Image view that always comes out square, with its side taken from its measured height.
 */
package com.calroria.india.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IView  extends AppCompatImageView {
    public IView(Context context) {
        super(context);
    }

    public IView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measurement, the width is replaced by the measured height, so a 120x80
        // result becomes 80x80.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
}
