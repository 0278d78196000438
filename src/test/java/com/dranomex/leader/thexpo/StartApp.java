/*
 * Runs the app's login screen under Robolectric against a locally started backend stub and reports
 * what it shows, both as text on standard output and as a PNG image. start wires up the stub and
 * the API host setting and builds LoginActivity from the launcher intent. It then walks the view
 * tree with print, and finally lays out and draws the window at a fixed size into a bitmap.
 */
package com.dranomex.leader.thexpo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranomex.leader.thexpo.login.LoginActivity;
import com.dranomex.leader.thexpo.utils.AuxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendStub;

/**
 * Not a test: the README's start command. Starts the backend stub on this machine, points the
 * API host setting at it, opens the login screen from the manifest's launcher intent, prints
 * what it shows and saves a screenshot to target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the system property stub.port, or 0 when that property is not set.
        BackendStub stub = new BackendStub(Integer.getInteger("stub.port", 0), BackendStub.DATA_FILE);
        AuxManager.getInstance(RuntimeEnvironment.getApplication()).saveApiHost(stub.getHost());
        System.out.println("Backend stub: " + stub.getHost());
        // Starts the activity with the manifest's launcher intent, the same intent the home screen
        // would use.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start and resume so that its views exist and
        // are shown.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The window is measured and laid out at exactly 1080 by 1920 pixels before drawing, so
        // every view has a size when the bitmap is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/login-screen.png");
        stub.stop();
    }

    private static void print(View view) {
        // Hidden views and all their children are skipped, since isShown is false when the view or
        // any ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        // EditText is checked before Button and TextView because both extend TextView, so the
        // order of the checks decides the label.
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[text] " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println("[language] " + ((Spinner) view).getSelectedItem());
        } else if (view.getClass().getSimpleName().equals("AppCompatImageButton")) {
            System.out.println("[show password button]");
        }
        // A Spinner's children are not walked, since its selected item is already printed.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
