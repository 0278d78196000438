/*
 * Keeps one LoginModel in a fragment whose instance survives a configuration change. The model's
 * executor and any running request therefore carry over to the new activity.
 */
package com.dranomex.leader.thexpo.login;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment without UI that is retained across activity recreation, so the LoginModel and a
 * running sign-in survive it.
 */
public class LoginWorkerFragment extends Fragment {
    private final LoginModel mSignInModel = new LoginModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public LoginModel getSignInModel() {
        return mSignInModel;
    }
}
