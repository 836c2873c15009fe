package com.brightcove.drm.widevine;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.brightcove.drm.DrmPlugin;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Widevine DRM plugin
 */
@ListensFor(events = {
        "willInterruptContent",
        "willResumeContent",
        "didSetSource",
        "selectSource"
})
@Emits(events = {
        "didInterruptContent",
        "didResumeContent",
        "registerPlugin",
        "play",
        "typeAccountAlreadyRegistered",
        "typeAcquireDrmInfoFailed",
        "typeAllRightsRemoved",
        "typeAlreadyRegisteredByAnotherAccount",
        "typeDrmInfoProcessed",
        "typeNotSupported",
        "typeNoInternetConnection",
        "typeOutOfMemory",
        "typeProcessDrmInfoFailed",
        "typeRemoveAllRightsFailed",
        "typeRemoveRights",
        "typeRightsInstalled",
        "typeRightsNotInstalled",
        "typeRightsRemoved",
        "typeRightsRenewalNotAllowed",
        "typeWaitForRights"
})
public class WidevinePlugin extends AbstractComponent implements DrmPlugin,
        DrmManagerClient.OnEventListener, DrmManagerClient.OnErrorListener,
        DrmManagerClient.OnInfoListener {

    //**********************************************************************************************
    //
    // Static Fields
    //
    //**********************************************************************************************

    public static final String DRM_EVENT = "drmEvent";
    public static final String MESSAGE = "message";
    public static final String MIME_TYPE = "video/wvm";
    public static final String TYPE = "type";
    public static final String UNIQUE_ID = "uniqueId";

    // Tag used for all log output of this class.
    protected final static String TAG = WidevinePlugin.class.getSimpleName();

    //**********************************************************************************************
    //
    // Fields
    //
    //**********************************************************************************************

    /**
     * The VideoView that provides the playback surface and for which the rights are acquired.
     */
    private BaseVideoView mVideoView;

    /**
     * The {@link DrmManagerClient} used for DRM operations.
     */
    private DrmManagerClient mDrmManagerClient;

    /**
     * The URI of the Widevine DRM Server.
     */
    private String mDrmServerUri;

    /**
     * The device ID used for Widevine DRM.
     */
    private String mDeviceId;

    /**
     * The portal ID used for Widevine DRM.
     */
    private String mPortalId;

    /**
     * The token returned when subscribing to willResumeContent events, or -1 if not subscribed.
     */
    private int onWillResumeContentToken = -1;

    /**
     * The token returned when subscribing to willInterruptContent events, or -1 if not subscribed.
     */
    private int onWillInterruptContentToken = -1;

    /**
     * Listens for willResumeContent events.
     */
    private OnWillResumeContentListener onWillResumeContentListener;

    /**
     * Listens for willInterruptContent events.
     */
    private OnWillInterruptContentListener onWillInterruptContentListener;

    //**********************************************************************************************
    //
    // Constructors
    //
    //**********************************************************************************************

    /**
     * Constructor.
     *
     * @param context       The Context needed to access the {@link DrmManagerClient}.
     * @param videoView     The VideoView needed to access the event emitter so we can tell when to add
     *                      and remove listeners.
     * @param drmServerUri  The URI of the Widevine DRM Server.
     * @param deviceId      The device ID used for Widevine DRM.
     * @param portalId      The portal ID used for Widevine DRM.
     */
    public WidevinePlugin(Context context, BaseVideoView videoView, String drmServerUri, String deviceId, String portalId) {
        // The plugin shares the VideoView's event emitter, so videoView must not be null. All
        // events below go through that emitter.
        super(videoView.getEventEmitter(), WidevinePlugin.class);

        mVideoView = videoView;

        // Source listeners, plus the content listeners that are added and removed per source.
        addListener("selectSource", new OnSelectSourceListener());
        addListener("didSetSource", new OnDidSetSourceListener());
        onWillResumeContentListener = new OnWillResumeContentListener();
        onWillInterruptContentListener = new OnWillInterruptContentListener();

        // Create the {@link DrmManagerClient} that will be needed for DRM operations.
        mDrmManagerClient = new DrmManagerClient(context);
        // The listeners are attached before register() is called, so events the DrmManagerClient
        // reports during registration reach this plugin.
        mDrmManagerClient.setOnEventListener(this);
        mDrmManagerClient.setOnErrorListener(this);
        mDrmManagerClient.setOnInfoListener(this);

        // Initialize the DRM Server URI, device ID, and portal ID for registration.
        mDrmServerUri = drmServerUri;
        mDeviceId = deviceId;
        mPortalId = portalId;

        // Registration starts here, as an AsyncTask on the thread pool. The constructor does not
        // wait for it, so "registerPlugin" is emitted while registration may still be running.
        register();

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("pluginName", "widevine");
        eventEmitter.emit("registerPlugin", properties);
    }

    /**
     * Emits the specified event type with a DRM event and several of its key values as the event
     * properties.
     */
    private void emitDrmEvent(String eventType, DrmEvent drmEvent) {
        // The raw DrmEvent is included along with its unique ID, type and message, so listeners
        // need not cast. The message may be null.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(DRM_EVENT, drmEvent);
        properties.put(UNIQUE_ID, drmEvent.getUniqueId());
        properties.put(TYPE, drmEvent.getType());
        properties.put(MESSAGE, drmEvent.getMessage());
        eventEmitter.emit(eventType, properties);
    }

    @Override
    public void onEvent(DrmManagerClient client, DrmEvent event) {

        switch (event.getType()) {
            case DrmEvent.TYPE_ALL_RIGHTS_REMOVED:
                Log.v(TAG, "All rights removed.");
                emitDrmEvent("typeAllRightsRemoved", event);
                break;
            case DrmEvent.TYPE_DRM_INFO_PROCESSED:
                Log.v(TAG, "Info processed.");
                emitDrmEvent("typeDrmInfoProcessed", event);
                break;
            default:
                // Event types without a mapping are only logged and never emitted.
                Log.v(TAG, "Unknown event type: event = " + event + ", type = " + event.getType());
                break;
        }

    }

    @Override
    public void onError(DrmManagerClient client, DrmErrorEvent event) {

        switch (event.getType()) {
            case DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED:
                Log.e(TAG, "Acquire DRM info failed.");
                emitDrmEvent("typeAcquireDrmInfoFailed", event);
                break;
            case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION:
                Log.e(TAG, "No internet connection.");
                emitDrmEvent("typeNoInternetConnection", event);
                break;
            case DrmErrorEvent.TYPE_NOT_SUPPORTED:
                Log.e(TAG, "Not supported.");
                emitDrmEvent("typeNotSupported", event);
                break;
            case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
                Log.e(TAG, "Out of memory.");
                emitDrmEvent("typeOutOfMemory", event);
                break;
            case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
                Log.e(TAG, "Process DRM info failed.");
                emitDrmEvent("typeProcessDrmInfoFailed", event);
                break;
            case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED:
                Log.e(TAG, "Remove all rights failed.");
                emitDrmEvent("typeRemoveAllRightsFailed", event);
                break;
            case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
                Log.e(TAG, "Rights not installed.");
                emitDrmEvent("typeRightsNotInstalled", event);
                break;
            case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED:
                Log.e(TAG, "Rights renewal not allowed.");
                emitDrmEvent("typeRightsRenewalNotAllowed", event);
                break;
            default:
                // Unmapped error types are logged at verbose level and not emitted, so no listener
                // learns of them.
                Log.v(TAG, "Unknown error type: event = " + event + ", type = " + event.getType());
                break;
        }

    }

    @Override
    public void onInfo(DrmManagerClient client, DrmInfoEvent event) {

        switch (event.getType()) {
            case DrmInfoEvent.TYPE_ACCOUNT_ALREADY_REGISTERED:
                Log.v(TAG, "Account already registered.");
                emitDrmEvent("typeAccountAlreadyRegistered", event);
                break;
            case DrmInfoEvent.TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT:
                Log.v(TAG, "Already registered by another account.");
                emitDrmEvent("typeAlreadyRegisteredByAnotherAccount", event);
                break;
            case DrmInfoEvent.TYPE_REMOVE_RIGHTS:
                Log.v(TAG, "Remove rights.");
                emitDrmEvent("typeRemoveRights", event);
                break;
            case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
                Log.v(TAG, "Rights installed.");
                emitDrmEvent("typeRightsInstalled", event);
                break;
            case DrmInfoEvent.TYPE_RIGHTS_REMOVED:
                Log.v(TAG, "Rights removed.");
                emitDrmEvent("typeRightsRemoved", event);
                break;
            case DrmInfoEvent.TYPE_WAIT_FOR_RIGHTS:
                Log.v(TAG, "Wait for rights.");
                emitDrmEvent("typeWaitForRights", event);
                break;
            default:
                // Unmapped info types are logged and dropped.
                Log.v(TAG, "Unknown info type: event = " + event + ", type = " + event.getType());
                break;
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        // The source listeners go first, so a later source selection no longer reaches the client.
        removeListeners();
        // DrmManagerClient.release exists only from Jelly Bean onward. On older versions the
        // client itself is not released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mDrmManagerClient.release();
        }
    }

    // DrmPlugin implementation

    @Override
    public AsyncTask<Void, Void, DrmInfo> register() {
        RegistrationTask task = new RegistrationTask(mDrmManagerClient, mPortalId);
        // Tasks run on the thread pool instead of AsyncTask's default serial executor, so DRM
        // operations can overlap with other AsyncTasks.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean canHandle(Source source) {
        boolean canHandle = false;

        // A null source throws here. An explicit WVM delivery type is accepted even when the URL
        // is null.
        if (source.getDeliveryType() == DeliveryType.WVM) {
            // Source specifies explicitly that it uses Widevine delivery.
            canHandle = true;

        } else {
            // Source specifies that it is not Widevine or doesn't specify the delivery method, so
            // we'll check the source URL for clues.
            final String sourceUrl = source.getUrl();
            if (sourceUrl != null
                    && (sourceUrl.startsWith("widevine://") || sourceUrl.contains(".wvm"))) {
                // Source seems to use Widevine delivery based on the URL.
                canHandle = true;
            }
        }

        return canHandle;
    }

    @Override
    public AsyncTask<Source, Void, Integer> checkRightsStatus(Source source) {
        CheckRightsStatusTask task = new CheckRightsStatusTask(mDrmManagerClient);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
    }

    @Override
    public AsyncTask<Source, Void, Integer> checkRightsStatus(Source source, int action) {
        CheckRightsStatusTask task = new CheckRightsStatusTask(mDrmManagerClient, action);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
    }

    @Override
    public AsyncTask<Source, Void, Integer> acquireRights(Source source) {
        AcquireRightsTask task = new AcquireRightsTask(mDrmManagerClient, mDrmServerUri, mDeviceId,
                mPortalId);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
    }

    @Override
    public AsyncTask<Source, Void, Integer> removeRights(Source source) {
        RemoveRightsTask task = new RemoveRightsTask(mDrmManagerClient);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
    }

    @Override
    public AsyncTask<Void, Void, Integer> removeAllRights() {
        RemoveAllRightsTask task = new RemoveAllRightsTask(mDrmManagerClient);
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ContentValues getConstraints(Source source, int action) {
        // The URL is passed straight to the client, so a source without a URL is handed over as
        // null.
        return mDrmManagerClient.getConstraints(source.getUrl(), action);
    }

    @Override
    public ContentValues getConstraints(Source source) {
        // Uses DrmStore.Action.DEFAULT when no action is given.
        return mDrmManagerClient.getConstraints(source.getUrl(), DrmStore.Action.DEFAULT);
    }

    @Override
    public int getLicenseStartTime(ContentValues constraints) {
        Integer licenseStartTime = constraints.getAsInteger(DrmStore.ConstraintsColumns.LICENSE_START_TIME);
        // -1 means the key is absent. A present value is returned as stored.
        return licenseStartTime != null ? licenseStartTime : -1;
    }

    @Override
    public int getLicenseExpiryTime(ContentValues constraints) {
        Integer licenseEndTime = constraints.getAsInteger(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
        return licenseEndTime != null ? licenseEndTime : -1;
    }

    @Override
    public int getLicenseAvailableTime(ContentValues constraints) {
        Integer licenseAvailableTime = constraints.getAsInteger(DrmStore.ConstraintsColumns.LICENSE_AVAILABLE_TIME);
        return licenseAvailableTime != null ? licenseAvailableTime : -1;
    }

    @Override
    public LicenseType getLicenseType(ContentValues constraints) {
        LicenseType licenseType = LicenseType.UNKNOWN;
        // Only 1, 2 and 3 are mapped. Any other value, or a missing key, gives UNKNOWN.
        Integer value = constraints.getAsInteger(ConstraintsColumns.LICENSE_TYPE);
        if (value != null) {
            switch (value) {
                case 1:
                    licenseType = LicenseType.STREAMING;
                    break;
                case 2:
                    licenseType = LicenseType.OFFLINE;
                    break;
                case 3:
                    licenseType = LicenseType.EITHER;
                    break;
            }
        }
        return licenseType;
    }

    @Override
    public LicenseResolution getLicenseResolution(ContentValues constraints) {
        LicenseResolution licenseType = LicenseResolution.UNKNOWN;
        // Only 1 (SD) and 2 (HD) are mapped. Anything else, or a missing key, gives UNKNOWN.
        Integer value = constraints.getAsInteger(ConstraintsColumns.LICENSE_RESOLUTION);
        if (value != null) {
            switch (value) {
                case 1:
                    licenseType = LicenseResolution.SD;
                    break;
                case 2:
                    licenseType = LicenseResolution.HD;
                    break;
            }
        }
        return licenseType;
    }

    @Override
    public String getLastError(ContentValues constraints) {
        String lastError = constraints.getAsString(ConstraintsColumns.LAST_ERROR);
        // A missing error is returned as an empty string, never null.
        return lastError != null ? lastError : "";
    }

    @Override
    public DrmManagerClient getDrmManagerClient() {
        return mDrmManagerClient;
    }

    @Override
    public void setOnErrorListener(DrmManagerClient.OnErrorListener errorListener) {
        // This replaces the plugin itself as the error listener. The "type…" error events stop
        // being emitted until the plugin is set back.
        mDrmManagerClient.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnEventListener(DrmManagerClient.OnEventListener eventListener) {
        // This replaces the plugin as the event listener. "typeAllRightsRemoved" and
        // "typeDrmInfoProcessed" stop being emitted.
        mDrmManagerClient.setOnEventListener(eventListener);
    }

    @Override
    public void setOnInfoListener(DrmManagerClient.OnInfoListener infoListener) {
        // This replaces the plugin as the info listener. The info events such as
        // "typeRightsInstalled" stop being emitted.
        mDrmManagerClient.setOnInfoListener(infoListener);
    }

    //**********************************************************************************************
    //
    // Inner Classes
    //
    //**********************************************************************************************

    /**
     * Listens for willInterruptContent events. Stops playback, hides the render view and
     * emits didInterruptContent.
     */
    private class OnWillInterruptContentListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnWillInterruptContentListener");

            // The default interrupt handling is suppressed; this listener does the stopping and
            // hiding itself.
            event.preventDefault();

            mVideoView.stopPlayback();

            // Hide the render view by shrinking it to zero size.
            ViewGroup.LayoutParams lp = mVideoView.getRenderView().getLayoutParams();
            // Zero size hides the render view without detaching it, so resume only needs to
            // restore the dimensions.
            lp.width = 0;
            lp.height = 0;
            mVideoView.getRenderView().setLayoutParams(lp);
            mVideoView.getRenderView().invalidate();

            eventEmitter.emit("didInterruptContent");
        }
    }

    /**
     * Listens for willResumeContent events. Restores the render view, re-emits the original
     * event and emits didResumeContent.
     */
    private class OnWillResumeContentListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnWillResumeContentListener");

            // The default resume handling is suppressed; this listener restores the view and
            // replays the event itself.
            event.preventDefault();

            // Set the render view to be the same size as the VideoView.
            ViewGroup.LayoutParams renderViewLp = mVideoView.getRenderView().getLayoutParams();
            ViewGroup.LayoutParams videoViewLp = mVideoView.getLayoutParams();
            // The VideoView's layout params are copied as they are. If they hold MATCH_PARENT or
            // WRAP_CONTENT, the render view receives those constants rather than pixel sizes.
            renderViewLp.width = videoViewLp.width;
            renderViewLp.height = videoViewLp.height;
            mVideoView.getRenderView().setLayoutParams(renderViewLp);
            mVideoView.getRenderView().invalidate();

            // Re-emit the event that was interrupted, if any.
            Event originalEvent = (Event) event.properties.get("original");
            Log.v(TAG, "OnWillResumeContentListener: originalEvent = " + originalEvent);
            if (originalEvent != null) {
                eventEmitter.emit(originalEvent.getType(), originalEvent.properties);
            }

            eventEmitter.emit("didResumeContent");
        }
    }

    /**
     * Enables and disables listening for willResumeContent and willInterruptContent events
     * based on whether the plugin can handle the source or not.
     */
    private class OnDidSetSourceListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Source source = (Source) event.properties.get("source");
            // The new source is passed straight to canHandle, which dereferences it. A
            // "didSetSource" event without a source therefore throws.
            boolean canHandle = canHandle(source);
            // The plugin counts as subscribed only when both tokens are set; -1 marks "not
            // subscribed". The two listeners are always added or removed together, so the tokens
            // stay in step.
            boolean subscribed = onWillResumeContentToken != -1 && onWillInterruptContentToken != -1;
            if (canHandle && !subscribed) {
                Log.v(TAG, "Enabling WidevinePlugin listeners");
                onWillResumeContentToken = eventEmitter.on("willResumeContent",
                        onWillResumeContentListener);
                onWillInterruptContentToken = eventEmitter.on("willInterruptContent",
                        onWillInterruptContentListener);

            } else if (!canHandle && subscribed) {
                Log.v(TAG, "Disabling WidevinePlugin listeners");
                eventEmitter.off("willResumeContent", onWillResumeContentToken);
                eventEmitter.off("willInterruptContent", onWillInterruptContentToken);
                // The tokens are reset so that a later Widevine source subscribes again rather
                // than being taken as already subscribed.
                onWillResumeContentToken = -1;
                onWillInterruptContentToken = -1;

            }
        }
    }

    /**
     * Listens for the select source event, picks the first source the plugin can handle,
     * acquires rights for it and responds with it as the selected source.
     */
    private class OnSelectSourceListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Video video = (Video) event.properties.get("video");
            // The first source that canHandle accepts wins, in the iteration order of the
            // collections map and then of each collection. If no source matches, the event is left
            // alone and default selection proceeds. A null video or null source collections map
            // throws.
            Iterator<SourceCollection> iter = video.getSourceCollections().values().iterator();
            while (iter.hasNext()) {
                SourceCollection sources = iter.next();
                if (sources != null) {
                    for (Source source : sources.getSources()) {
                        if (source != null && canHandle(source)) {
                            // Rights acquisition is started asynchronously and not awaited. The
                            // source is returned to the requester before the rights are known to
                            // be installed.
                            acquireRights(source);
                            // Cancelling the default handling and then calling respond makes this
                            // source the selected one.
                            event.preventDefault();
                            event.properties.put("source", source);
                            eventEmitter.respond(event);
                            return;
                        }
                    }
                }
            }
        }
    }

    // Keys in the Widevine constraints ContentValues that DrmStore.ConstraintsColumns does not
    // define. The getLicenseType, getLicenseResolution and getLastError methods read them.
    public interface ConstraintsColumns {

        /**
         * Defines the type of license acquired by WV Server. Integer specifying operation allowed
         * through license.
         */
        String LICENSE_TYPE = "WVLicenseTypeKey";

        /**
         * Resolution type for the content associated with the license. Integer specifying resolution type.
         */
        String LICENSE_RESOLUTION = "WVLicensedResolutionKey";

        /**
         * Last error for a license.
         */
        String LAST_ERROR = "WVLastErrorKey";

    }

}
