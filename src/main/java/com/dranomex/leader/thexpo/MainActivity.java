/*
 * Shows one exposition's title above a list of its exhibitors and opens a
 * CompanyInfoDialogFragment for the tapped one. Three parallel lists, exhibitors, company names
 * and row texts, share one index, which is the list position. When the dialog reports a favourite
 * change, only that row is rebuilt and the adapter is notified. The activity also serves the
 * fragment's host interface: the user GUID and profile, the not-authorized alert, and the stand
 * text that replaces the title in place of a map.
 */
package com.dranomex.leader.thexpo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranomex.leader.thexpo.fragments.CompanyInfoDialogFragment;
import com.dranomex.leader.thexpo.fragments.ExpositionFragment;
import com.dranomex.leader.thexpo.providers.Company;
import com.dranomex.leader.thexpo.providers.CompanyProvider;
import com.dranomex.leader.thexpo.providers.Exhibitor;
import com.dranomex.leader.thexpo.providers.ExhibitorProvider;
import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * The screen of one exposition (extra exposition_id), host of the company sheet. It shows the
 * exposition's title above its exhibitors, each with its stand and a star when the company is a
 * favourite here; a tap opens the company sheet. There is no map here, so showMapFragment shows
 * the company's stand position from its exhibitor row instead.
 */
public class MainActivity extends LocalizedActivity implements ExpositionFragment.MainFragmentInterface {
    private long mExpositionId;
    private String mTitle;
    private TextView mTextView;
    /**
     * mExhibitors, mCompanyNames and mRows always grow together, so index n means the same
     * exhibitor in each.
     */
    private final ArrayList<Exhibitor> mExhibitors = new ArrayList<>();
    private final ArrayList<String> mCompanyNames = new ArrayList<>();
    private final ArrayList<String> mRows = new ArrayList<>();
    /**
     * Wraps mRows itself, so setting an entry and notifying redraws that row.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1.
        mExpositionId = getIntent().getLongExtra("exposition_id", -1);
        Exposition exposition = new ExpositionProvider(getDb().getDb(), mDesiredLanguage).select(mExpositionId);
        // An exposition that is not found leaves the title empty instead of failing.
        mTitle = exposition == null ? "" : exposition.getTitle(mDesiredLanguage);
        mTextView = new TextView(this);
        mTextView.setText(mTitle);
        CompanyProvider companyProvider = new CompanyProvider(getDb().getDb(), mDesiredLanguage);
        for (Exhibitor exhibitor : new ExhibitorProvider(getDb().getDb(), mDesiredLanguage).selectByExpositionId(mExpositionId)) {
            Company company = companyProvider.select(exhibitor.getCompanyId());
            // An exhibitor whose company is not found is skipped entirely, so the three lists stay
            // the same length.
            if (company != null) {
                mExhibitors.add(exhibitor);
                mCompanyNames.add(company.getNameLocalized(mAuxManager));
                // The exhibitor and name are appended first, so mRows.size() is their index here.
                // Swapping these lines would make row read past the end.
                mRows.add(row(mRows.size(), company.isFavorite(mExpositionId)));
            }
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCompany(position);
            }
        });
        setContentColumn(mTextView, list);
    }

    /**
     * The row of the exhibitor at this position: a star for a favourite, the company's name and
     * its stand when it has one.
     */
    private String row(int position, boolean favorite) {
        // Example: a favourite named Name with stand B12 gives "★ Name, B12". With no stand it
        // gives "★ Name", and without the favourite flag just "Name".
        String schemePos = mExhibitors.get(position).getSchemePos();
        return (favorite ? "\u2605 " : "") + mCompanyNames.get(position)
                + (TextUtils.isEmpty(schemePos) ? "" : ", " + schemePos);
    }

    private void openCompany(final int position) {
        Exhibitor exhibitor = mExhibitors.get(position);
        // The position goes along with the listener, so the callback updates only the row it came
        // from.
        CompanyInfoDialogFragment.newInstance(exhibitor.getCompanyId(), exhibitor.getSchemePos(), position, mExpositionId,
                new CompanyInfoDialogFragment.CompanyInfoDialogFragmentInterface() {
                    @Override
                    public void onFavoriteStatusChanged(boolean isFavorite) {
                        // The row is rebuilt from the stored name and stand with the new flag.
                        mRows.set(position, row(position, isFavorite));
                        mAdapter.notifyDataSetChanged();
                    }
                }).show(getSupportFragmentManager(), "company");
    }

    private DatabaseManager getDb() {
        // Looks up the manager for the current profile's GUID on every call, so a changed user
        // picks up the matching database.
        return DatabaseManager.getInstance(this, getUserGUID());
    }

    @Override
    public String getUserGUID() {
        return UserProfile.getInstance().getUserGuid();
    }

    @Override
    public UserProfile getUserProfile() {
        return UserProfile.getInstance();
    }

    @Override
    public void showNotAuthorizedAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.not_authorized)
                .setPositiveButton(R.string.agree, null)
                .show();
    }

    @Override
    public void showMapFragment(boolean show, long companyId) {
        // The exhibitor is looked up afresh by exposition and company on each call.
        Exhibitor exhibitor = new ExhibitorProvider(getDb().getDb(), mDesiredLanguage).select(mExpositionId, companyId);
        // A hide request, or a company with no exhibitor row here, restores the exposition title.
        if (show && exhibitor != null) {
            mTextView.setText(getString(R.string.exhibitor_show_on_map) + ": " + exhibitor.getSchemePos());
        } else {
            mTextView.setText(mTitle);
        }
    }
}
