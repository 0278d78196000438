/*
 * Builds its whole content in code: a single TextView showing the forgot_password text. It is set
 * after LocalizedActivity's onCreate has run.
 */
package com.dranomex.leader.thexpo.login;

import android.os.Bundle;
import android.widget.TextView;

import com.dranomex.leader.thexpo.LocalizedActivity;
import com.dranomex.leader.thexpo.R;

/**
 * A screen reached from the login screen. Only its title is shown here.
 */
public class PasswordResetActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.forgot_password);
        setContentView(text);
    }
}
