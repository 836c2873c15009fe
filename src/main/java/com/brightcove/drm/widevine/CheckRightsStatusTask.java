/*
 * Checks the rights status of one Source's URL on a background thread and returns the integer
 * status from DrmManagerClient.checkRightsStatus as the task result.
 */
package com.brightcove.drm.widevine;

import android.drm.DrmManagerClient;
import android.os.AsyncTask;

import com.brightcove.player.model.Source;

public class CheckRightsStatusTask extends AsyncTask<Source, Void, Integer> {

    //--------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------

    private DrmManagerClient mDrmManagerClient;

    /**
     * Left at 0 by the one-argument constructor, so that form checks the status for action 0,
     * which is DrmStore.Action.DEFAULT.
     */
    private int mAction;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    public CheckRightsStatusTask(DrmManagerClient drmManagerClient) {
        mDrmManagerClient = drmManagerClient;
    }

    public CheckRightsStatusTask(DrmManagerClient drmManagerClient, int action) {
        mDrmManagerClient = drmManagerClient;
        mAction = action;
    }

    //--------------------------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------------------------

    @Override protected Integer doInBackground(final Source... params) {

        // Only a single source is allowed. For example, execute(a, b) throws
        // IllegalArgumentException rather than checking only the first source.
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("You must provide a source to check its rights");
        } else if (params.length > 1) {
            throw new IllegalArgumentException("Cannot check rights status on more than 1 source.");
        }

        Source source = params[0];
        String url = source.getUrl();
        return mDrmManagerClient.checkRightsStatus(url, mAction);
    }
}
