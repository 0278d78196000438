/*
 * Image view whose height follows its width by a settable ratio once it has a drawable, and that
 * otherwise measures like a normal image view.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {

    /**
     *   proportional  coefficient = view_height / view_width
     */
    private double mProportionalCoeff = 1.0;

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public double getProportionalCoeff() {
        return mProportionalCoeff;
    }


    /**
     * The new ratio is used at the next measure pass; nothing here asks for a new layout.
     */
    public void setProportionalCoeff(double proportionalCoeff) {
        mProportionalCoeff = proportionalCoeff;
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        // With a drawable, the height spec is ignored: width 400 and ratio 0.75 give 400 × 300.
        // The width is the spec size whatever its mode, so an unspecified spec of size 0 gives 0 ×
        // 0.
        if(d != null){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int)(width * mProportionalCoeff);
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
