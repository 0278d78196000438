package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;

/**
 * DatePicker that never intercepts touches, so its child controls receive every gesture, including
 * the moves after a down.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public CustomDatePicker(Context context){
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
