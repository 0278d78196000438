/*
 * Runs API commands for the signed-in user as a started, unbound service. onStartCommand queues
 * each intent's command on one background thread. runCommand loads the profile, opens that user's
 * database and builds a backend communicator. A sync first reloads the visitor data, then fetches
 * the manager meets changed since the last recorded sync time, and finally records a new time.
 * Every run, whether it fails or not, posts stopSelf back to the main thread with its own start
 * id.
 */
package com.dranomex.leader.thexpo.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.communicator.CommunicatorFactory;
import com.dranomex.leader.thexpo.providers.CodeUserProfileProvider;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.providers.FavCompProvider;
import com.dranomex.leader.thexpo.providers.FavProgramProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetExtProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetProvider;
import com.dranomex.leader.thexpo.system.SystemUtils;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.userProfile.UserProfileManager;
import com.dranomex.leader.thexpo.utils.AuxManager;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the API for the signed-in user off the main thread: COMMAND_NAME "SYNC_DATA" fetches
 * the user's data again, "UPLOAD_DATA" sends the user's favourites. Commands run one at a time;
 * the service stops itself after the last one. A failure is logged and leaves the local data.
 */
public class ServiceDranomexApi extends Service {
    private static final String TAG = "ServiceDranomexApi";
    public static final String COMMAND_NAME = "COMMAND_NAME";
    public static final String SYNC_DATA = "SYNC_DATA";
    public static final String UPLOAD_DATA = "UPLOAD_DATA";

    /**
     * One worker thread keeps commands in arrival order, so a sync and an upload never touch the
     * database at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used to run stopSelf on the main thread once a command has ended on the worker.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The command is null when the intent is null, and runCommand then treats it as unknown.
        final String command = intent == null ? null : intent.getStringExtra(COMMAND_NAME);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runCommand(command);
                } catch (Exception e) {
                    Log.e(TAG, command + " failed", e);
                } finally {
                    // stopSelf(startId) stops the service only when startId is the latest one
                    // received, so a command queued behind this one keeps the service alive until
                    // its own run ends.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        });
        // If the process is killed, commands still in the queue are not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown lets commands already queued finish but accepts no new ones.
        mExecutor.shutdown();
        super.onDestroy();
    }

    private void runCommand(String command) throws IOException, JSONException {
        // Loads the saved profile, which a restarted process would not have in memory.
        new UserProfileManager(this);
        String userGuid = UserProfile.getInstance().getUserGuid();
        // With nobody signed in there is no user database to work on, so the command is dropped
        // without a log entry.
        if (userGuid == null) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getInstance(this, userGuid).getDb();
        String language = AuxManager.getInstance(this).getDesiredLanguage();
        BackendCommunicator communicator = CommunicatorFactory.createBackendCommunicator();
        communicator.initialize(this);

        if (SYNC_DATA.equals(command)) {
            DranomexParams params = new DranomexParams(db);
            // Read before the sync, so the meets request asks from the previous sync's time. It is
            // null on the first sync, which becomes an empty string below.
            String lastUpdate = params.getParam("DATE_LAST_UPDATE");
            // Commits in its own transaction before the meets are fetched, so if the meets step
            // fails the new visitor data is still kept.
            SyncDataProcessor.getNextExpositionsForVisitorWithSurveysProgramExhibitorsAndCompanies(
                    false, this, language, params, communicator, db);
            SyncDataProcessor.updateManagerMeets(communicator, db, lastUpdate == null ? "" : lastUpdate,
                    new ManagerMeetProvider(db), new ManagerMeetExtProvider(db, language),
                    new CodeUserProfileProvider(db, language), new ExpositionProvider(db, language));
            // Written only after both steps succeed; if either throws, the old time stays and the
            // next sync asks for meets from that time again. The value is in milliseconds, and
            // SystemUtils.needDownloadData only checks whether it is empty.
            params.setParam("DATE_LAST_UPDATE", String.valueOf(SystemUtils.getDateTime()));
            params.saveParams();
        } else if (UPLOAD_DATA.equals(command)) {
            // Sends every stored favourite of both kinds each time, not only the ones changed
            // since the last upload.
            communicator.uploadFavorites(new FavCompProvider(db, language).selectAllAsJson(),
                    new FavProgramProvider(db, language).selectAllAsJson());
        } else {
            Log.w(TAG, "Unknown command " + command);
        }
    }
}
