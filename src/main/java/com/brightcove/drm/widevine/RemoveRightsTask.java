/*
 * Removes the rights for one Source on a background thread. The source URL identifies the asset,
 * and the integer status from DrmManagerClient.removeRights becomes the task result. It needs only
 * the client, because removal uses no server, device or portal values.
 */
package com.brightcove.drm.widevine;

import android.drm.DrmManagerClient;
import android.os.AsyncTask;

import com.brightcove.player.model.Source;

public class RemoveRightsTask extends AsyncTask<Source, Void, Integer> {

    //--------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------

    private DrmManagerClient mDrmManagerClient;

    //--------------------------------------------------------------------------------------------
    // Constructs
    //--------------------------------------------------------------------------------------------

    public RemoveRightsTask(DrmManagerClient drmManagerClient) {
        mDrmManagerClient = drmManagerClient;
    }

    //--------------------------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------------------------

    @Override protected Integer doInBackground(final Source... params) {

        // Requires exactly one source. The exception messages are the same text used by
        // AcquireRightsTask, even though this task removes rights.
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("Must provide a source to acquire rights.");
        } else if (params.length > 1) {
            throw new IllegalArgumentException("Cannot acquire rights for more than 1 source.");
        }
        Source source = params[0];
        String assetUri = source.getUrl();

        // Uses the same source URL key as AcquireRightsTask, so a source passed there can have its
        // rights removed here.
        return mDrmManagerClient.removeRights(assetUri);
    }
}
