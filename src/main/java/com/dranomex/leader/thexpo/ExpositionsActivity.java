/*
 * Lists the titles of the expositions available in the signed-in user's database, in the chosen
 * language, and opens MainActivity for the tapped one. The titles and the exposition objects share
 * one order, so a list position picks the matching exposition.
 */
package com.dranomex.leader.thexpo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * The list of the user's available expositions, opened when there is not exactly one. A tap
 * opens that exposition's screen.
 */
public class ExpositionsActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because LocalizedActivity.onCreate sets mDesiredLanguage, which the queries
        // and titles below read.
        super.onCreate(savedInstanceState);
        // The database is chosen by the user GUID held in the shared UserProfile.
        DatabaseManager db = DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid());
        final ArrayList<Exposition> expositions = new ExpositionProvider(db.getDb(), mDesiredLanguage).selectAvailableExpositions();
        // Titles are filled in the same order as expositions, so title n belongs to
        // expositions.get(n).
        ArrayList<String> titles = new ArrayList<>();
        for (Exposition exposition : expositions) {
            titles.add(exposition.getTitle(mDesiredLanguage));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExpositionsActivity.this, MainActivity.class);
                // MainActivity reads this long extra and falls back to -1 when it is absent.
                intent.putExtra("exposition_id", expositions.get(position).getId());
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
