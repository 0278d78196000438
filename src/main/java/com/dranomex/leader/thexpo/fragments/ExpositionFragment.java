/*
 * Fragment type that carries MainFragmentInterface, the set of host services a company sheet calls
 * on the activity that hosts it.
 */
package com.dranomex.leader.thexpo.fragments;

import androidx.fragment.app.Fragment;

import com.dranomex.leader.thexpo.userProfile.UserProfile;

/**
 * The exposition screen's fragment. What the company sheet uses of it is the interface that the
 * hosting activity implements.
 */
public class ExpositionFragment extends Fragment {

    /**
     * MainActivity implements this interface. The methods cover the user's identity, the
     * not-authorized alert and showing or hiding a company's stand.
     */
    public interface MainFragmentInterface {
        String getUserGUID();

        UserProfile getUserProfile();

        void showNotAuthorizedAlert();

        /**
         * Shows (or hides) the exposition's map with the company's stand.
         */
        void showMapFragment(boolean show, long companyId);
    }
}
