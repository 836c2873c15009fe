/*
 * Acquires Widevine rights for a single Source on a background thread. The constructor stores the
 * client, license server URI, device ID and portal ID. doInBackground adds the source URL to these
 * values, builds a rights-acquisition DrmInfoRequest, and passes it to
 * DrmManagerClient.acquireRights. The integer status that call returns becomes the task result.
 */
package com.brightcove.drm.widevine;

import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.os.AsyncTask;

import com.brightcove.player.model.Source;

public class AcquireRightsTask extends AsyncTask<Source, Void, Integer> {

    //--------------------------------------------------------------------------------------------
    // Private Members
    //--------------------------------------------------------------------------------------------

    private DrmManagerClient mDrmManagerClient;
    /**
     * These three values go into every request this task builds, together with the URL of the
     * source passed to execute.
     */
    private String mDrmServerUri;
    private String mDeviceId;
    private String mPortalId;

    //--------------------------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------------------------

    public AcquireRightsTask(DrmManagerClient drmManagerClient,
                             String drmServerUri,
                             String deviceId,
                             String portalId) {
        mDrmManagerClient = drmManagerClient;
        mDrmServerUri = drmServerUri;
        mDeviceId = deviceId;
        mPortalId = portalId;
    }

    //--------------------------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------------------------

    @Override protected Integer doInBackground(final Source... params) {

        // Exactly one Source is accepted, because a single request is built per run. Calling
        // execute() with no argument or with two sources throws from the background thread instead
        // of acquiring anything.
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("Must provide a source to acquire rights.");
        } else if (params.length > 1) {
            throw new IllegalArgumentException("Cannot acquire rights for more than 1 source.");
        }
        Source source = params[0];
        // The playable URL of the source is what identifies the asset in the rights request.
        String assetUri = source.getUrl();

        return mDrmManagerClient.acquireRights(
                getDrmInfoRequest(assetUri,
                        mDrmServerUri,
                        mDeviceId,
                        mPortalId));
    }

    //--------------------------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------------------------

    private static DrmInfoRequest getDrmInfoRequest(String assetUri,
                                                    String drmServerUri,
                                                    String deviceId,
                                                    String portalId) {

        // Typing the request as rights-acquisition info with the video/wvm MIME type lets
        // DrmManagerClient route it to the plugin registered for that type.
        DrmInfoRequest rightsAcquisitionInfo = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
                "video/wvm");
        // Each value is stored under a fixed Widevine key string, so the key names must match
        // exactly what the Widevine plugin reads.
        rightsAcquisitionInfo.put("WVDRMServerKey", drmServerUri);
        rightsAcquisitionInfo.put("WVAssetURIKey", assetUri);
        rightsAcquisitionInfo.put("WVDeviceIDKey", deviceId);
        rightsAcquisitionInfo.put("WVPortalKey", portalId);
        return rightsAcquisitionInfo;
    }
}
