package com.brightcove.drm.widevine;

import android.drm.DrmInfo;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Iterator;

/**
 * This class registers the device with the Widevine DRM portal.
 */
public class RegistrationTask extends AsyncTask<Void, Void, DrmInfo> {

    //--------------------------------------------------------------------------------------------
    // Private Members
    //--------------------------------------------------------------------------------------------

    private DrmManagerClient mDrmManagerClient;

    /**
     * Sent as the Widevine portal key; registration is scoped to this portal.
     */
    private String mPortal;

    //--------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------

    private static final String DEBUG_TAG = "RegistrationTask";

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Creates a RegistrationTask for registering the device with Widevine.
     *
     * @param drmManagerClient This is the DrmManagerClient used for registering Widevine
     *                         DRM info.
     * @param portal           This is the portal used for registering the device.
     */
    public RegistrationTask(DrmManagerClient drmManagerClient,
                            String portal) {
        mDrmManagerClient = drmManagerClient;
        mPortal = portal;
    }

    //--------------------------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------------------------

    @Override protected DrmInfo doInBackground(final Void... params) {
        // Runs on the background thread because acquireDrmInfo blocks on the DRM framework.
        Log.d(DEBUG_TAG, "Registering device.");

        // A registration-info request, not rights acquisition; it carries only the portal key.
        DrmInfoRequest drmInfoRequest =
                new DrmInfoRequest(DrmInfoRequest.TYPE_REGISTRATION_INFO, "video/wvm");
        drmInfoRequest.put("WVPortalKey", mPortal);
        // Returns null when the framework cannot supply registration info; the null result is
        // logged as nothing and still returned to onPostExecute.
        DrmInfo drmInfo = mDrmManagerClient.acquireDrmInfo(drmInfoRequest);
        log(drmInfo);
        return drmInfo;
    }

    //--------------------------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------------------------

    /**
     * Logs the {@code DrmInfo}, for debugging purposes.
     *
     * @param drmInfo The DrmInfo to log.
     */
    private void log(DrmInfo drmInfo) {
        // Null is skipped so a failed registration logs nothing instead of throwing.
        if (drmInfo != null) {
            Log.d(DEBUG_TAG, "Registered Device:");
            // Every key and value is written at debug level, including whatever the DRM framework
            // returned.
            for (Iterator<String> i = drmInfo.keyIterator(); i.hasNext();) {
                String key = i.next();
                Object value = drmInfo.get(key);
                Log.d(DEBUG_TAG, key + ": " + value);
            }
        }
    }
}
