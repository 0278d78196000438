/*
 * Image button that, when inflated from XML, gets a flat mainFabColor background rounded to a
 * circle, and carries a disabled flag that is only stored and read back.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.contracts.AppContract;
import com.dranomex.leader.thexpo.providers.Exposition;

public class GradientImageButton extends AppCompatImageButton {

    private boolean isDisabled=false;

    public GradientImageButton(Context context) {
        super(context);

    }

    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Only the AppContract mode flags decide; the expo argument is not read. The button is
     * disabled in Labmed or Innoprom mode.
     */
    public void setDisabled(Exposition expo) {
        if (AppContract.isLabmed() || AppContract.isInnopromMode()) {
           isDisabled=true;
        } else {
            isDisabled=false;
        }
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public GradientImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{context.getResources().getColor(R.color.mainFabColor), context.getResources().getColor(R.color.mainFabColor)});

        // Half of mainFabSize as the radius turns a square button of that size into a circle, e.g.
        // 56dp gives 28dp.
        float radius = context.getResources().getDimension(R.dimen.mainFabSize)/2;

        bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        setBackground(bgDrawable);
    }
}
