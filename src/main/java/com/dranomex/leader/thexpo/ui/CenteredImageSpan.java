/*
 * Draws an ImageSpan's drawable shifted vertically against the surrounding text's font metrics,
 * without letting the icon change the line height. getSize copies the paint's metrics into the
 * line metrics and reports the drawable's width. draw translates the canvas, draws the drawable
 * and then restores the canvas. Both methods share one drawable through getCachedDrawable, which
 * holds it weakly and rebuilds it with getDrawable when needed.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Weak so the cached drawable can be reclaimed; getCachedDrawable recreates it when the
     * reference is empty.
     */
    private WeakReference<Drawable> mDrawableRef;

    public CenteredImageSpan(Context context, @DrawableRes int iconResId) {
        super(context, iconResId);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // fm is null when only the width is asked for; copying the paint's own metrics keeps the
        // line as tall as plain text, whatever the icon height.
        if (fm != null) {
            FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // Width is the right edge of the bounds, which equals the drawable width when its bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable iconDrawable = getCachedDrawable();
        canvas.save();

        int drawableHeight = iconDrawable.getIntrinsicHeight();
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent= paint.getFontMetricsInt().descent;
        // Example: bottom 100, bounds bottom 40, intrinsic height 40, ascent -30, descent 8 gives
        // (40 - 8 - 30) / 2 = 1, so transY = 100 - 40 + 1 = 61.
        int transY =  bottom - iconDrawable.getBounds().bottom +((drawableHeight - fontDescent + fontAscent) / 2);
        canvas.translate(x, transY);

        iconDrawable.draw(canvas);
        // Restoring undoes the translate so later drawing on the canvas starts from the original
        // origin.
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        // Null on the first call, or after the weakly held drawable was collected.
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
