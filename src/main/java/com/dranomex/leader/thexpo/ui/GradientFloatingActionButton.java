/*
 * FloatingActionButton subclass that only passes through its code and XML constructors, adding no
 * gradient or drawing, so it looks and behaves like its parent.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GradientFloatingActionButton extends FloatingActionButton {

    public GradientFloatingActionButton(Context context) {
        super(context);
    }

    public GradientFloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
