/*
 * Button whose background is replaced by a rounded left-to-right GradientDrawable chosen by the
 * AppContract flavour: a fixed four-colour palette, a two-colour tab gradient with corners sized
 * from the declared layout height, or a flat primary colour. Only the XML-inflation constructor
 * sets this background; the context-only constructor just stores the context.
 * changeBackgroundColor later swaps in a single-colour rounded background using that stored
 * context.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.contracts.AppContract;

public class GradientButton extends AppCompatButton {

    /**
     * Kept for changeBackgroundColor; both constructors set it.
     */
    private Context mContext;

    public GradientButton(Context context) {
        super(context);
        this.mContext=context;
    }

    public GradientButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);


        this.mContext=context;

        // In the layout editor the setup is skipped and the default button background stays.
        if (isInEditMode()) {
            return;
        }

        GradientDrawable bgDrawable=null;
        if (AppContract.isParkZoo()) {
            bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor("#E2B038"), Color.parseColor("#467C49"), Color.parseColor("#2E57BE"), Color.parseColor("#9F330C")});

        } else if (AppContract.isBiot()) {
            bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{context.getResources().getColor(R.color.colorTabStart), context.getResources().getColor(R.color.colorTabEnd)});

            float radius = 0;
            try {
                // Corner radius is half of the declared layout height
                String strRadius = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height").replace("dip", "");
                radius = Float.parseFloat(strRadius);
                radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        radius / 2, getResources().getDisplayMetrics());
                // A value that parsed to zero or less, such as "-1", also falls back to the
                // default radius.
                if (radius <= 0) {
                    radius = context.getResources().getDimension(R.dimen.defaultCornerRadius);

                }
            } catch (Exception e) {
                radius = context.getResources().getDimension(R.dimen.defaultCornerRadius);

            }

            // Eight values: the x and y radius for each of the four corners.
            bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            setBackground(bgDrawable);
            // Returning here skips the shared default-radius block below, which would overwrite
            // the computed radius.
            return;
        } else {
            bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.colorPrimary)});

        }

        // The four-colour and primary-colour flavours both use the default corner radius.
        float radius = context.getResources().getDimension(R.dimen.defaultCornerRadius);

        bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        setBackground(bgDrawable);
    }

    /**
     * Both gradient ends are the same colour, so the result is a flat fill with the default
     * rounded corners; it replaces any earlier background.
     */
    public void changeBackgroundColor(int bgColor) {
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{bgColor, bgColor});

        float radius = mContext.getResources().getDimension(R.dimen.defaultCornerRadius);

        bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        setBackground(bgDrawable);
    }
}
