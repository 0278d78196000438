/*
 * Shows a company person's name followed by the visitor's meets with that person in the
 * exposition. The date and place lines come from ManagerMeetProvider, and a placeholder line is
 * shown when there are none.
 */
package com.dranomex.leader.thexpo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dranomex.leader.thexpo.providers.ManagerMeetProvider;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * Matchmaking with a company's person; started with expositionId, visitorId, staffId and
 * staffName. It shows the person's name and the visitor's meets with that person in the
 * exposition, each with its date and place, or a line saying that there are none.
 */
public class MatchMakingActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so mAuxManager exists for the query below.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any missing id extra is read as -1. The provider takes exposition, staff, then visitor,
        // which is not the order the extras are listed in.
        ArrayList<String> meets = new ManagerMeetProvider(
                DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid()).getDb())
                .selectDatesAndPlaces(mAuxManager, intent.getLongExtra("expositionId", -1),
                        intent.getLongExtra("staffId", -1), intent.getLongExtra("visitorId", -1));
        // The placeholder keeps the text from being only the name.
        if (meets.isEmpty()) {
            meets.add(getString(R.string.no_meets));
        }
        TextView text = new TextView(this);
        // The name goes on the first line and each meet on its own line below it.
        text.setText(intent.getStringExtra("staffName") + "\n" + TextUtils.join("\n", meets));
        setContentView(text);
    }
}
