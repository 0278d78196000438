/*
 * View that draws one red horizontal line across its vertical middle, on top of whatever
 * View.onDraw draws. Every constructor calls init, which sets up the paints with a 1dp stroke
 * before any drawing.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomBarcodeView extends View {
    Paint paint=new Paint();
    private Path mPath=new Path();
    /**
     * 20dp in pixels, e.g. 40 px at density 2.0; field initializers run after the View
     * constructor, so resources are already available.
     */
    int dp20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20, getResources().getDisplayMetrics());

    private Paint mTransparentPaint;

    public CustomBarcodeView(Context context) {
        super(context);
        init();
    }

    public CustomBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
        // Alpha is set after setColor because setColor also replaces the alpha; 240 of 255 leaves
        // the line slightly see-through.
        paint.setAlpha(240);

        mTransparentPaint=new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);

        mTransparentPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Float division keeps half pixels: a height of 301 puts the line at y 150.5.
        canvas.drawLine(
                        0,
                getHeight()/2.0F,
                getWidth(),
                getHeight()/2.0F,
                paint);
    }
}
