/*
 * Small helpers around the sync time: whether the signed-in user still needs a first download, and
 * the clock value that is stored as that time.
 */
package com.dranomex.leader.thexpo.system;

import android.content.Context;
import android.text.TextUtils;

import com.dranomex.leader.thexpo.providers.DranomexParams;
import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

public class SystemUtils {

    /**
     * True until a full download has recorded its time in the signed-in user's database.
     */
    public static boolean needDownloadData(Context context) {
        // With nobody signed in the GUID is null, and the check reads the shared no-user database.
        DatabaseManager db = DatabaseManager.getInstance(context, UserProfile.getInstance().getUserGuid());
        return TextUtils.isEmpty(new DranomexParams(db.getDb()).getParam("DATE_LAST_UPDATE"));
    }

    /**
     * The current time in milliseconds, the form in which the sync times are stored.
     */
    public static long getDateTime() {
        return System.currentTimeMillis();
    }
}
