/*
 * Image button that carries a disabled flag, set either directly or from an Exposition; the flag
 * is only stored and read back here, and does not change enabled state or appearance.
 */
package com.dranomex.leader.thexpo.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dranomex.leader.thexpo.providers.Exposition;

public class ChangeAvatarImageButton extends AppCompatImageButton {

    private boolean isDisabled=false;

    public ChangeAvatarImageButton(Context context) {
        super(context);
    }

    public ChangeAvatarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Disabled exactly when the exposition is not available for the manager; expo must be
     * non-null.
     */
    public void setDisabled(Exposition expo) {
        if (!expo.isAvailableAsForManager()) {
            isDisabled=true;
        } else {
            isDisabled=false;
        }
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }
}
