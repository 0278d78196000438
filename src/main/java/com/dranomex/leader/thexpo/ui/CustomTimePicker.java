package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TimePicker;

/**
 * TimePicker that never intercepts touches, so its child controls receive every gesture, including
 * the moves after a down.
 */
public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public CustomTimePicker(Context context){
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * Return false so that the event is passed down to the
		 * picker's children.
		 */
        return false;
    }
}
