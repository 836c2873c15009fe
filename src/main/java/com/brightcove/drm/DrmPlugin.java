/*
 * Declares what a DRM plugin must provide: rights operations that hand back Android AsyncTask
 * objects for the caller to execute, readers that pull license details out of a ContentValues
 * constraint set, and setters that attach DrmManagerClient listeners. Constraints fetched with
 * getConstraints are the input the license getters expect.
 */
package com.brightcove.drm;

import android.content.ContentValues;
import android.drm.DrmInfo;
import android.drm.DrmManagerClient;
import android.os.AsyncTask;

import com.brightcove.player.model.Source;

public interface DrmPlugin {

    /**
     * Returns the task without running it, so the caller decides when to execute it and reads the
     * Integer status when it finishes.
     */
    AsyncTask<Source, Void, Integer> acquireRights(Source source);

    /**
     * Returns whether the DrmPlugin object can handle the given source.
     *
     * @param source A Source object to check support for.
     * @return Whether or not this plugin can handle the given Source object.
     */
    boolean canHandle(Source source);

    AsyncTask<Source, Void, Integer> checkRightsStatus(Source source);

    /**
     * The action argument selects which DRM action the status is checked for; the one-argument
     * overload leaves that choice to the implementation.
     */
    AsyncTask<Source, Void, Integer> checkRightsStatus(Source source, int action);

    ContentValues getConstraints(Source source);

    ContentValues getConstraints(Source source, int action);

    DrmManagerClient getDrmManagerClient();

    String getLastError(ContentValues values);

    int getLicenseAvailableTime(ContentValues values);

    int getLicenseExpiryTime(ContentValues values);

    LicenseResolution getLicenseResolution(ContentValues values);

    int getLicenseStartTime(ContentValues values);

    LicenseType getLicenseType(ContentValues values);

    AsyncTask<Void, Void, DrmInfo> register();

    void release();

    AsyncTask<Void, Void, Integer> removeAllRights();

    AsyncTask<Source, Void, Integer> removeRights(Source source);

    void setOnErrorListener(DrmManagerClient.OnErrorListener listener);

    void setOnEventListener(DrmManagerClient.OnEventListener listener);

    void setOnInfoListener(DrmManagerClient.OnInfoListener listener);

    public enum LicenseResolution {
        SD,
        HD,
        UNKNOWN
    }

    public enum LicenseType {
        STREAMING,
        OFFLINE,
        EITHER,
        UNKNOWN
    }
}
