/*
 * Tests the sign-in screen up to, but not including, a successful sign-in. It covers start-up from
 * the manifest launcher intent, field validation, credentials that switch the server host,
 * password visibility, language choice, the help, reset and registration buttons, and the logout
 * message. The public static helpers launch, submit and shownMessage are reused by SignInTest,
 * which completes the sign-in.
 */
package com.dranomex.leader.thexpo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranomex.leader.thexpo.AppTestSupport;
import com.dranomex.leader.thexpo.HelpActivity;
import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.utils.AuxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Starts the login screen from the manifest's launcher intent, with the given extras.
     */
    public static ActivityController<LoginActivity> launch(Intent extras) {
        // The launcher intent resolves whichever activity the manifest marks as the entry point,
        // so the screen starts as it would from the home screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranomex.leader.thexpo");
        // When extras is null, the launcher intent is used unchanged.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    public static void submit(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.view_username)).setText(login);
        ((EditText) activity.findViewById(R.id.view_password)).setText(password);
        // Both fields are set before the click, because the screen reads them when submit is
        // pressed.
        activity.findViewById(R.id.view_submit).performClick();
    }

    /**
     * The text of the message dialog, or null when none is showing.
     */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed. Returning null then lets callers poll with
        // waitUntil for a new one. The cast holds only for MaterialDialog messages.
        return dialog != null && dialog.isShowing() ? ((MaterialDialog) dialog).getContentView().getText().toString() : null;
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensThExpoScreenWithSavedProfile() {
        // The saved profile fills both fields when the screen opens.
        signedInAs("guid-1", 7, "anna@visitor.example", "anna-pass");
        LoginActivity activity = launch(null).get();
        assertEquals(activity.getString(R.string.sign_in_welcome), text(activity, R.id.email_text_view));
        assertEquals("anna@visitor.example", text(activity, R.id.view_username));
        assertEquals("anna-pass", text(activity, R.id.view_password));
        Spinner spinner = activity.findViewById(R.id.languageSpinner);
        // The spinner offers 6 languages. Position 1 shows its own name together with the ru flag
        // drawable.
        assertEquals(6, spinner.getAdapter().getCount());
        View russian = spinner.getAdapter().getDropDownView(1, null, spinner);
        assertEquals("русский", ((TextView) russian.findViewById(R.id.textView)).getText().toString());
        assertEquals(R.drawable.ru, shadowOf(((ImageView) russian.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() {
        LoginActivity activity = launch(null).get();
        // A password of only blanks counts as an empty field. The error dialog shows and the
        // progress container stays hidden.
        submit(activity, "anna@visitor.example", "  ");
        assertEquals(activity.getString(R.string.error_allfields), shownMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
    }

    @Test
    public void serverCredentialsSwitchTheApiHost() {
        LoginActivity activity = launch(null).get();
        // Each case is a login, a password, and the API host that pair must switch to. After each
        // submit, a dialog names the host, both fields are cleared and the server label shows the
        // host.
        String[][] cases = {{"ru", "RU", "https://api.vendor.example"}, {"eu", "eu", "https://api.eu.vendor.example"}};
        for (String[] c : cases) {
            submit(activity, c[0], c[1]);
            assertEquals(c[2], AuxManager.getInstance(activity).getApiHost());
            assertEquals(activity.getString(R.string.server_changed, c[2]), shownMessage());
            assertEquals("", text(activity, R.id.view_username));
            assertEquals("", text(activity, R.id.view_password));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.serverTextView).getVisibility());
            assertEquals(c[2], text(activity, R.id.serverTextView));
        }
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        LoginActivity activity = launch(null).get();
        ImageButton eye = activity.findViewById(R.id.showPasswordImageButton);
        EditText password = activity.findViewById(R.id.view_password);
        // The first click makes the password visible and switches the icon to eye_off. The second
        // click restores the masked input type and the eye icon.
        eye.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.eye_off, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void choosingALanguageRecreatesTheScreenInIt() {
        ActivityController<LoginActivity> controller = launch(null);
        LoginActivity first = controller.get();
        // The looper is idled first, so any selection event raised while the spinner is first laid
        // out is handled before the test changes the selection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", AuxManager.getInstance(first).getDesiredLanguage());
        assertFalse(first.isFinishing());

        ((Spinner) first.findViewById(R.id.languageSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", AuxManager.getInstance(first).getDesiredLanguage());
        // After a recreation the controller returns the new instance. Its texts must come from the
        // Russian resources.
        LoginActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertEquals("Войдите с учётной записью посетителя", text(recreated, R.id.email_text_view));
        assertEquals("Забыли пароль?", text(recreated, R.id.button3));
    }

    @Test
    public void buttonsOpenHelpPasswordResetAndRegistration() {
        LoginActivity activity = launch(null).get();
        activity.findViewById(R.id.helpButton).performClick();
        // Each button starts exactly one activity, read in click order. Registration opens an
        // external link with ACTION_VIEW.
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button3).performClick();
        assertEquals(PasswordResetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button5).performClick();
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, registration.getAction());
        assertEquals("https://fair-one.example/visitors/", registration.getDataString());
    }

    @Test
    public void logoutMessageShowsOnceAndSurvivesRecreation() {
        Intent extras = new Intent().putExtra(LoginActivity.LOGOUT_FLAG, true)
                .putExtra(LoginActivity.LOGOUT_MESSAGE, "Your session has ended");
        ActivityController<LoginActivity> controller = launch(extras);
        assertEquals("Your session has ended", shownMessage());
        assertEquals(controller.get().getString(R.string.error_other),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Reading false with a default of true shows that the screen set the flag to false rather
        // than removing it. This is what keeps the message from showing twice from the intent.
        assertFalse(controller.get().getIntent().getBooleanExtra(LoginActivity.LOGOUT_FLAG, true));

        // After recreation the same message dialog must still be showing.
        controller.recreate();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("Your session has ended", shownMessage());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
