package com.dranomex.leader.thexpo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.dranomex.leader.thexpo.fragments.ExpositionFragment;
import com.dranomex.leader.thexpo.providers.Exhibitor;
import com.dranomex.leader.thexpo.providers.ExhibitorProvider;
import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

/**
 * The screen of one exposition (extra exposition_id), host of the company sheet. It shows the
 * exposition's title; there is no map here, so showMapFragment shows the company's stand
 * position from its exhibitor row instead.
 */
public class MainActivity extends LocalizedActivity implements ExpositionFragment.MainFragmentInterface {
    private long mExpositionId;
    private String mTitle;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExpositionId = getIntent().getLongExtra("exposition_id", -1);
        Exposition exposition = new ExpositionProvider(getDb().getDb(), mDesiredLanguage).select(mExpositionId);
        mTitle = exposition == null ? "" : exposition.getTitle(mDesiredLanguage);
        mTextView = new TextView(this);
        mTextView.setText(mTitle);
        setContentView(mTextView);
    }

    private DatabaseManager getDb() {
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
        Exhibitor exhibitor = new ExhibitorProvider(getDb().getDb(), mDesiredLanguage).select(mExpositionId, companyId);
        if (show && exhibitor != null) {
            mTextView.setText(getString(R.string.exhibitor_show_on_map) + ": " + exhibitor.getSchemePos());
        } else {
            mTextView.setText(mTitle);
        }
    }
}
