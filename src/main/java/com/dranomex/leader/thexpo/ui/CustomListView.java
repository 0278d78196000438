/*
 * ListView that measures itself tall enough for all its items and then writes the measured size
 * into its layout params, so the parent lays it out at full content height.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public  CustomListView(Context context){
        super(context);
    }

    public CustomListView(Context context, AttributeSet attributeSet, int p){
        super(context, attributeSet, p);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so that all items are laid out
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                MeasureSpec.AT_MOST);
        // 40 is subtracted from the encoded width spec before measuring and added back to the
        // stored layout width.
        super.onMeasure(widthMeasureSpec-40, expandedHeightSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Needs layout params to exist, that is, the view must already belong to a parent.
        params.height = getMeasuredHeight();
        params.width = getMeasuredWidth()+40;
    }
}
