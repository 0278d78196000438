/*
 * Base class for Robolectric tests. Before each test it starts a BackendStub, saves its host as
 * the API host and clears the in-memory profile; after the test it stops the stub. waitUntil and
 * signedInAs help tests drive background work and sign-in state.
 */
package com.dranomex.leader.thexpo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.userProfile.UserProfileManager;
import com.dranomex.leader.thexpo.utils.AuxManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Starts the backend stub for each test and points the app's API host setting at it.
 */
public abstract class AppTestSupport {
    public static final String ANNA_GUID = "c2a4e1f0-0101-4d5e-9a10-anna";
    protected BackendStub mStub;

    @Before
    public void startStub() throws Exception {
        mStub = new BackendStub(0, BackendStub.DATA_FILE);
        // Saved before each test so that AuxManager.getApiHost points the app at this test's stub.
        AuxManager.getInstance(RuntimeEnvironment.getApplication()).saveApiHost(mStub.getHost());
        // Resets the shared singleton, which would otherwise carry one test's signed-in user into
        // the next.
        UserProfile.getInstance().set(null, 0, "", "", false);
    }

    @After
    public void stopStub() {
        mStub.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 25 ms sleep make up the ten seconds. Each round first runs pending
        // main-looper tasks, such as the service's posted stopSelf.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Saves a signed-in profile the way a successful sign-in does.
     */
    public static void signedInAs(String guid, long id, String login, String password) {
        // The manager is built first because its constructor loads the saved values over the
        // profile. Setting the profile after that and then saving makes memory and preferences
        // agree.
        UserProfileManager manager = new UserProfileManager(RuntimeEnvironment.getApplication());
        UserProfile.getInstance().set(guid, id, login, password, false);
        manager.save();
    }
}
