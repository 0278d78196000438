/*
 * Shows a help screen whose only content is one TextView holding the help string.
 */
package com.dranomex.leader.thexpo;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Help screen. Only its title is shown here.
 */
public class HelpActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the string resolves in the chosen language.
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.help);
        setContentView(text);
    }
}
