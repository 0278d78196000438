package com.dranomex.leader.thexpo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a company gallery's image; started with title, index, compId and userGuid. Only its title is shown here.
 */
public class ImageUrlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("title"));
        setContentView(text);
    }
}
