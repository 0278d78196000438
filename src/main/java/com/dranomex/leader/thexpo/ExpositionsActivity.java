package com.dranomex.leader.thexpo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * The list of the user's available expositions, opened when there is not exactly one. Only their
 * titles are shown here.
 */
public class ExpositionsActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseManager db = DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid());
        ArrayList<String> titles = new ArrayList<>();
        for (Exposition exposition : new ExpositionProvider(db.getDb(), mDesiredLanguage).selectAvailableExpositions()) {
            titles.add(exposition.getTitle(mDesiredLanguage));
        }
        TextView text = new TextView(this);
        text.setText(TextUtils.join("\n", titles));
        setContentView(text);
    }
}
