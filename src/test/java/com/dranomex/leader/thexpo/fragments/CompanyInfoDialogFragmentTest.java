/*
 * Tests the company info sheet end to end under Robolectric. Setup signs a visitor in, downloads
 * that visitor's expositions, companies and manager meetings from the server in mStub into the
 * per-user database, and opens MainActivity on exposition 1. Each test then shows the sheet for a
 * company id and checks three things: the bound views, the rows the sheet writes to fav_comp and
 * fav_progr, and the activities and services it starts, read through the activity's shadow. The
 * main looper must be idled after show, because until the transaction runs the sheet has no view.
 */
package com.dranomex.leader.thexpo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.thexpo.AppTestSupport;
import com.dranomex.leader.thexpo.ExpositionsActivity;
import com.dranomex.leader.thexpo.ImageUrlActivity;
import com.dranomex.leader.thexpo.MainActivity;
import com.dranomex.leader.thexpo.MatchMakingActivity;
import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.VacancyDetailsActivity;
import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.communicator.CommunicatorFactory;
import com.dranomex.leader.thexpo.providers.CodeUserProfileProvider;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.providers.FavComp;
import com.dranomex.leader.thexpo.providers.FavCompProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetExtProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetProvider;
import com.dranomex.leader.thexpo.service.SyncDataProcessor;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanyInfoDialogFragmentTest extends AppTestSupport {
    /**
     * The signed-in visitor's database. Setup fills it, and tests count rows in it to see what the
     * sheet wrote.
     */
    private SQLiteDatabase mDb;
    private MainActivity mActivity;
    /**
     * Receives each value the sheet passes to its favourite callback, in order. JUnit makes a new
     * instance for every test, so the list always starts empty.
     */
    private final List<Boolean> mFavoriteChanges = new ArrayList<>();

    @Before
    public void downloadAndOpenTheExposition() throws Exception {
        // Signing in comes first so that DatabaseManager opens the database for this guid.
        signedInAs(ANNA_GUID, 101, "anna@visitor.example", "anna-pass");
        mDb = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), ANNA_GUID).getDb();
        // The communicator must be initialized before either download uses it.
        BackendCommunicator communicator = CommunicatorFactory.createBackendCommunicator();
        communicator.initialize(RuntimeEnvironment.getApplication());
        // Both downloads finish before MainActivity is built, so the activity and the sheet find
        // exposition 1 and its companies already stored.
        SyncDataProcessor.getNextExpositionsForVisitorWithSurveysProgramExhibitorsAndCompanies(
                true, RuntimeEnvironment.getApplication(), "en", new DranomexParams(mDb), communicator, mDb);
        SyncDataProcessor.updateManagerMeets(communicator, mDb, "", new ManagerMeetProvider(mDb),
                new ManagerMeetExtProvider(mDb, "en"), new CodeUserProfileProvider(mDb, "en"), new ExpositionProvider(mDb, "en"));
        // The exposition_id extra of 1 selects the exposition whose companies the sheet reads.
        mActivity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("exposition_id", 1L)).setup().get();
    }

    /**
     * Shows a new sheet under the tag "company" and returns its root view. The stand label "B12"
     * is what later appears in the map row, and every favourite change the sheet reports is
     * appended to mFavoriteChanges.
     */
    private View open(long companyId) {
        CompanyInfoDialogFragment sheet = CompanyInfoDialogFragment.newInstance(companyId, "B12", 0, 1,
                mFavoriteChanges::add);
        sheet.show(mActivity.getSupportFragmentManager(), "company");
        // show only commits the fragment transaction. Until the looper runs it, getView returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.getView();
    }

    private static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates its view holders only during layout, so without this
     * findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView list(View sheet, int id) {
        return laidOut(sheet.findViewById(id));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The width is fixed and the height unspecified, so the list grows to hold every row. For
        // example, 4 gallery images in 3 columns give 2 rows, and both get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Takes the next queued started-activity intent off the shadow. Each call consumes one, and it
     * returns null when nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void bindsTheDownloadedCompany() {
        View sheet = open(11);
        assertEquals("Stankomash", text(sheet, R.id.companyNameTextView));
        assertTrue(text(sheet, R.id.companyDescriptionTextView).startsWith("CNC machine tools.\nLathes."));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.moreButton).getVisibility());
        assertEquals("Russia", text(sheet, R.id.countryTextView));
        assertEquals("Presentation", text(sheet, R.id.presTextView));
        assertEquals("Video", text(sheet, R.id.videoTextView));
        // The map row joins its label with the stand passed to open.
        assertEquals("Show on map, B12", text(sheet, R.id.showOnMapTextView));
        assertEquals("https://stankomash.example", text(sheet, R.id.websiteTextView));
        assertEquals("info@stankomash.example", text(sheet, R.id.emailTextView));
        assertEquals("1 Machine St, Moscow\n+7 495 000-00-00", text(sheet, R.id.contactsTextView));
        assertFalse(((CheckBox) sheet.findViewById(R.id.checkBox)).isChecked());
        assertEquals(2, list(sheet, R.id.personsRecyclerView).getAdapter().getItemCount());
        RecyclerView gallery = list(sheet, R.id.compGalleryRecyclerView);
        assertEquals(4, gallery.getAdapter().getItemCount());
        // The 4 gallery images are arranged in a grid of 3 columns.
        assertEquals(3, ((GridLayoutManager) gallery.getLayoutManager()).getSpanCount());
        LinearLayout rubricators = sheet.findViewById(R.id.rubricatorsLinearLayout);
        assertEquals(2, rubricators.getChildCount());
        assertEquals("Equipment", ((TextView) rubricators.getChildAt(0)).getText().toString());
        ChipGroup chips = (ChipGroup) rubricators.getChildAt(1);
        assertEquals(2, chips.getChildCount());
        // The second chip holds a child rubric of the heading, shown with a leading dash.
        assertEquals("— Lathes", ((TextView) ((LinearLayout) chips.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.vacancyListTextView).getVisibility());
        assertEquals(2, list(sheet, R.id.vacanciesRecyclerView).getAdapter().getItemCount());

        // Expanding the description also hides the button that did it.
        sheet.findViewById(R.id.moreButton).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.moreButton).getVisibility());
    }

    @Test
    public void linksAndTheMapRowOpenTheirTargets() {
        View sheet = open(11);
        sheet.findViewById(R.id.presContainer).performClick();
        // The presentation link is the stored path resolved against the server host. The video
        // link is opened exactly as stored.
        assertEquals(mStub.getHost() + "/media/pres11.pdf", nextStarted().getDataString());
        sheet.findViewById(R.id.videoContainer).performClick();
        assertEquals("https://video.example/stankomash", nextStarted().getDataString());
        sheet.findViewById(R.id.showOnMapContainer).performClick();
        // The map row replaces what MainActivity shows, and the first child of its content now
        // names the stand.
        assertEquals("Show on map: B12", ((TextView) screen(mActivity, 0)).getText().toString());
    }

    /**
     * The child at this index of a screen's layout, or the layout itself when it is not a group.
     */
    private static View screen(Activity activity, int index) {
        // Takes the first child of the activity's content frame. If that child is a LinearLayout,
        // returns its child at index. Any other view is returned as is, and index is ignored.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root instanceof LinearLayout ? ((LinearLayout) root).getChildAt(index) : root;
    }

    @Test
    public void expositionListLeadsToTheCompanySheetWhoseFavouriteStarsTheRow() {
        // Starts one step earlier, from the exposition list. Clicking its first row must lead to
        // MainActivity for exposition 1.
        ExpositionsActivity expositions = Robolectric.buildActivity(ExpositionsActivity.class).setup().get();
        ((ListView) screen(expositions, 0)).performItemClick(null, 0, 0);
        Intent next = shadowOf(expositions).getNextStartedActivity();
        assertEquals(1L, next.getLongExtra("exposition_id", -1));
        mActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // In MainActivity the company list is the second child of the content layout. Its rows are
        // plain strings.
        ListView companies = (ListView) screen(mActivity, 1);
        assertEquals("Textile House", companies.getAdapter().getItem(1));
        companies.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = mActivity.getSupportFragmentManager().findFragmentByTag("company").getView();
        assertEquals("Stankomash", text(sheet, R.id.companyNameTextView));
        sheet.findViewById(R.id.checkBox).performClick();
        // Ticking the favourite in the sheet rewrites the list row, which now carries a star and
        // the stand label.
        assertEquals("\u2605 Stankomash, B12", companies.getAdapter().getItem(0));
    }

    @Test
    public void favouriteBoxWritesTheRowStartsTheUploadAndTellsTheListener() {
        View sheet = open(11);
        CheckBox favorite = sheet.findViewById(R.id.checkBox);
        // The first click adds the row and starts the upload service. The second click removes the
        // row again. The listener hears true and then false, in that order.
        favorite.performClick();
        assertEquals(1, DatabaseUtils.queryNumEntries(mDb, "fav_comp", "exposition_id = 1 AND company_id = 11"));
        assertEquals("UPLOAD_DATA", shadowOf(mActivity).getNextStartedService().getStringExtra("COMMAND_NAME"));
        favorite.performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(mDb, "fav_comp", "exposition_id = 1 AND company_id = 11"));
        assertEquals(List.of(true, false), mFavoriteChanges);
    }

    @Test
    public void demoAccountIsRefusedFavourites() {
        // The profile is switched to a demo account with the same guid, so the sheet reads the
        // same database.
        UserProfile.getInstance().set(ANNA_GUID, 100, "demo@vendor.example", "DEMO_PASSWORD", true);
        View sheet = open(11);
        CheckBox favorite = sheet.findViewById(R.id.checkBox);
        // A demo account gets an alert with not_authorized, the box stays unticked and no row is
        // written.
        favorite.performClick();
        assertFalse(favorite.isChecked());
        assertEquals(mActivity.getString(R.string.not_authorized),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(mDb, "fav_comp", "exposition_id = 1"));

        // This favourite is written straight to the database, not through the sheet. The reopened
        // sheet must show it ticked while the listener list stays empty.
        new FavCompProvider(mDb, "en").replace(new FavComp(1, 11));
        sheet = open(11);
        list(sheet, R.id.personsRecyclerView).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.matchmakingButton).performClick();
        assertNull(nextStarted());
        assertTrue(((CheckBox) sheet.findViewById(R.id.checkBox)).isChecked());
        assertEquals(1, DatabaseUtils.queryNumEntries(mDb, "fav_comp", "exposition_id = 1"));
        assertTrue(mFavoriteChanges.isEmpty());
    }

    @Test
    public void vacanciesCanBeFavouredAndOpenedAndReloadOnResult() {
        View sheet = open(11);
        RecyclerView vacancies = list(sheet, R.id.vacanciesRecyclerView);
        View first = vacancies.findViewHolderForAdapterPosition(0).itemView;
        // The first vacancy is program item 601 in the downloaded data. Favouring it writes a
        // fav_progr row and starts an upload.
        first.findViewById(R.id.favoriteCheckBox).performClick();
        assertEquals(1, DatabaseUtils.queryNumEntries(mDb, "fav_progr", "exposition_id = 1 AND program_item_id = 601"));
        assertEquals("UPLOAD_DATA", shadowOf(mActivity).getNextStartedService().getStringExtra("COMMAND_NAME"));

        first.performClick();
        Intent details = nextStarted();
        assertEquals(VacancyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(601L, details.getLongExtra("expo_program_item_id", -1));
        assertEquals(1L, details.getLongExtra("exposition_id", -1));

        // The details screen built from the same intent shows the vacancy title as its first
        // child.
        VacancyDetailsActivity screen = Robolectric.buildActivity(VacancyDetailsActivity.class, details).setup().get();
        assertEquals("CNC operator", ((TextView) screen(screen, 0)).getText().toString());
        // The second child toggles the favourite. Since it was set above, clicking it clears
        // fav_progr and sets RESULT_OK.
        screen(screen, 1).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(mDb, "fav_progr"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        RecyclerView.Adapter<?> before = vacancies.getAdapter();
        // When the details result comes back through MainActivity, the sheet must rebuild its
        // vacancy list. A new adapter instance shows that it did.
        shadowOf(mActivity).receiveResult(details, Activity.RESULT_OK, new Intent());
        assertNotSame(before, vacancies.getAdapter());
    }

    @Test
    public void personsGoToTheAddressBookAndToMatchmaking() throws InterruptedException {
        View sheet = open(11);
        RecyclerView persons = list(sheet, R.id.personsRecyclerView);
        View ivan = persons.findViewHolderForAdapterPosition(0).itemView;
        ivan.findViewById(R.id.matchmakingButton).performClick();
        Intent matchmaking = nextStarted();
        assertEquals(MatchMakingActivity.class.getName(), matchmaking.getComponent().getClassName());
        // The matchmaking intent carries exposition 1, the visitor id 101 given in setup, and
        // staff id 501 for the first person.
        assertEquals(1L, matchmaking.getLongExtra("expositionId", -1));
        assertEquals(101L, matchmaking.getLongExtra("visitorId", -1));
        assertEquals(501L, matchmaking.getLongExtra("staffId", -1));
        assertEquals("Ivan Petrov", matchmaking.getStringExtra("staffName"));
        View meets = screen(Robolectric.buildActivity(MatchMakingActivity.class, matchmaking).setup().get(), 0);
        // The single downloaded meeting belongs to staff 501, so its time and place are listed
        // under the person's name.
        assertEquals("Ivan Petrov\n2027-03-15 11:00, Hall 2, stand B12", ((TextView) meets).getText().toString());
        // The same intent with staff 502 finds no meeting, so the placeholder line appears
        // instead.
        meets = screen(Robolectric.buildActivity(MatchMakingActivity.class, matchmaking.putExtra("staffId", 502L)).setup().get(), 0);
        assertEquals("Ivan Petrov\nNo meetings with this person yet", ((TextView) meets).getText().toString());

        // The second person's address book button writes nothing while WRITE_CONTACTS is not
        // granted.
        persons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addToAddrBookButton).performClick();
        assertEquals("[]", contactsWritten());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        CompanyInfoDialogFragment fragment = (CompanyInfoDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("company");
        // Once the permission is granted, the test calls the result callback by hand with request
        // code 0, as if the user had answered. The contact is written asynchronously, so the test
        // polls until operations appear.
        fragment.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> !contactsWritten().equals("[]"));
        String written = contactsWritten();
        // The written contact must carry the person's name, phone, email, company and position,
        // and a photo row.
        assertTrue(written, written.contains("Olga Smirnova") && written.contains("+7 900 000-00-02")
                && written.contains("olga@stankomash.example") && written.contains("Stankomash") && written.contains("Engineer")
                && written.contains(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE));
    }

    private static String contactsWritten() {
        // Returns the batch operations applied to the contacts authority as text. An empty batch
        // prints as "[]".
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY).toString();
    }

    @Test
    public void galleryImageOpensTheImageScreenAtItsIndex() {
        View sheet = open(11);
        // Taps the third gallery image, which is at adapter position 2.
        list(sheet, R.id.compGalleryRecyclerView).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent image = nextStarted();
        assertEquals(ImageUrlActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(2, image.getIntExtra("index", -1));
        assertEquals(11L, image.getLongExtra("compId", -1));
        // The image screen shows the company name first and a horizontal list of all 4 images
        // second.
        ImageUrlActivity screen = Robolectric.buildActivity(ImageUrlActivity.class, image).setup().get();
        assertEquals("Stankomash", ((TextView) screen(screen, 0)).getText().toString());
        RecyclerView images = laidOut((RecyclerView) screen(screen, 1));
        assertEquals(4, images.getAdapter().getItemCount());
        // The list starts scrolled to the tapped image, so the first visible position is 2.
        assertEquals(2, ((LinearLayoutManager) images.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void missingCompanyLeavesTheLayoutUnbound() {
        // Company 13 is not in the downloaded data. The sheet binds nothing, and ticking the box
        // writes no row and starts no upload.
        View sheet = open(13);
        assertEquals("", text(sheet, R.id.companyNameTextView));
        sheet.findViewById(R.id.checkBox).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(mDb, "fav_comp", "company_id = 13"));
        assertNull(shadowOf(mActivity).getNextStartedService());
    }
}
