/*
 * Loads one program item in the chosen language and shows its title above a favourite box. Ticking
 * the box stores a FavProgr row and unticking deletes it. Either way the upload service is started
 * with UPLOAD_DATA and the result is set to RESULT_OK.
 */
package com.dranomex.leader.thexpo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dranomex.leader.thexpo.providers.ExpoProgramItem;
import com.dranomex.leader.thexpo.providers.ExpoProgramItemProvider;
import com.dranomex.leader.thexpo.providers.FavProgr;
import com.dranomex.leader.thexpo.providers.FavProgramProvider;
import com.dranomex.leader.thexpo.service.ServiceDranomexApi;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

/**
 * A vacancy's details; started with expo_program_item_id and exposition_id. It shows the vacancy
 * in the chosen language with its favourite box. A change of the box is stored, handed to the
 * upload service and answered with RESULT_OK, so the company sheet reloads its vacancies.
 */
public class VacancyDetailsActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the listener below can reuse the same database.
        final SQLiteDatabase db = DatabaseManager.getInstance(this, UserProfile.getInstance().getUserGuid()).getDb();
        // A missing extra gives -1, and it is used for both the lookup and the favourite rows.
        final long expositionId = getIntent().getLongExtra("exposition_id", -1);
        final ExpoProgramItem vacancy = new ExpoProgramItemProvider(db, mDesiredLanguage)
                .select(mAuxManager, expositionId, getIntent().getLongExtra("expo_program_item_id", -1));
        TextView title = new TextView(this);
        title.setText(vacancy.getTitle());
        CheckBox favorite = new CheckBox(this);
        favorite.setText(R.string.favorite);
        // The stored state is set before the listener is attached, so opening the screen stores
        // and uploads nothing.
        favorite.setChecked(vacancy.isFavorite());
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FavProgramProvider favProgramProvider = new FavProgramProvider(db, mDesiredLanguage);
                if (isChecked) {
                    // replace writes the row for this exposition and item, so ticking an item that
                    // is already stored leaves one row.
                    favProgramProvider.replace(new FavProgr(expositionId, vacancy.getId()));
                } else {
                    // Deletes by exposition and item id, which are the same keys the tick writes.
                    favProgramProvider.deleteByExpoProgramId(expositionId, vacancy.getId());
                }
                Intent serviceIntent = new Intent(VacancyDetailsActivity.this, ServiceDranomexApi.class);
                // The command extra tells the service to upload, here after each change.
                serviceIntent.putExtra(ServiceDranomexApi.COMMAND_NAME, ServiceDranomexApi.UPLOAD_DATA);
                startService(serviceIntent);
                // The result is set on every change, so ticking and then unticking still returns
                // RESULT_OK.
                setResult(RESULT_OK);
            }
        });
        setContentColumn(title, favorite);
    }
}
