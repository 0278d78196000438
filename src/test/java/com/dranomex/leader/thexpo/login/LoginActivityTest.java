package com.dranomex.leader.thexpo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranomex.leader.thexpo.AppTestSupport;
import com.dranomex.leader.thexpo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    static ActivityController<LoginActivity> launch(Intent extras) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranomex.leader.thexpo");
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @Test
    public void opensThExpoScreenWithSavedProfile() throws Exception {
        signedInAs("guid-1", 7, "anna@visitor.example", "anna-pass");
        LoginActivity activity = launch(null).get();
        assertEquals(activity.getString(R.string.sign_in_welcome),
                ((TextView) activity.findViewById(R.id.email_text_view)).getText().toString());
        assertEquals("anna@visitor.example", ((EditText) activity.findViewById(R.id.view_username)).getText().toString());
        assertEquals("anna-pass", ((EditText) activity.findViewById(R.id.view_password)).getText().toString());
        Spinner spinner = activity.findViewById(R.id.languageSpinner);
        assertEquals(6, spinner.getAdapter().getCount());
        TextView row = spinner.getAdapter().getDropDownView(1, null, spinner).findViewById(R.id.textView);
        assertEquals("русский", row.getText().toString());
        assertNotNull(((android.widget.ImageView) spinner.getAdapter().getDropDownView(1, null, spinner)
                .findViewById(R.id.imageView)).getDrawable());
    }
}
