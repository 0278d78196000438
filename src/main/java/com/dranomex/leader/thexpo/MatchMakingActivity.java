package com.dranomex.leader.thexpo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Matchmaking with a company's person; started with expositionId, visitorId, staffId and staffName. Only its title is shown here.
 */
public class MatchMakingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.matchmaking);
        setContentView(text);
    }
}
