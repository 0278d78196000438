/*
 * BottomNavigationView subclass with a code-only constructor; its setItemTextColor override passes
 * straight to the parent, so it behaves like BottomNavigationView.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.content.res.ColorStateList;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MyBottomNavigationView extends BottomNavigationView {

    public MyBottomNavigationView(Context context) {
        super(context);
    }

    @Override
    public void setItemTextColor(ColorStateList colorStateList) {
        super.setItemTextColor(colorStateList);
    }
}
