/*
 * Pulls two API answers into the user's SQLite database: the full visitor data set, and the
 * manager meets changed since a given time. Each method fetches its answer first and writes only
 * afterwards, inside one transaction that commits after the last row, so a network or JSON error
 * leaves the tables as they were. Rows go through DatabaseManager.replace, which keeps only the
 * columns the table declares.
 */
package com.dranomex.leader.thexpo.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.providers.CodeUserProfileProvider;
import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.providers.ExpositionProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetExtProvider;
import com.dranomex.leader.thexpo.providers.ManagerMeetProvider;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the visitor's data from the API and stores it in the user's database. Nothing is
 * written unless the whole answer has arrived.
 */
public class SyncDataProcessor {
    /**
     * Tables that the API sends whole each time, under the same names as in the database.
     */
    private static final String[] DATA_TABLES = {"expositions", "exhibitors", "companies", "company_persons",
            "comp_gallery", "program_items", "directories", "rubricators"};
    /**
     * Favourite tables are kept across ordinary syncs; only a full reload clears them first.
     */
    private static final String[] FAVORITE_TABLES = {"fav_comp", "fav_progr"};

    /**
     * Replaces the stored expositions, exhibitors, companies, program and directories with the
     * server's. A full reload takes the server's favourites as they are; otherwise they are added
     * to the local ones, which may not have been uploaded yet.
     */
    public static void getNextExpositionsForVisitorWithSurveysProgramExhibitorsAndCompanies(
            boolean fullReload, Context context, String language, DranomexParams params,
            BackendCommunicator communicator, SQLiteDatabase db) throws IOException, JSONException {
        JSONObject data = communicator.getVisitorData();
        // If any row fails, endTransaction runs without setTransactionSuccessful and rolls back
        // the deletes as well.
        db.beginTransaction();
        try {
            for (String table : DATA_TABLES) {
                db.delete(table, null, null);
                // A table missing from the answer makes optJSONArray return null, so that table
                // ends up empty.
                store(db, table, data.optJSONArray(table));
            }
            for (String table : FAVORITE_TABLES) {
                if (fullReload) {
                    db.delete(table, null, null);
                }
                // A server row with the same key replaces the local one; local favourites missing
                // from the answer stay.
                store(db, table, data.optJSONArray(table));
            }
            // optString stores an empty string when server_dt is missing from the answer.
            params.setParam("SERVER_DT", data.optString("server_dt"));
            params.saveParams();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the visitor's meets with managers changed after the given time, for the expositions
     * that the user's database holds, with the details of those meets and the managers' profiles.
     */
    public static void updateManagerMeets(BackendCommunicator communicator, SQLiteDatabase db, String since,
                                          ManagerMeetProvider managerMeetProvider,
                                          ManagerMeetExtProvider managerMeetExtProvider,
                                          CodeUserProfileProvider codeUserProfileProvider,
                                          ExpositionProvider expositionProvider) throws IOException, JSONException {
        JSONObject answer = communicator.getManagerMeets(since);
        JSONArray meets = answer.optJSONArray("manager_meets");
        JSONArray meetsExt = answer.optJSONArray("manager_meets_ext");
        JSONArray profiles = answer.optJSONArray("code_user_profiles");
        // Ids of the meets stored in this run. Details are kept only for these, so a detail row
        // for a meet stored by an earlier sync but absent from this answer is dropped.
        Set<Long> keptMeetIds = new HashSet<>();
        db.beginTransaction();
        try {
            for (int i = 0; meets != null && i < meets.length(); i++) {
                JSONObject meet = meets.getJSONObject(i);
                // Meets for expositions not in the local table are skipped, e.g. a meet with
                // exposition_id 7 is dropped unless select(7) returns a row. The visitor data must
                // therefore be stored before this runs.
                if (expositionProvider.select(meet.getLong("exposition_id")) != null) {
                    managerMeetProvider.replace(meet);
                    keptMeetIds.add(meet.getLong("_id"));
                }
            }
            for (int i = 0; meetsExt != null && i < meetsExt.length(); i++) {
                if (keptMeetIds.contains(meetsExt.getJSONObject(i).getLong("meet_id"))) {
                    managerMeetExtProvider.replace(meetsExt.getJSONObject(i));
                }
            }
            for (int i = 0; profiles != null && i < profiles.length(); i++) {
                // Profiles are stored without any filter.
                codeUserProfileProvider.replace(profiles.getJSONObject(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void store(SQLiteDatabase db, String table, JSONArray rows) throws JSONException {
        // A null array stores nothing.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            DatabaseManager.replace(db, table, rows.getJSONObject(i));
        }
    }
}
