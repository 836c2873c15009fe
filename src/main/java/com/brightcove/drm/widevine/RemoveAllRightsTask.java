/*
 * Removes every rights object held by the given DrmManagerClient on a background thread, returning
 * the integer status of removeAllRights as the task result. It takes no parameters because no
 * particular asset is targeted.
 */
package com.brightcove.drm.widevine;

import android.drm.DrmManagerClient;
import android.os.AsyncTask;

public class RemoveAllRightsTask extends AsyncTask<Void, Void, Integer> {

    //--------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------

    private DrmManagerClient mClient;

    //--------------------------------------------------------------------------------------------
    // Constructs
    //--------------------------------------------------------------------------------------------

    public RemoveAllRightsTask(DrmManagerClient drmManagerClient) {
        mClient = drmManagerClient;
    }

    //--------------------------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------------------------

    @Override protected Integer doInBackground(Void... params) {
        // Any params passed to execute are ignored.
        return mClient.removeAllRights();
    }
}
