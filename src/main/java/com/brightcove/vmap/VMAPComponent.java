/*
 * Plays video ads over a player view as laid out by VMAP and VAST XML documents. When a video with
 * a VMAP URL is about to play, the URL goes to a download task, and content play is held back
 * until the VMAP has been turned into ad cue points or its download or parse has failed. A cue
 * point carrying an ad break loads that break's VAST, either inline or through an ad tag download.
 * The VAST's linear creatives are queued and played one by one in an ad player laid over the
 * content, while companions and non-linear overlays are shown at once or scheduled as further cue
 * points. Completion, skip or playback error of a linear moves on to the next queued linear, then
 * to the next queued ad break, and finally resumes content, turning off every tracking listener.
 * Activity and fragment lifecycle events pause, save and restore the ad player's position.
 */
package com.brightcove.vmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.ClickThrough;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.CompanionAds;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.MediaFile;
import com.brightcove.iab.vast.NonLinear;
import com.brightcove.iab.vast.NonLinearAds;
import com.brightcove.iab.vast.StaticResource;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vast.Wrapper;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.AdTagURI;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This component processes IAB VMAP and VAST XML. It listens to a variety of
 * lifecycle and video playback events and manages playback of VAST in accord with the VMAP.
 * 
 * <p>
 * Out of the box this component supports linear and non-linear video advertising. Companion ad
 * support requires adding a "container" to the component, e.g.
 * {@link #addCompanionContainer(ViewGroup)}
 * </p>
 * 
 */
@Emits(events = {
    "adBreakCompleted",
    "adBreakStarted",
    "completed",
    "error",
    "pause",
    "play",
    "willInterruptContent",
    "willResumeContent",
    "registerPlugin",
    "setCuePoint",
    "vmapInitialized"
    })
@ListensFor(events = {
    "activityCreated",
    "activityPaused",
    "activityResumed",
    "activitySaveInstanceState",
    "activityStarted",
    "activityStopped",
    "adCompleted",
    "adPaused",
    "adProgress",
    "adResumed",
    "completed",
    "cuePoint",
    "didInterruptContent",
    "fragmentCreatedView",
    "fragmentPaused",
    "fragmentResumed",
    "fragmentSaveInstanceState",
    "fragmentStarted",
    "fragmentStopped",
    "play",
    "progress",
    "seekTo",
    "willChangeVideo",
    "vmapInitialized",
    "videoAdLearnMore",
    "videoAdPlaybackError",
    "videoAdSkip"})
public class VMAPComponent extends AbstractComponent {

    /**
     * Event type used to emit and listen for when the VMAP processed is complete. This is
     * especially useful with VMAPs that contain an {@code AdTagURI} tag linking to the {@code VAST}
     * resource.
     */
    public static final String VMAP_INITIALIZED = "vmapInitialized";

    /**
     * Only used internally by the VMAPComponent
     * {@hide}
     */
    public static final String AD_BREAK = "adBreak";

    /**
     * Only used internally by the VMAPComponent
     * {@hide}
     */
    public static final String NONLINEAR = "nonLinear";

    /**
     * Only used internally by the VMAPComponent
     * {@hide}
     */
    public static final String VMAP_URL = "vmapURL";

    /**
     * Bundle key for the saved ad playhead position.
     */
    public static final String AD_PLAYHEAD_POSITION = "adPlayheadPosition";

    /**
     * Bundle key for whether the ad was playing when state was saved.
     */
    public static final String AD_WAS_PLAYING = "adWasPlaying";

    // The media types selectUrl accepts, with 3GPP tried first; a linear with neither type gets no
    // URL and is not presented.
    private static final String VIDEO_3GPP = "video/3gpp";

    private static final String VIDEO_MP4 = "video/mp4";

    // Type given to every cue point this component sets, both ad-break cue points from processVMAP
    // and non-linear cue points from processNonLinear.
    private static final String CUE_POINT_TYPE_AD = "ad";

    private static final String TAG = VMAPComponent.class.getSimpleName();

    private BaseVideoView baseVideoView;

    // Overlay for non-linear images. displayNonLinear creates it lazily and clearOverlay sets it
    // back to null, so its size is that of the non-linear that created it.
    private ImageView overlayView;

    // One ad player instance is reused for every linear. It is added over the content on
    // didInterruptContent and removed in willResumeContent.
    private VideoAdPlayer videoAdPlayer;

    /**
     * Used for saving/restoring ad playhead position on activity lifecycle events.
     */
    private int adPlayheadPosition;

    /**
     * Used for saving/restoring whether or not ad was playing on activity lifecycle events.
     */
    private boolean adWasPlaying;

    // Queue of ad breaks from the cue points hit in one pass. OnCuePointListener processes the
    // head at once, and nextLinear takes the rest once the current linears are used up.
    private List<AdBreak> currentAdBreaks;
    // Queue of linear creatives waiting to play. processCreatives appends to it and nextLinear
    // removes from the front.
    private List<Linear> currentLinears;
    // Every tracking listener ever registered, kept so willResumeContent can turn them all off. A
    // listener that already fired has already turned itself off.
    private List<VMAPEventListener> vmapEventListeners;
    // Companion slots in the order they were added. The n-th image companion of a CompanionAds
    // element goes into the n-th slot.
    private List<ViewGroup> companionContainers;

    // True from the ad player's start on didInterruptContent until willResumeContent. While it is
    // true, play and seekTo are blocked, and presentAd swaps the media instead of interrupting
    // content again.
    private boolean isPresentingLinear;
    private boolean isSwitchingVideos;
    // The event that hit the cue point, such as a play. willResumeContent passes it on as
    // "original" so content can carry on, then clears it.
    private Event originalEvent;
    // A value of -1 means no non-linear of the current VAST is shown yet. Otherwise it holds the
    // running sum of the minimum suggested durations of its non-linears, which is used both to
    // schedule the next one and as the base for non-linear tracking thresholds.
    private int currentNonLinearMinSuggestedDurations;
    // Set on content completion and cleared on play or on a video change. While it is set,
    // willResumeContent does not make up a play event, so a post-roll does not restart the
    // content.
    private boolean videoHasCompleted;
    // False until the current video's VMAP has been processed or has failed to download or parse.
    // While it is false, OnPlayListener holds play back.
    private boolean hasInitialized;


    /**
     * Creates an instance of this component and registers listeners on the
     * video view's event emitter.
     *
     * @param baseVideoView
     *            the video view to be used with this component
     */
    public VMAPComponent(BaseVideoView baseVideoView) {
        // The component shares the video view's event emitter, so every event it emits or hears
        // goes through the same bus as the player's own events.
        super(baseVideoView.getEventEmitter(), VMAPComponent.class);
        this.baseVideoView = baseVideoView;

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("pluginName", "vmap");
        // Emitted before any listener is registered, naming this component as the "vmap" plugin.
        eventEmitter.emit("registerPlugin", properties);

        // These event listeners are always on for the life of this component.
        addListener("completed", new OnCompletedListener());
        addListener("cuePoint", new OnCuePointListener());
        addListener("willChangeVideo", new OnWillChangeVideoListener());
        addListener("seekTo", new OnSeekToListener());
        addListener("adCompleted", new OnAdCompletedListener());
        addListener("videoAdPlaybackError", new OnVideoAdPlaybackErrorListener());
        addListener("videoAdSkip", new OnVideoAdSkipListener());

        addListener("activityCreated", new OnActivityCreatedListener());
        addListener("activityPaused", new OnActivityPausedListener());
        addListener("activityResumed", new OnActivityResumedListener());
        addListener("activitySaveInstanceState", new OnActivitySaveInstanceStateListener());
        addListener("activityStarted", new OnActivityStartedListener());
        addListener("activityStopped", new OnActivityStoppedListener());
        addListener("fragmentCreatedView", new OnFragmentCreatedViewListener());
        addListener("fragmentPaused", new OnFragmentPausedListener());
        addListener("fragmentResumed", new OnFragmentResumedListener());
        addListener("fragmentStarted", new OnFragmentStartedListener());
        addListener("fragmentSaveInstanceState", new OnFragmentSaveInstanceStateListener());
        addListener("fragmentStopped", new OnFragmentStoppedListener());

        // The ad player is built on the same video view and is only attached to it when a linear
        // is actually presented.
        videoAdPlayer = new VideoAdPlayer(baseVideoView);

        currentAdBreaks = new ArrayList<AdBreak>();
        currentLinears = new ArrayList<Linear>();
        vmapEventListeners = new ArrayList<VMAPEventListener>();
        companionContainers = new ArrayList<ViewGroup>();
    }

    @SuppressLint("NewApi")
    private void processAdBreak(final AdBreak adBreak) {
        switch (adBreak.getTypeAsEnum()) {
            case LINEAR:
                AdSource adSource = adBreak.getAdSource();
                if (adSource != null) {
                    switch (adSource.getType()) {
                        case VAST_DATA:
                            // The VAST document comes inline in either VASTData or VASTAdData.
                            VASTData vastData = adSource.getVASTData();
                            // When neither VASTData nor VASTAdData is present, nothing is
                            // processed and nothing is resumed here.
                            if (vastData != null || adSource.getVASTAdData() != null) {
                                VAST vast = vastData != null ? vastData.getVAST() : adSource.getVASTAdData().getVAST();
                                if (vast != null) {
                                    // The same -1 sentinel as processVAST sets for an ad tag.
                                    currentNonLinearMinSuggestedDurations = -1;
                                    processAdList(vast.getAdList());
                                } else {
                                    // An empty element holds no ads: the content that the cue
                                    // point held back is released as for an empty ad list.
                                    willResumeContent(false);
                                }
                            }
                            break;

                        case AD_TAG_URI:
                            AdTagURI adTagURI = adSource.getAdTagURI();
                            if (adTagURI != null) {
                                VASTDownloadTask vastDownloadTask =
                                        new VASTDownloadTask(this);
                                // From HONEYCOMB on, AsyncTask.execute runs tasks one at a time,
                                // so the thread pool executor is chosen to let this download run
                                // alongside image and tracking tasks.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    vastDownloadTask.executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, new String[] {adTagURI.getText()});
                                } else {
                                    vastDownloadTask.execute(new String[] {adTagURI.getText()});
                                }
                            }
                            break;

                        // Custom ad data is only logged, so such a break produces no ad and no
                        // resume from this method.
                        case CUSTOM_AD_DATA:
                            Log.e(TAG, "Custom ad data not supported yet.");
                            break;

                        default:
                            Log.e(TAG, "Unexpected ad source type: " + adSource.getType());
                            break;
                    }
                }
                break;

            // Break types other than LINEAR, such as non-linear or display breaks, are logged and
            // skipped.
            default:
                Log.w(TAG, String.format("Unsupported <AdBreak> breakType attribute value: %s.  Element ignored.",
                        adBreak.getTypeAsEnum()));
        }
    }

    private void processInLine(Ad ad) {
        // Id and title are set on the player before the creatives are processed, so they are
        // already in place when nextLinear presents the first linear. The ad is expected to carry
        // an InLine element.
        videoAdPlayer.setAdId(ad.getId());
        InLine inLine = ad.getInLine();
        videoAdPlayer.setAdTitle(inLine.getAdTitle());
        processCreatives(inLine.getCreatives());
    }

    private void processCreatives(List<Creative> creatives) {
        // Linears are only queued here, while companion and non-linear creatives take effect
        // during the loop. The final nextLinear then starts the first queued linear, or moves on
        // as nextLinear decides when the queue is empty.
        for (Creative creative : creatives) {
            switch (creative.getType()) {
                case LINEAR:
                    Linear linear = creative.getLinear();
                    currentLinears.add(linear);
                    break;

                case COMPANION_ADS:
                    CompanionAds companionAds = creative.getCompanionAds();
                    processCompanionAds(companionAds);
                    break;

                case NONLINEAR_ADS:
                    NonLinearAds nonLinearAds = creative.getNonLinearAds();
                    processNonLinearAds(nonLinearAds);
                    break;

                default:
                    break;
            }
        }

        nextLinear();
    }

    private void processLinear(Linear linear) {
        // Tracking listeners are registered before presentAd, so even the first adProgress of this
        // linear can fire creativeView and start. Each listener fires at most once and then turns
        // itself off.
        for (Tracking tracking : linear.getTrackingEvents()) {
            switch (tracking.getEventAsEnum()) {
                case CREATIVE_VIEW:
                    creativeView(tracking);
                    break;

                case START:
                    start(tracking);
                    break;

                case FIRST_QUARTILE:
                    firstQuartile(tracking);
                    break;

                case MIDPOINT:
                    midpoint(tracking);
                    break;

                case THIRD_QUARTILE:
                    thirdQuartile(tracking);
                    break;

                case COMPLETE:
                    complete(tracking);
                    break;

                case PROGRESS:
                    progress(tracking);
                    break;

                case SKIP:
                    skip(tracking);
                    break;

                case PAUSE:
                    pause(tracking);
                    break;

                case RESUME:
                    resume(tracking);
                    break;

                default:
                    Log.v(TAG, "Unsupported tracking type: " + tracking.getEventAsEnum());
                    break;
            }
        }

        // Presents this linear, but only when selectUrl finds a 3GPP or MP4 file.
        presentAd(linear);

        VideoClicks videoClicks = linear.getVideoClicks();
        // An earlier linear's ClickThrough is no longer opened. Without VideoClicks, the learn-more
        // state is left as the previous linear set it.
        removeListener("videoAdLearnMore");
        // Learn-more is enabled on the player only when a ClickThrough URL exists to open, and is
        // disabled when VideoClicks has none.
        if (videoClicks != null) {
            final ClickThrough clickThrough = videoClicks.getClickThrough();
            if (clickThrough != null) {
                // Listen for the videoAdLearnMore event so the ClickThrough URL is opened in the browser.
                addListener("videoAdLearnMore", new EventListener() {

                    @Override
                    public void processEvent(Event event) {
                        try {
                            // Opening the browser needs an Activity context. With any other
                            // context, only a warning is logged and no error event is sent.
                            if (baseVideoView.getContext() instanceof Activity) {
                                Activity activity = (Activity) baseVideoView.getContext();
                                Intent browserIntent =
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.getText()));
                                activity.startActivity(browserIntent);
                            } else {
                                Log.w(TAG,
                                        "Unable open browser for click through, due to lack of Activity");
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or starting the intent, such as the
                            // ActivityNotFoundException that startActivity throws when no app
                            // handles the URI, becomes an error event instead of escaping the
                            // listener.
                            Map<String, Object> properties = new HashMap<String, Object>();
                            properties.put("errorMessage",
                                    "Click through failed: " + clickThrough.getText());
                            properties.put("error", e);
                            eventEmitter.emit("error", properties);
                        }
                    }
                });

                videoAdPlayer.setLearnMoreEnabled(true);
            } else {
                videoAdPlayer.setLearnMoreEnabled(false);
            }
        }
    }

    // Fires on the first adProgress whose playhead is past 0, so progress reports at exactly 0 are
    // ignored. The event must carry playheadPosition as an Integer.
    private void creativeView(final Tracking tracking) {
        VMAPEventListener creativeViewListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        if (playheadPosition > 0) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        creativeViewListener.eventType = "adProgress";
        creativeViewListener.token = eventEmitter.on("adProgress",
                creativeViewListener);
        vmapEventListeners.add(creativeViewListener);
    }

    // Fires on the very first adProgress of the linear, whatever its playhead.
    private void start(final Tracking tracking) {
        VMAPEventListener startListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        track(tracking.getText());
                        eventEmitter.off(eventType, token);
                    }
                };
        startListener.eventType = "adProgress";
        startListener.token = eventEmitter.on("adProgress", startListener);
        vmapEventListeners.add(startListener);
    }

    // The check is strict and uses double arithmetic. With a duration of 20000, for example, it
    // fires on the first adProgress whose playhead is above 5000.
    private void firstQuartile(final Tracking tracking) {
        VMAPEventListener firstQuartileListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        int duration = (Integer) event.properties.get("duration");
                        if (playheadPosition > (0.25 * duration)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        firstQuartileListener.eventType = "adProgress";
        firstQuartileListener.token = eventEmitter.on("adProgress",
                firstQuartileListener);
        vmapEventListeners.add(firstQuartileListener);
    }

    // With a duration of 20000, it fires on the first adProgress whose playhead is above 10000.
    private void midpoint(final Tracking tracking) {
        VMAPEventListener midpointListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        int duration = (Integer) event.properties.get("duration");
                        if (playheadPosition > (0.5 * duration)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        midpointListener.eventType = "adProgress";
        midpointListener.token = eventEmitter.on("adProgress", midpointListener);
        vmapEventListeners.add(midpointListener);
    }

    // With a duration of 20000, it fires on the first adProgress whose playhead is above 15000.
    private void thirdQuartile(final Tracking tracking) {
        VMAPEventListener thirdQuartileListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        int duration = (Integer) event.properties.get("duration");
                        if (playheadPosition > (0.75 * duration)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        thirdQuartileListener.eventType = "adProgress";
        thirdQuartileListener.token = eventEmitter.on("adProgress",
                thirdQuartileListener);
        vmapEventListeners.add(thirdQuartileListener);
    }

    // Fires on adCompleted rather than on a progress threshold, so a skipped or failed linear
    // never reports complete.
    private void complete(final Tracking tracking) {
        VMAPEventListener completeListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        track(tracking.getText());
                        eventEmitter.off(eventType, token);
                    }
                };
        completeListener.eventType = "adCompleted";
        completeListener.token = eventEmitter.on("adCompleted", completeListener);
        vmapEventListeners.add(completeListener);
    }

    // The offset comes from the Tracking element. With an offset position of 5000, for example, it
    // fires on the first adProgress whose playhead is above 5000.
    private void progress(final Tracking tracking) {
        VMAPEventListener progressListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        if (playheadPosition > tracking.getOffsetAsPosition()) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        progressListener.eventType = "adProgress";
        progressListener.token = eventEmitter.on("adProgress", progressListener);
        vmapEventListeners.add(progressListener);
    }

    private String selectUrl(Linear linear) {
        // Builds a map from MIME type to URL, so a later media file of the same type overwrites an
        // earlier one and the last 3GPP file wins. Returns null when neither type is present.
        String url = null;

        Map<String, String> mediaFileTypeMap = new HashMap<String, String>();
        for (MediaFile mediaFile : linear.getMediaFiles()) {
            mediaFileTypeMap.put(mediaFile.getType(), mediaFile.getText());
        }

        // Prefer 3GPP, fall back to MP4.
        url = mediaFileTypeMap.get(VIDEO_3GPP);
        if (null == url) {
            url = mediaFileTypeMap.get(VIDEO_MP4);
        }

        return url;
    }

    // The first linear of a break interrupts content and starts only once content has been
    // interrupted. Later linears, arriving while isPresentingLinear is true, replace the media
    // directly.
    private void presentAd(Linear linear) {
        final String url = selectUrl(linear);
        if (url != null) {
            
            // If we are not presenting linear ad that means we need to emit the interrupt event.
            if (!isPresentingLinear) {
                // The one-shot listener is registered before willInterruptContent is emitted, so
                // it is already waiting if didInterruptContent is emitted in reply. The player
                // view is added only when it is not already attached, filling the video view and
                // centered.
                eventEmitter.once("didInterruptContent", new EventListener() {
                    @Override
                    public void processEvent(Event event) {
                        if (videoAdPlayer.getParent() == null) {
                            FrameLayout.LayoutParams layoutParams = 
                                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                            baseVideoView.addView(videoAdPlayer, layoutParams);
                        }
                        videoAdPlayer.setVideoPath(url);
                        videoAdPlayer.start();
                                                
                        // Set after start, so presentAd sends every later linear of this break
                        // down the else branch, and adBreakStarted is emitted once per break.
                        isPresentingLinear = true;
                        eventEmitter.emit("adBreakStarted");
                    }
                    
                });
                eventEmitter.emit("willInterruptContent");
            } else {
                // A linear is already showing, so only the media is swapped. No
                // willInterruptContent or adBreakStarted is emitted.
                videoAdPlayer.setVideoPath(url);
                videoAdPlayer.start();
            }

            // The skip offset is applied right away, even though in the first branch playback only
            // starts later, on didInterruptContent.
            videoAdPlayer.setSkipOffset(linear.getSkipoffsetAsPosition());
        }
    }

    /**
     * Call this method if you have companions to present.
     * 
     * @param container A ViewGroup that will contain the ad view.
     */
    public void addCompanionContainer(ViewGroup container) {
        // The order of calls decides which companion goes into which container, since companions
        // are matched to containers by index.
        companionContainers.add(container);
    }
    
    @SuppressLint("NewApi")
    private void processCompanionAds(CompanionAds companionAds) {
        List<Companion> companions = companionAds.getCompanionList();
        // Counts the containers used so far, so it is also the index of the next free one. With
        // three image companions and two containers, for example, the first two fill slots 0 and 1
        // and the third only logs a warning. Non-image companions do not use up a slot.
        int totalCompanions = 0;

        for (Companion companion : companions) {
            StaticResource staticResource = companion.getStaticResource();
            if (staticResource != null) {
                String resourceType = staticResource.getCreativeType();
                if (resourceType.startsWith("image/")) {
                    if (companionContainers.size() > totalCompanions) {
                        URI imageUri = companion.getStaticResource().getTextAsUri();
                        
                        final ImageView imageView = new ImageView(baseVideoView.getContext());

                        final ViewGroup companionContainer = companionContainers.get(totalCompanions++);
                        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // The empty ImageView is placed first, and LoadImageTask fills it in the
                        // background.
                        companionContainer.addView(imageView, lp);

                        // Only the start of the load is inside the try. Failures here are logged
                        // and not emitted as error events.
                        try {
                            LoadImageTask task = new LoadImageTask(imageView, eventEmitter);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
                            } else {
                                task.execute(imageUri);
                            }

                            Log.d(TAG, String.format("Loading the companion ad with id '%s' into the slot with id '%s'.",
                                    companion.getId(), companionContainer.getId()));
                        } catch (Exception e) {
                            Log.e(TAG, String.format("Could not put the companion ad with id '%s' into the slot with id '%s'.",
                                    companion.getId(), companionContainer.getId()), e);
                        }
                    }  else {
                        Log.w(TAG, "Not enough companion containers: companions = "
                                + companions.size() + ", containers = " + companionContainers.size());
                    }
                } else {
                    Log.w(TAG, "Unsupported static resource type: " + resourceType);
                }
            }

            // IFrame and HTML resources only log warnings, whether or not a static resource was
            // also shown.
            if (companion.getIFrameResource() != null) {
                Log.w(TAG, "Companion IFrameResource not supported yet.");
            }

            if (companion.getHtmlResource() != null) {
                Log.w(TAG, "Companion HtmlResource not supported yet.");
            }
        }
    }

    private void processNonLinearAds(NonLinearAds nonLinearAds) {
        // Non-linears are processed before the tracking events, so the duration sum is already
        // built when tracking starts. creativeView and start are pinged at once rather than on a
        // later event.
        for (NonLinear nonLinear : nonLinearAds.getNonLinearList()) {
            processNonLinear(nonLinear);
        }

        for (Tracking tracking : nonLinearAds.getTrackingEvents()) {
            switch (tracking.getEventAsEnum()) {
                case CREATIVE_VIEW:
                    track(tracking.getText());
                    break;

                case START:
                    track(tracking.getText());
                    break;

                case FIRST_QUARTILE:
                    nonLinearFirstQuartile(tracking);
                    break;

                case MIDPOINT:
                    nonLinearMidpoint(tracking);
                    break;

                case THIRD_QUARTILE:
                    nonLinearThirdQuartile(tracking);
                    break;

                case COMPLETE:
                    nonLinearComplete(tracking);
                    break;

                case PROGRESS:
                    nonLinearProgress(tracking);
                    break;

                default:
                    Log.v(TAG, "Unsupported tracking type: " + tracking.getEventAsEnum());
                    break;
            }
        }
    }

    // Only image static resources are used. The first non-linear of a VAST, marked by the -1
    // sentinel, is shown now. Each later one becomes a cue point placed after the accumulated
    // durations of those before it, and comes back through OnCuePointListener to be displayed.
    private void processNonLinear(final NonLinear nonLinear) {
        StaticResource staticResource = nonLinear.getStaticResource();
        if (staticResource != null) {
            String resourceType = staticResource.getCreativeType();
            if (resourceType.startsWith("image/")) {
                try {
                    if (currentNonLinearMinSuggestedDurations == -1) {
                        displayNonLinear(nonLinear);
                        currentNonLinearMinSuggestedDurations = nonLinear.getMinSuggestedDurationAsPosition();
                    } else {
                        // Schedule the next non-linear ad after the ones already shown.
                        int position = baseVideoView.getCurrentPosition() + currentNonLinearMinSuggestedDurations;
                        Map<String, Object> properties = new HashMap<String, Object>();
                        properties.put(NONLINEAR, nonLinear);
                        CuePoint cuePoint = new CuePoint(position, CUE_POINT_TYPE_AD, properties);
                        
                        Map<String, Object> eventProperties = new HashMap<String, Object>();
                        eventProperties.put("cue_point", cuePoint);
                        eventEmitter.emit("setCuePoint", eventProperties);
                        currentNonLinearMinSuggestedDurations += nonLinear.getMinSuggestedDurationAsPosition();
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.format("Could not put the nonLinear ad with id '%s' into the slot with id '%s'.",
                            nonLinear.getId(), overlayView.getId()), e);
                }
            } else {
                Log.w(TAG, "Unsupported static resource type: " + resourceType);
            }
        }

        if (nonLinear.getIFrameResource() != null) {
            Log.w(TAG, "NonLinear IFrameResource not supported yet.");
        }

        if (nonLinear.getHtmlResource() != null) {
            Log.w(TAG, "NonLinear HtmlResource not supported yet.");
        }
    }

    private void nonLinearFirstQuartile(final Tracking tracking) {
        VMAPEventListener firstQuartileListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        // The threshold reads the shared field when each content progress event
                        // arrives, not when the listener is registered, and compares it with the
                        // absolute content playhead. With a sum of 30000, for example, it fires
                        // above 7500.
                        if (playheadPosition > (0.25 * currentNonLinearMinSuggestedDurations)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        firstQuartileListener.eventType = "progress";
        firstQuartileListener.token = eventEmitter.on("progress", firstQuartileListener);
        vmapEventListeners.add(firstQuartileListener);
    }

    private void nonLinearMidpoint(final Tracking tracking) {
        VMAPEventListener midpointListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        // With a duration sum of 30000, it fires on the first content progress
                        // whose playhead is above 15000.
                        if (playheadPosition > (0.5 * currentNonLinearMinSuggestedDurations)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        midpointListener.eventType = "progress";
        midpointListener.token = eventEmitter.on("progress", midpointListener);
        vmapEventListeners.add(midpointListener);
    }

    private void nonLinearThirdQuartile(final Tracking tracking) {
        VMAPEventListener thirdQuartileListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        // With a duration sum of 30000, it fires on the first content progress
                        // whose playhead is above 22500.
                        if (playheadPosition > (0.75 * currentNonLinearMinSuggestedDurations)) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        thirdQuartileListener.eventType = "progress";
        thirdQuartileListener.token = eventEmitter.on("progress",
                thirdQuartileListener);
        vmapEventListeners.add(thirdQuartileListener);
    }

    private void nonLinearComplete(final Tracking tracking) {
        VMAPEventListener completeListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        // Fires once the content playhead passes the whole duration sum, for
                        // example above 30000.
                        if (playheadPosition > currentNonLinearMinSuggestedDurations) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        completeListener.eventType = "progress";
        completeListener.token = eventEmitter.on("progress", completeListener);
        vmapEventListeners.add(completeListener);
    }

    private void nonLinearProgress(final Tracking tracking) {
        VMAPEventListener progressListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        int playheadPosition =
                                (Integer) event.properties.get("playheadPosition");
                        // Uses the Tracking element's own offset against the content playhead, not
                        // against the non-linear's display time.
                        if (playheadPosition > tracking.getOffsetAsPosition()) {
                            track(tracking.getText());
                            eventEmitter.off(eventType, token);
                        }
                    }
                };
        progressListener.eventType = "progress";
        progressListener.token = eventEmitter.on("progress", progressListener);
        vmapEventListeners.add(progressListener);
    }

    private void pause(final Tracking tracking) {
        // Like every tracking listener here, it turns itself off after the first pause, so only
        // one pause is pinged per linear.
        VMAPEventListener pauseListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        track(tracking.getText());
                        eventEmitter.off(eventType, token);
                    }
                };
        pauseListener.eventType = "adPaused";
        pauseListener.token = eventEmitter.on("adPaused", pauseListener);
        vmapEventListeners.add(pauseListener);
    }

    private void resume(final Tracking tracking) {
        VMAPEventListener resumeListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        track(tracking.getText());
                        eventEmitter.off(eventType, token);
                    }
                };
        // Only the first adResumed of the linear is pinged.
        resumeListener.eventType = "adResumed";
        resumeListener.token = eventEmitter.on("adResumed", resumeListener);
        vmapEventListeners.add(resumeListener);
    }

    private void skip(final Tracking tracking) {
        VMAPEventListener skipListener =
                new VMAPEventListener() {

                    @Override
                    public void processEvent(Event event) {
                        track(tracking.getText());
                        eventEmitter.off(eventType, token);
                    }
                };
        // The ping is sent on videoAdSkip, alongside OnVideoAdSkipListener, which advances to the
        // next linear on the same event.
        skipListener.eventType = "videoAdSkip";
        skipListener.token = eventEmitter.on("videoAdSkip", skipListener);
        vmapEventListeners.add(skipListener);
    }

    // Package-private entry point for VMAP text. It turns each AdBreak into an ad cue point that
    // carries the break under AD_BREAK, then marks the component initialized.
    void processVMAP(String vmapContent) {
        try {
            VMAP vmap = new VMAP(vmapContent);
            vmap.parse();

            for (AdBreak adBreak : vmap.getAdBreakList()) {
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(AD_BREAK, adBreak);
                Log.v(TAG, "timeoffset: " + adBreak.getTimeOffset());
                
                CuePoint cuePoint;
                // "start" and "0%" become a BEFORE cue point, and "end" and "100%" become an AFTER
                // cue point. Any other offset is turned into a position by
                // getTimeOffsetAsPosition.
                if (adBreak.getTimeOffset().equals("start")
                        || adBreak.getTimeOffset().equals("0%")) {
                    cuePoint = new CuePoint(CuePoint.PositionType.BEFORE, CUE_POINT_TYPE_AD, properties);
                } else if (adBreak.getTimeOffset().equals("end")
                        || adBreak.getTimeOffset().equals("100%")) {
                    cuePoint = new CuePoint(CuePoint.PositionType.AFTER, CUE_POINT_TYPE_AD, properties);
                } else {
                    Log.v(TAG, "timeoffset as position: " + adBreak.getTimeOffsetAsPosition());
                    cuePoint = new CuePoint(adBreak.getTimeOffsetAsPosition(), CUE_POINT_TYPE_AD,
                            properties);
                }

                Map<String, Object> eventProperties = new HashMap<String, Object>();
                eventProperties.put("cue_point", cuePoint);
                eventEmitter.emit("setCuePoint", eventProperties);
            }

            // Set before vmapInitialized is emitted, so the play event that OnPlayListener
            // re-emits on it is no longer held back.
            hasInitialized = true;
            eventEmitter.emit(VMAP_INITIALIZED);
        } catch (XmlPullParserException e) {
            // A parse failure is reported, and cue points already set by earlier iterations stay
            // in place.
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("errorMessage", e.getLocalizedMessage());
            properties.put("error", e);
            eventEmitter.emit("error", properties);

            // As for a failed download, so the held content play is let through.
            hasInitialized = true;
            eventEmitter.emit(VMAP_INITIALIZED);
        }
    }

    // Package-private entry point for downloaded VAST text. Resetting the sentinel first makes the
    // first non-linear of this VAST show at once.
    void processVAST(String vastContent) {
        currentNonLinearMinSuggestedDurations = -1;
        try {
            VAST vast = new VAST(vastContent);
            vast.parseDocument();
            processAdList(vast.getAdList());
        } catch (XmlPullParserException e) {
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("errorMessage", e.getLocalizedMessage());
            properties.put("error", e);
            eventEmitter.emit("error", properties);
            // As for an empty ad list, the content that the cue point held back is released.
            willResumeContent(false);
        }
    }

    private void processAdList(List<Ad> adList) {
        // A null or empty list counts as no ad, and content is resumed without adBreakCompleted.
        // Ads with a null type are skipped without a log.
        if (adList != null && adList.size() > 0) {
	        for (Ad ad : adList) {
	            Ad.Type kind = ad.getType();
	            if (kind != null) {
	                switch (kind) {
	                    case IN_LINE:
	                        processInLine(ad);
	                        break;
	
	                    case WRAPPER:
	                        processWrapper(ad);
	                        break;
	
	                    default:
	                        Log.e(TAG, "Unsupported ad type: " + ad.getType());
	                        break;
	                }
	            }
	        }
        } else {
            willResumeContent(false);
        }
    }

    // Used once a linear has actually played, so adBreakCompleted is emitted as well.
    private void willResumeContent() {
        willResumeContent(true);
    }

    // Ends ad mode and hands control back to content. The flag tells whether adBreakCompleted
    // should be emitted first.
    private void willResumeContent(boolean wasPlayingAd) {
        Log.d(TAG, "willResumeContent: originalEvent = " + originalEvent);
        isPresentingLinear = false;

        // Removed even if it was never attached, as happens when a break had no playable linear.
        baseVideoView.removeView(videoAdPlayer);
        final Map<String, Object> properties = new HashMap<String, Object>();
        if (!isSwitchingVideos) {
            // With no recorded event, a play flagged skipCuePoints is built, unless content has
            // already completed, in which case "original" is null.
            if (originalEvent == null && !videoHasCompleted) {
                originalEvent = new Event("play");
                originalEvent.properties.put("skipCuePoints", true);
            }
            properties.put("original", originalEvent);
        }

        if (wasPlayingAd) {
            eventEmitter.emit("adBreakCompleted");
        }

        // The properties are empty while switching videos, so nothing of the old video is
        // replayed.
        eventEmitter.emit("willResumeContent", properties);
        // Turns off every tracking listener in the list, including those that already turned
        // themselves off.
        for (VMAPEventListener vmapListener : vmapEventListeners) {
            eventEmitter.off(vmapListener.eventType, vmapListener.token);
        }
        
        originalEvent = null;
    }

    // Order of precedence: queued linears of the current ad, then further queued ad breaks, then
    // resuming content. Overlays and companions are cleared before a further break and after a
    // linear; an ad without linears keeps its non-linears and companions over the content.
    private void nextLinear() {
        // Called at the end of processCreatives and on each adCompleted, videoAdSkip and
        // videoAdPlaybackError, so a linear ends the same way however it stops.
        if (!currentLinears.isEmpty()) {
            processLinear(currentLinears.remove(0));
        } else if (!currentAdBreaks.isEmpty()) {
            // Clear all companions and overlays.
            clearOverlay();
            clearCompanions();
            
            processAdBreak(currentAdBreaks.remove(0));
        } else if (isPresentingLinear) {
            // Clear all companions and overlays.
            clearOverlay();
            clearCompanions();

            willResumeContent();
        } else {
            // No linear was shown, so the content that the cue point held back is released as
            // processAdList does for an empty ad list.
            willResumeContent(false);
        }
    }
    
    @SuppressLint("NewApi")
	private void displayNonLinear(final NonLinear nonLinear) {
        // Create the overlay only when we absolutely need it.
        if (overlayView == null) {
            overlayView = new ImageView(baseVideoView.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    nonLinear.getWidthAsInt(), nonLinear.getHeightAsInt(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            baseVideoView.addView(overlayView, lp);
        }
        
        // The image is loaded in the background into the overlay, which is already on screen.
        LoadImageTask task = new LoadImageTask(overlayView, eventEmitter);
        URI imageUri = nonLinear.getStaticResource().getTextAsUri();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
        } else {
            task.execute(imageUri);
        }
        
        Log.d(TAG, String.format("Loading the nonLinear ad with id '%s' into the slot with id '%s'.",
                nonLinear.getId(), overlayView.getId()));
    }
    
    // The overlay is dropped between breaks and after linears, so a non-linear from an earlier
    // break does not stay over the next one.
    private void clearOverlay() {
        // Remove the overlay view; the next non-linear creates and adds a new one.
        baseVideoView.removeView(overlayView);
        overlayView = null;
    }
    
    private void clearCompanions() {
        // Empties every registered container, including views that this component did not add.
        for (ViewGroup container : companionContainers) {
            container.removeAllViews();
        }
    }

    /**
     * Returns the VideoAdPlayer instance managed by this component.
     * 
     * @return VideoAdPlayer
     */
    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    @SuppressLint("NewApi")
    private void track(String url) {
        Log.v(TAG, "track: " + url);
        TrackerTask trackerTask = new TrackerTask(eventEmitter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            trackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            trackerTask.execute(url);
        }
    }
    
    private void processWrapper(Ad ad) {
        // Only the creatives inside the Wrapper are processed here, then nextLinear runs as for an
        // InLine ad.
        Wrapper wrapper = ad.getWrapper();
        processCreatives(wrapper.getCreatives());
    }

    private void onCreate(Event event) {
        // Bundle.getInt and getBoolean return 0 and false when a key is absent.
        Bundle savedInstanceState = (Bundle) event.properties.get("instanceState");
        if (savedInstanceState != null) {
            adPlayheadPosition = savedInstanceState.getInt(AD_PLAYHEAD_POSITION);
            adWasPlaying = savedInstanceState.getBoolean(AD_WAS_PLAYING);
        }
    }

    private void onStart() {
        // Restores the ad player's media before seeking. A position of -1 skips the seek.
        videoAdPlayer.setVideoPath();
        if (adPlayheadPosition != -1) {
            videoAdPlayer.seekTo(adPlayheadPosition);
        }
    }

    private void onPause() {
        // Records whether the ad was playing and where it was, for onResume and
        // onSaveInstanceState.
        if (videoAdPlayer.isPlaying()) {
            videoAdPlayer.pause();
            adWasPlaying = true;
        } else {
            adWasPlaying = false;
        }
        adPlayheadPosition = videoAdPlayer.getCurrentPosition();
    }

    private void onResume() {
        // Restarts the ad only if it was playing at the last pause.
        if (adWasPlaying) {
            videoAdPlayer.start();
        }
    }

    private void onSaveInstanceState(Event event) {
        // Saves under the public bundle keys so onCreate can read the values back.
        Bundle savedInstanceState = (Bundle) event.properties.get("instanceState");
        if (savedInstanceState != null) {
            savedInstanceState.putInt(AD_PLAYHEAD_POSITION, adPlayheadPosition);
            savedInstanceState.putBoolean(AD_WAS_PLAYING, adWasPlaying);
        }
    }

    private void onStop() {
        // Stops the ad player's playback on stop. onStart restores the media and seeks it back.
        videoAdPlayer.stopPlayback();
    }

    /**
     * Only used internally by the VMAPComponent
     * 
     * @param e
     *            an Exception
     *
     * {@hide}
     */
    void onDownloadError(
            Exception e) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("errorMessage", "VMAP download failed.");
        properties.put("error", e);
        eventEmitter.emit("error", properties);
        
        hasInitialized = true;
        eventEmitter.emit(VMAP_INITIALIZED);
    }

    private class OnCompletedListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnCompletedListener");
            // Read by willResumeContent so that a post-roll ends without making up a play.
            videoHasCompleted = true;
        }
    }

    private class OnSeekToListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Ignore seekTo event when presenting linear.
            if (isPresentingLinear) {
                // Both calls are made, so neither later listeners nor the default seek run while
                // an ad is on screen.
                event.stopPropagation();
                event.preventDefault();
            }
        }
    }

    private class OnVideoAdPlaybackErrorListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnVideoAdPlaybackErrorListener");
            // A failed linear is treated like a completed one and playback moves on.
            nextLinear();
        }
    }

    private class OnVideoAdSkipListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnVideoAdSkipListener");
            nextLinear();
        }
    }

    private class OnAdCompletedListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnAdCompletedListener");
            nextLinear();
        }
    }

    private class OnCuePointListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            // startTime and endTime bound the playhead range this cue point event covers.
            int fromPosition = event.getIntegerProperty("startTime");
            int toPosition = event.getIntegerProperty("endTime");

            // Only test for current ad break cue points when the playhead is not moving backward.
            if (fromPosition <= toPosition) {
                // Recorded even when no ad break follows, and overwritten by each forward cue
                // point event.
                originalEvent = (Event) event.properties.get("original");
                Log.v(TAG, "original event: " + originalEvent);
                @SuppressWarnings("unchecked")
                List<CuePoint> cuePoints = (List<CuePoint>) event.properties.get("cue_points");
                if (cuePoints != null) {
                    for (CuePoint cuePoint : cuePoints) {
                        Map<String, Object> properties = cuePoint.getProperties();
                        
                        AdBreak adBreak = (AdBreak) properties.get(AD_BREAK);
                        if (adBreak != null) {
                            currentAdBreaks.add(adBreak);
                        }
                        
                        // Display any non-linear ad attached to the cue point.
                        NonLinear nonLinear = (NonLinear) properties.get(NONLINEAR);
                        // Non-linears cued by processNonLinear come back here and are displayed
                        // without stopping content.
                        if (nonLinear != null) {
                            displayNonLinear(nonLinear);
                        }
                    }
                }

                // preventDefault holds back the triggering event's default action while the ad
                // break runs. Only the first queued break starts now, and the rest wait for
                // nextLinear.
                if (!currentAdBreaks.isEmpty()) {
                    event.preventDefault();
                    processAdBreak(currentAdBreaks.remove(0));
                }
            }
        }
    }

    @SuppressLint("NewApi")
	private class OnWillChangeVideoListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            // isSwitchingVideos keeps willResumeContent from passing an "original" event to the
            // new video. It is reset after this resume, so later resumes pass the original event.
            if (isPresentingLinear && !isSwitchingVideos) {
                isSwitchingVideos = true;
                videoAdPlayer.stopPlayback();
                willResumeContent();
                isSwitchingVideos = false;
            }
            isPresentingLinear = false;

            // The new video starts uninitialized, so a play waits for its VMAP. When it has no
            // VMAP URL or is "FREE", the play listener is removed and nothing holds play back.
            hasInitialized = false;
            videoHasCompleted = false;
            
            Video nextVideo = (Video) event.properties.get("nextVideo");
            if (nextVideo != null) {
                Object economics = nextVideo.getProperties().get("economics");
                // Videos whose economics property is "FREE" skip VMAP processing entirely, and the
                // play listener is removed as for a video without a VMAP URL.
                if (!"FREE".equals(economics)) {
                    String url = (String) nextVideo.getProperties().get(VMAP_URL);
                    Log.v(TAG, "vmap url = " + url);
                    if (url != null) {
                        // The play listener is added here and removed in the other branches, so
                        // play is only ever gated for videos with a VMAP URL.
                        addListener("play", new OnPlayListener());
                        VMAPDownloadTask vmapDownloadTask = new VMAPDownloadTask(
                                VMAPComponent.this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            vmapDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                        } else {
                            vmapDownloadTask.execute(url);
                        }
                    } else {
                        removeListener("play");
                    }
                } else {
                    removeListener("play");
                }
            }
        }
    }

    private class OnPlayListener implements EventListener {

        @Override
        public void processEvent(final Event playEvent) {
            Log.v(TAG, "isPresentingLinear = " + isPresentingLinear + ", hasInitialized = "
                    + hasInitialized);
            if (isPresentingLinear || !hasInitialized) {
                playEvent.stopPropagation();
                playEvent.preventDefault();
            }

            if (!hasInitialized) {
                eventEmitter.once(VMAP_INITIALIZED, new EventListener() {

                    @Override
                    public void processEvent(Event event) {
                        // The replay uses the original type and properties and now passes this
                        // listener, unless a linear is being presented.
                        eventEmitter.emit(playEvent.getType(), playEvent.properties);
                    }
                });
            }

            // Always reset this guy here, we know we are playing so 'videoHasCompleted'
            // should always be false.
            videoHasCompleted = false;
        }
    }

    // Base for one-shot tracking listeners. It keeps its event type and emitter token so it can
    // turn itself off, and so willResumeContent can turn off those still waiting.
    private abstract class VMAPEventListener implements EventListener {

        String eventType;

        int token;
    }

    // Activity and fragment lifecycle events map onto the same handlers, so the ad state is kept
    // the same way under either host.
    private class OnActivityCreatedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onCreate(event);
        }

    }

    private class OnActivityPausedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onPause();
        }

    }

    private class OnActivityResumedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onResume();
        }
    }

    private class OnActivitySaveInstanceStateListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onSaveInstanceState(event);
        }
    }

    private class OnActivityStartedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onStart();
        }

    }

    private class OnActivityStoppedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onStop();
        }
    }

    // A fragment's created view is handled as an activity creation: saved ad state is restored
    // from its bundle.
    private class OnFragmentCreatedViewListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onCreate(event);
        }
    }

    private class OnFragmentPausedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onPause();
        }
    }

    private class OnFragmentResumedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onResume();
        }
    }

    private class OnFragmentSaveInstanceStateListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onSaveInstanceState(event);
        }
    }

    private class OnFragmentStartedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onStart();
        }
    }

    private class OnFragmentStoppedListener implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            onStop();
        }
    }
}
