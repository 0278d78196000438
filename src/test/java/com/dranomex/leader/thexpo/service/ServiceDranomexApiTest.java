/*
 * Runs ServiceDranomexApi's SYNC_DATA and UPLOAD_DATA commands for a signed-in visitor against the
 * server in mStub. Afterwards it checks the per-user database and the data the server holds. run
 * returns only once the service has stopped itself, so each command finishes before the next one
 * starts or any assertion is made.
 */
package com.dranomex.leader.thexpo.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.AppTestSupport;
import com.dranomex.leader.thexpo.communicator.CommunicatorFactory;
import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceDranomexApiTest extends AppTestSupport {
    private SQLiteDatabase mDb;

    @Before
    public void signIn() {
        signedInAs(ANNA_GUID, 101, "anna@visitor.example", "anna-pass");
        mDb = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), ANNA_GUID).getDb();
    }

    /**
     * Builds and creates the service, delivers the command with start id 1, then waits until the
     * service stops itself.
     */
    private static void run(String command) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDranomexApi.class)
                .putExtra("COMMAND_NAME", command);
        ServiceDranomexApi service = Robolectric.buildService(ServiceDranomexApi.class, intent).create().get();
        // create alone does not deliver the intent, so onStartCommand is called by hand.
        service.onStartCommand(intent, 0, 1);
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private String companyName() {
        // Reads the English name of company 11 from the local companies table.
        return DatabaseUtils.stringForQuery(mDb, "SELECT name_en FROM companies WHERE _id = 11", null);
    }

    @Test
    public void syncDataStoresTheServersCurrentData() throws Exception {
        run("SYNC_DATA");
        assertEquals(2, DatabaseUtils.queryNumEntries(mDb, "expositions"));
        assertEquals("Stankomash", companyName());
        String firstSync = new DranomexParams(mDb).getParam("DATE_LAST_UPDATE");

        // Editing the server's company list simulates a change made on the server. The short sleep
        // keeps the second sync's timestamp from matching the first if both fall in the same clock
        // tick.
        mStub.data().getJSONArray("companies").getJSONObject(0).put("name_en", "Stankomash Group");
        Thread.sleep(5);
        run("SYNC_DATA");
        assertEquals("Stankomash Group", companyName());
        // A signum of 1 means the second stamp is strictly later than the first.
        assertEquals(1, Long.signum(Long.parseLong(new DranomexParams(mDb).getParam("DATE_LAST_UPDATE")) - Long.parseLong(firstSync)));
    }

    @Test
    public void uploadDataSendsTheFavouritesThatALaterDownloadBringsBack() throws Exception {
        run("SYNC_DATA");
        // The synced favourites are replaced with company 12 and program item 601, so the upload
        // must send exactly these.
        mDb.delete("fav_comp", null, null);
        ContentValues company = new ContentValues();
        company.put("exposition_id", 1);
        company.put("company_id", 12);
        mDb.insert("fav_comp", null, company);
        ContentValues program = new ContentValues();
        program.put("exposition_id", 1);
        program.put("program_item_id", 601);
        mDb.insert("fav_progr", null, program);
        run("UPLOAD_DATA");

        // The server's record for this visitor must now hold exactly one company favourite and the
        // program favourite.
        JSONObject anna = mStub.data().getJSONArray("visitors").getJSONObject(0);
        assertEquals(12, anna.getJSONArray("fav_comp").getJSONObject(0).getLong("company_id"));
        assertEquals(1, anna.getJSONArray("fav_comp").length());
        assertEquals(601, anna.getJSONArray("fav_progr").getJSONObject(0).getLong("program_item_id"));

        // With the local favourites cleared, a fresh download must bring both back from the
        // server.
        mDb.delete("fav_comp", null, null);
        mDb.delete("fav_progr", null, null);
        BackendCommunicator communicator = CommunicatorFactory.createBackendCommunicator();
        communicator.initialize(RuntimeEnvironment.getApplication());
        SyncDataProcessor.getNextExpositionsForVisitorWithSurveysProgramExhibitorsAndCompanies(
                true, RuntimeEnvironment.getApplication(), "en", new DranomexParams(mDb), communicator, mDb);
        assertEquals(12, DatabaseUtils.longForQuery(mDb, "SELECT company_id FROM fav_comp", null));
        assertEquals(601, DatabaseUtils.longForQuery(mDb, "SELECT program_item_id FROM fav_progr", null));
    }

    @Test
    public void serverDownLeavesTheLocalData() throws Exception {
        run("SYNC_DATA");
        String lastUpdate = new DranomexParams(mDb).getParam("DATE_LAST_UPDATE");
        // With the server stopped, both commands still stop the service, and the stored data and
        // DATE_LAST_UPDATE stay as the first sync left them.
        mStub.stop();
        run("SYNC_DATA");
        run("UPLOAD_DATA");
        assertEquals(2, DatabaseUtils.queryNumEntries(mDb, "expositions"));
        assertEquals("Stankomash", companyName());
        assertEquals(lastUpdate, new DranomexParams(mDb).getParam("DATE_LAST_UPDATE"));
    }
}
