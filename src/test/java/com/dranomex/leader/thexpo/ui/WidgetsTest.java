/*
 * Robolectric tests for the app's custom widgets, each built against one activity from code with
 * empty or minimal attribute sets. AppContract.VARIANT is a static field that several tests change
 * to switch a widget's look or state, and resetVariant puts it back after every test. The
 * exposition helper writes a row through DatabaseManager and reads it back through
 * ExpositionProvider, so a widget is checked against a real Exposition. RecordingCanvas replaces
 * drawing with recording, so the tests can check the exact translation or line a widget asks for.
 */
package com.dranomex.leader.thexpo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.contracts.AppContract;
import com.dranomex.leader.thexpo.providers.Exposition;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit 4 creates a new instance of the class for each test method, so every test gets a fresh
     * activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * VARIANT is static. Without this reset, a test that leaves it at "biot" or "innoprom" would
     * change the results of whichever test runs next, and JUnit does not fix that order.
     */
    @After
    public void resetVariant() {
        AppContract.VARIANT = "thexpo";
    }

    /**
     * Converts dp to pixels with the activity's screen density, for example 24 dp at density 2
     * gives 48 px.
     */
    private float dp(float value) {
        return value * mActivity.getResources().getDisplayMetrics().density;
    }

    /**
     * Inflates the layout again on each call, so the button's background is built under whatever
     * VARIANT is set at that moment. The layout has no parent.
     */
    private GradientDrawable signInButtonBackground() {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.activity_sign_in, null);
        return (GradientDrawable) layout.findViewById(R.id.view_submit).getBackground();
    }

    /**
     * Gives the button nothing but a layout_height attribute. The biot checks expect its corner
     * radius to depend on that value.
     */
    private GradientButton buttonWithHeight(String height) {
        return new GradientButton(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_height, height).build());
    }

    /**
     * A GradientDrawable keeps an x and a y radius for each of its four corners, so a uniform
     * radius fills all eight slots.
     */
    private static float[] radii(float r) {
        return new float[]{r, r, r, r, r, r, r, r};
    }

    @Test
    public void gradientButtonBackgroundFollowsTheVariant() {
        int primary = mActivity.getColor(R.color.colorPrimary);
        float defaultRadius = mActivity.getResources().getDimension(R.dimen.defaultCornerRadius);
        GradientDrawable plain = signInButtonBackground();
        assertArrayEquals(new int[]{primary, primary}, plain.getColors());
        assertArrayEquals(radii(defaultRadius), plain.getCornerRadii(), 0.01f);

        AppContract.VARIANT = "parkzoo";
        assertArrayEquals(new int[]{Color.parseColor("#E2B038"), Color.parseColor("#467C49"),
                Color.parseColor("#2E57BE"), Color.parseColor("#9F330C")}, signInButtonBackground().getColors());

        AppContract.VARIANT = "biot";
        GradientDrawable biot = signInButtonBackground();
        assertArrayEquals(new int[]{mActivity.getColor(R.color.colorTabStart), mActivity.getColor(R.color.colorTabEnd)}, biot.getColors());
        assertArrayEquals(radii(dp(24)), biot.getCornerRadii(), 0.01f);
        // Still under biot, a button whose height is wrap_content keeps the default radius, unlike
        // the 24 dp of the inflated sign-in button.
        assertArrayEquals(radii(defaultRadius),
                ((GradientDrawable) buttonWithHeight("wrap_content").getBackground()).getCornerRadii(), 0.01f);

        // VARIANT is still "biot" here. After changeBackgroundColor, the test expects a two-stop
        // gradient of the one colour and the default radius, even for a fixed 48 dp height.
        GradientButton button = buttonWithHeight("48dp");
        button.changeBackgroundColor(Color.RED);
        GradientDrawable changed = (GradientDrawable) button.getBackground();
        assertArrayEquals(new int[]{Color.RED, Color.RED}, changed.getColors());
        assertArrayEquals(radii(defaultRadius), changed.getCornerRadii(), 0.01f);
    }

    /**
     * Every call writes the row with _id 1 in the same "widgets" database. A later call with 0
     * therefore overwrites the flag that an earlier call with 1 stored.
     */
    private Exposition exposition(int availableAsForManager) throws Exception {
        DatabaseManager db = DatabaseManager.getInstance(mActivity, "widgets");
        DatabaseManager.replace(db.getDb(), "expositions",
                new JSONObject().put("_id", 1).put("available_as_for_manager", availableAsForManager));
        return new ExpositionProvider(db.getDb(), "en").select(1);
    }

    @Test
    public void imageButtonsAreDisabledPerVariantAndExposition() throws Exception {
        GradientImageButton fab = new GradientImageButton(mActivity, Robolectric.buildAttributeSet().build());
        Exposition forManagers = exposition(1);
        // Under the default variant, the fab stays enabled for an exposition flagged 1.
        // setDisabled is called again after each variant change because the expected state follows
        // the variant that is current at the time of the call.
        fab.setDisabled(forManagers);
        assertFalse(fab.isDisabled());
        for (String variant : new String[]{"labmed", "innoprom"}) {
            AppContract.VARIANT = variant;
            fab.setDisabled(forManagers);
            assertTrue(variant, fab.isDisabled());
        }

        // VARIANT is left at "innoprom" by the loop. The avatar button's expected state still
        // follows only the exposition's flag: enabled for 1, disabled for 0.
        ChangeAvatarImageButton avatar = new ChangeAvatarImageButton(mActivity, Robolectric.buildAttributeSet().build());
        avatar.setDisabled(forManagers);
        assertFalse(avatar.isDisabled());
        avatar.setDisabled(exposition(0));
        assertTrue(avatar.isDisabled());
    }

    @Test
    public void proportionalImageViewHeightFollowsItsWidth() {
        ProportionalImageView image = new ProportionalImageView(mActivity, Robolectric.buildAttributeSet().build());
        image.setImageResource(R.drawable.no_image);
        image.setProportionalCoeff(0.75);
        // The height spec of 10 EXACTLY is overridden. 301 × 0.75 = 225.75, and the expected 225
        // shows the fraction is dropped.
        image.measure(View.MeasureSpec.makeMeasureSpec(301, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        assertEquals(301, image.getMeasuredWidth());
        assertEquals(225, image.getMeasuredHeight());
    }

    @Test
    public void customListViewMeasuresAllItsItems() {
        CustomListView list = new CustomListView(mActivity, Robolectric.buildAttributeSet().build());
        // With no divider, no divider height is added between rows, so 12 rows of 50 px come to
        // exactly 600.
        list.setDivider(null);
        list.setLayoutParams(new LinearLayout.LayoutParams(1000, 100));
        list.setAdapter(new ArrayAdapter<String>(mActivity, 0, new ArrayList<>(Collections.nCopies(12, "row"))) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = new TextView(mActivity);
                row.setLayoutParams(new android.widget.AbsListView.LayoutParams(100, 50));
                return row;
            }
        });
        // The AT_MOST limit of 100 is exceeded on purpose. The list is expected to measure all 12
        // rows, 600 px, and to write that height into its layout params while the width of 1000
        // stays as set.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(600, list.getMeasuredHeight());
        assertEquals(600, list.getLayoutParams().height);
        assertEquals(1000, list.getLayoutParams().width);
    }

    /**
     * Records the last translation and line that the view under test draws.
     */
    private static class RecordingCanvas extends Canvas {
        float[] translated;
        float[] line;
        Paint linePaint;

        /**
         * The 200×100 bitmap only gives the canvas something to back it. The overridden calls
         * below never draw on it.
         */
        RecordingCanvas() {
            super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void translate(float dx, float dy) {
            translated = new float[]{dx, dy};
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            line = new float[]{startX, startY, stopX, stopY};
            linePaint = paint;
        }
    }

    @Test
    public void centeredImageSpanCentresItsIconOnTheFont() {
        CenteredImageSpan span = new CenteredImageSpan(mActivity, R.drawable.eye);
        Paint paint = new Paint();
        paint.setTextSize(40);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // The right and bottom bounds of the drawable stand for its width and height. getSize is
        // expected to return that width and to copy the paint's ascent and bottom into fm.
        int icon = span.getDrawable().getBounds().right;
        assertEquals(icon, span.getSize(paint, "a", 0, 1, fm));
        assertEquals(paint.getFontMetricsInt().ascent, fm.ascent);
        assertEquals(paint.getFontMetricsInt().bottom, fm.bottom);

        RecordingCanvas canvas = new RecordingCanvas();
        // Arguments are x = 5, top = 0, baseline y = 80 and bottom = 100. Only x and bottom appear
        // in the expected translation.
        span.draw(canvas, "a", 0, 1, 5, 0, 80, 100, paint);
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        int height = span.getDrawable().getBounds().bottom;
        // The expected y is bottom − height plus half of (height − descent + ascent), computed in
        // int arithmetic. For example, height 40, descent 10 and ascent −37 give (40 − 10 − 37) /
        // 2 = −3 (Java truncates toward zero), so y = 100 − 40 − 3 = 57.
        assertArrayEquals(new float[]{5, 100 - height + (height - font.descent + font.ascent) / 2}, canvas.translated, 0f);
    }

    @Test
    public void pickersLeaveTouchesToTheirChildren() {
        // The move goes 50 px down from the down event, the kind of drag a parent could take as a
        // scroll. Both pickers are expected to leave both events to their children.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 60, 0);
        CustomDatePicker date = new CustomDatePicker(mActivity, Robolectric.buildAttributeSet().build());
        CustomTimePicker time = new CustomTimePicker(mActivity, Robolectric.buildAttributeSet().build());
        for (MotionEvent event : new MotionEvent[]{down, move}) {
            assertFalse(date.onInterceptTouchEvent(event));
            assertFalse(time.onInterceptTouchEvent(event));
        }
    }

    @Test
    public void barcodeViewDrawsItsLineAtMidHeight() {
        CustomBarcodeView barcode = new CustomBarcodeView(mActivity, Robolectric.buildAttributeSet().build());
        // Laying the view out at 200×90 gives it the size onDraw uses. The expected line spans the
        // full width at 90 / 2 = 45.
        barcode.layout(0, 0, 200, 90);
        RecordingCanvas canvas = new RecordingCanvas();
        barcode.onDraw(canvas);
        assertArrayEquals(new float[]{0, 45, 200, 45}, canvas.line, 0f);
        // The colour is compared with the alpha byte masked off by 0xFFFFFF, so only red is
        // checked here. The alpha of 240 is checked on its own in the next line.
        assertEquals(Color.RED & 0xFFFFFF, canvas.linePaint.getColor() & 0xFFFFFF);
        assertEquals(240, canvas.linePaint.getAlpha());
    }
}
