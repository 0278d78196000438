/*
 * Rating bar with no behaviour beyond AppCompatRatingBar; its three constructors pass context,
 * attributes and default style attribute straight through, so it can be built in code or inflated
 * from XML.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class CustomRatingBar extends AppCompatRatingBar {
    private float before;
    private float after;

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
