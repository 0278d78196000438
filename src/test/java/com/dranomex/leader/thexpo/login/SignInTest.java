/*
 * Tests full sign-in against the server in mStub. Each test submits credentials, waits until the
 * login screen finishes, then checks the next screen's intent, the per-user database and the
 * UserProfile singleton. It also covers a refused password, an unreachable server, already-stored
 * data leading to a sync service instead of a download, recreation mid-request, the demo account,
 * and the innoprom variant, which signs in as demo straight away. AppContract.VARIANT is a static
 * field, so it is reset after every test.
 */
package com.dranomex.leader.thexpo.login;

import static com.dranomex.leader.thexpo.login.LoginActivityTest.launch;
import static com.dranomex.leader.thexpo.login.LoginActivityTest.shownMessage;
import static com.dranomex.leader.thexpo.login.LoginActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.dranomex.leader.thexpo.AppTestSupport;
import com.dranomex.leader.thexpo.ExpositionsActivity;
import com.dranomex.leader.thexpo.MainActivity;
import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.contracts.AppContract;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.service.ServiceDranomexApi;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.userProfile.UserProfileManager;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {
    @After
    public void resetVariant() {
        // The innoprom test changes this static value, and without the reset it would leak into
        // the tests that run after it.
        AppContract.VARIANT = "thexpo";
    }

    /**
     * Each user guid has its own database.
     */
    static SQLiteDatabase db(String guid) {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), guid).getDb();
    }

    /**
     * Waits for the login screen to open its next screen and returns that intent.
     */
    private static Intent nextScreen(LoginActivity activity) throws InterruptedException {
        // Sign-in runs asynchronously, and the screen finishes once it has started the next
        // screen. The test polls for that, then reads the intent.
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInDownloadsTheVisitorsDataAndOpensTheExpositions() throws Exception {
        LoginActivity activity = launch(null).get();
        submit(activity, "anna@visitor.example", "anna-pass");
        // The progress container shows right after submit, while the request is in flight.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
        Intent next = nextScreen(activity);

        assertEquals(ExpositionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("init_from_start", false));
        SQLiteDatabase db = db(ANNA_GUID);
        // These counts match what the server in mStub holds for this visitor: 2 expositions, 3
        // exhibitors, 4 gallery images and one meeting. Meeting 702 has no extension rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "expositions"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "exhibitors"));
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "comp_gallery"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "manager_meets"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "manager_meets_ext", "meet_id = 702"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "code_user_profiles"));
        // A non-empty DATE_LAST_UPDATE marks the data as present. The sync test below shows that a
        // preset value makes sign-in start a sync instead of downloading.
        assertTrue(new DranomexParams(db).getParam("DATE_LAST_UPDATE").length() > 0);
        assertEquals(ANNA_GUID, UserProfile.getInstance().getUserGuid());
        // The assertions that follow expect the login and id in the singleton once this manager
        // has been constructed.
        new UserProfileManager(activity);
        assertEquals("anna@visitor.example", UserProfile.getInstance().getLogin());
        assertEquals(101, UserProfile.getInstance().getId());
    }

    @Test
    public void exactlyOneAvailableExpositionOpensItDirectly() throws Exception {
        LoginActivity activity = launch(null).get();
        // This visitor has a single available exposition, so sign-in skips the list and opens
        // MainActivity on exposition 1.
        submit(activity, "boris@visitor.example", "boris-pass");
        Intent next = nextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("exposition_id", -1));
        assertTrue(next.getBooleanExtra("init_from_start", false));
    }

    @Test
    public void refusedPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = launch(null).get();
        submit(activity, "anna@visitor.example", "wrong");
        // The dialog shows the server's refusal text as received. The fields and the button are
        // enabled again, progress is hidden and the screen stays open.
        waitUntil(() -> shownMessage() != null);
        assertEquals("Wrong login or password", shownMessage());
        assertTrue(activity.findViewById(R.id.view_username).isEnabled());
        assertTrue(activity.findViewById(R.id.view_submit).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsAPlainMessage() throws Exception {
        // With the server stopped, the generic error_connection text is shown instead of any
        // server message.
        mStub.stop();
        LoginActivity activity = launch(null).get();
        submit(activity, "anna@visitor.example", "anna-pass");
        waitUntil(() -> shownMessage() != null);
        assertEquals(activity.getString(R.string.error_connection), shownMessage());
    }

    @Test
    public void dataAlreadyThereStartsASyncInsteadOfTheDownload() throws Exception {
        DranomexParams params = new DranomexParams(db(ANNA_GUID));
        // Presetting DATE_LAST_UPDATE makes sign-in start ServiceDranomexApi with SYNC_DATA.
        // Nothing is downloaded, so expositions stays at 0.
        params.setParam("DATE_LAST_UPDATE", "1");
        params.saveParams();
        LoginActivity activity = launch(null).get();
        submit(activity, "anna@visitor.example", "anna-pass");
        nextScreen(activity);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceDranomexApi.class.getName(), service.getComponent().getClassName());
        assertEquals("SYNC_DATA", service.getStringExtra("COMMAND_NAME"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(ANNA_GUID), "expositions"));
    }

    @Test
    public void screenRecreatedWhileSigningInKeepsTheRequest() throws Exception {
        ActivityController<LoginActivity> controller = launch(null);
        submit(controller.get(), "boris@visitor.example", "boris-pass");
        // Recreating while the request runs must keep the progress container visible and still
        // lead to MainActivity.
        controller.recreate();
        LoginActivity recreated = controller.get();
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.progressContainer).getVisibility());
        assertEquals(MainActivity.class.getName(), nextScreen(recreated).getComponent().getClassName());
    }

    @Test
    public void demoButtonSignsInWithTheDemoAccount() throws Exception {
        LoginActivity activity = launch(null).get();
        // The demo button signs in with the demo login, with no typed credentials.
        activity.findViewById(R.id.demoModeButton).performClick();
        nextScreen(activity);
        assertTrue(UserProfile.getInstance().isDemo());
        assertEquals("demo@vendor.example", UserProfile.getInstance().getLogin());
    }

    @Test
    public void innopromSignsInAsDemoAtOnceUnlessTheLoginScreenIsAsked() throws Exception {
        AppContract.VARIANT = "innoprom";
        // Under innoprom with no extras, the credential fields are hidden and the screen signs in
        // as demo by itself.
        LoginActivity auto = launch(null).get();
        assertEquals(View.GONE, auto.findViewById(R.id.view_username).getVisibility());
        nextScreen(auto);
        assertTrue(UserProfile.getInstance().isDemo());

        // SHOW_LOGIN_SCREEN shows the fields. Submitting then fails with agreement_error before
        // any request starts, and the registration button opens the link passed in
        // REGISTRATION_DOP_LINK.
        LoginActivity asked = launch(new Intent().putExtra(LoginActivity.SHOW_LOGIN_SCREEN, true)
                .putExtra(LoginActivity.REGISTRATION_DOP_LINK, "https://fair.example/register")).get();
        assertEquals(View.VISIBLE, asked.findViewById(R.id.view_username).getVisibility());
        submit(asked, "anna@visitor.example", "anna-pass");
        assertEquals(asked.getString(R.string.agreement_error), shownMessage());
        assertEquals(View.GONE, asked.findViewById(R.id.progressContainer).getVisibility());
        asked.findViewById(R.id.button5).performClick();
        assertEquals("https://fair.example/register", shadowOf(asked).getNextStartedActivity().getDataString());
    }
}
