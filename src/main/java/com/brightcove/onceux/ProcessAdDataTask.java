package com.brightcove.onceux;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.onceux.AdResponse;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.OnceUxLibrary;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This asynchronous task fetches the ad data from an ad data URL and emits the events built from
 * it, or an error, to the associated emitter.
 */
public class ProcessAdDataTask extends AsyncTask<String, Void, AdResponse> {

    /**
     * The logging tag unique for this class, useful for {@link android.util.Log#d(String, String)}
     * statements related to this class.
     */
    private static final String TAG = ProcessAdDataTask.class.getSimpleName();

    /**
     * Tag passed to setupAdSegment for the start of an ad segment.
     */
    private final static String START = "START";

    /**
     * The platform facilities, from which resources can be retrieved.
     */
    private Resources resources;

    /**
     * The emitter to which the events are sent for any subscribers to the events.
     */
    private EventEmitter eventEmitter;

    /**
     * Protocol type.
     */
    private ProtocolType protocol;

    /**
     * Format type.
     */
    private FormatType format;

    /**
     * Identifier of the current ad, used while processing the following linear triggers.
     */
    private String adId;

    /**
     * The <code><AdTitle></code> of the current ad, used while processing the following linear
     * triggers.
     */
    private String adTitle;

    /**
     * <code>true</code> if the BCOV-Once-Accept HLS is preferred as opposed to MP4.
     */
    private boolean isHlsRecommended;

    /**
     * Constructs a new ProcessAdDataTask object.
     *
     * @param context The Context instance from which the resources are taken.
     * @param emitter The emitter to which all of the events created by this task are emitted.
     * @param protocol Protocol type.
     * @param format Format type.
     * @param isHlsRecommended <code>true</code> to request HLS content, MP4 otherwise.
     */
    public ProcessAdDataTask(Context context, EventEmitter emitter, ProtocolType protocol, FormatType format, boolean isHlsRecommended) {
        this.resources = context.getResources();
        this.eventEmitter = emitter;
        this.protocol = protocol;
        this.format = format;
        this.isHlsRecommended = isHlsRecommended;
    }

    /**
     * Gets the ad response for the ad data URL in the background.
     *
     * @param strings The ad data URL as the only parameter.  Without exactly one parameter, or with
     *                an empty URL, the library's default ad response is fetched.
     * @return The ad response with the binding of the VMAP if it exists, an error otherwise.
     */
    @Override
    protected AdResponse doInBackground(String... strings) {
        // Zero or several arguments count as no URL.
        String adDataUrl = (strings.length == 1) ? strings[0] : null;
        OnceUxLibrary library = new OnceUxLibrary(getCustomProperties());
        // A null or empty URL falls back to the library's default ad response instead of failing.
        AdResponse adResponse = (adDataUrl != null && !adDataUrl.isEmpty()) ? library.getAdResponse(protocol, format, adDataUrl) : library.getAdResponse();
        return adResponse;
    }

    /**
     * Processes the result of the background operation.
     *
     * @param adResponse The ad response object containing the binding of the parsed VMAP, or an
     *                   error message, exception, and URL.
     */
    @Override
    protected void onPostExecute(AdResponse adResponse) {
        processResponse(adResponse);
    }

    /**
     * Emits an error event with the given message.
     *
     * @param body The error message to be included in the properties.
     */
    private void emitError(String body) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("message", body);
        eventEmitter.emit("error", properties);
    }

    /**
     * Constructs a map keyed by position and the valued being a list of events for this timeline.
     *
     * @param timeline The timeline holding the triggers.
     * @return The sparse array of positions mapped to lists of Once events.
     */
    private SparseArray<List<Event>> getProgressMap(Timeline timeline) {
        SparseArray<List<Event>> eventMap = new SparseArray<>();
        SparseArray<List<Trigger>> triggerMap = timeline.getTriggerMap();
        for (int i = 0; i < triggerMap.size(); i++) {
            // Each position gets its own list, even for an empty trigger list, so every trigger
            // position appears in the map.
            List<Event> eventList = new ArrayList<Event>();
            eventMap.put(triggerMap.keyAt(i), eventList);
            List<Trigger> triggers = triggerMap.valueAt(i);
            for (Trigger trigger : triggers) {
                // Triggers are processed in order because START_AD sets the ad id and title that
                // the linear triggers after it read, and END_AD clears them.
                processTrigger(trigger, eventList, timeline.getContentLength());
            }
        }
        return eventMap;
    }

    /**
     * Responsible for processing the Ad data from the background task.
     *
     * @param adResponse Result of the ad data parsing done in the background task.
     */
    private void processResponse(AdResponse adResponse) {
        Map<String, Object> properties = new HashMap<>();
        // Both branches end with adDataReady, so listeners wait for one event whether the parse
        // succeeded or failed.
        String startMessage = resources.getString(R.string.ad_response_message_text);
        if (!adResponse.hasError()) {
            String message = resources.getString(R.string.ad_response_no_errors_text);
            Log.v(TAG, startMessage + message);

            properties.put("vmapResponse", adResponse.getBinding());
            // The event map is built before the timeline is stored, and getProgressMap fails on a
            // null timeline, so a response without errors must carry one.
            properties.put("vmapEventMap", getProgressMap(adResponse.getTimeline()));
            properties.put("vmapTimeline", adResponse.getTimeline());

        } else {
            String url = adResponse.getErrorUrl();
            String message = resources.getString(R.string.ad_response_errors_text) + url;
            Log.v(TAG, startMessage + message);
            message = adResponse.getErrorMessage();
            Throwable throwable = adResponse.getErrorException();
            if (throwable != null) {
                Log.e(TAG, message, throwable);
                // The exception text is appended, so the error event carries the cause, not only
                // the library message.
                message += ": " + throwable.getMessage();
            } else {
                Log.e(TAG, message);
                message += ": " + resources.getString(R.string.ad_response_no_exception_text);
            }
            // The error event goes out before adDataReady, which then holds only vmapErrors.
            emitError(message);
            properties.put("vmapErrors", message);
        }
        Log.v(TAG, "Emitting: Ad data ready to start the video playing.");
        eventEmitter.emit("adDataReady", properties);
    }

    /**
     * Constructs the event corresponding to the trigger and its binding and adds it to the list,
     * so that it may be used later in the emitter context.
     *
     * @param trigger The trigger to process.
     * @param path    The list of events to which the new events are added.
     * @param length  The length of the main content video, excluding all inline ads.
     */
    private void processTrigger(Trigger trigger, List<Event> path, int length) {
        TriggerType type = trigger.getType();
        Event nextEvent = new Event(type.getCamelCaseName());
        // Each event starts with an executed count of 0.
        nextEvent.properties.put("executed", 0);
        // The trigger event goes in before any companion event, so adStarted and adCompleted
        // always follow their linear event at the same position.
        path.add(nextEvent);
        switch (type) {
            case START_AD:
                setupStartAd(trigger, nextEvent);
                break;
            case END_AD:
                setupEndAd(trigger);
                break;
            case START_LINEAR:
                setupLinear(trigger, nextEvent);
                Event startAdEvent = new Event("adStarted");
                // adStarted copies the linear properties after setupLinear has filled them, so
                // both events carry the same ad id, title and position.
                startAdEvent.properties.putAll(nextEvent.properties);
                path.add(startAdEvent);
                break;
            case END_LINEAR:
                setupLinear(trigger, nextEvent);
                Event endAdEvent = new Event("adCompleted");
                endAdEvent.properties.putAll(nextEvent.properties);
                path.add(endAdEvent);
                break;
            case START_COMPANION:
            case END_COMPANION:
                setupCompanion(trigger, nextEvent);
                break;
            case CLICK_THROUGH_LINEAR:
                setupClickThroughLinear(trigger, nextEvent);
                break;
            case SEND_IMPRESSION:
                setupSendImpression(trigger, nextEvent);
                break;
            case SEND_TRACKING_BEACON:
                setupSendTrackingBeacon(trigger, nextEvent);
                break;
            case START_AD_SEGMENT:
                setupStartAdSegment(trigger, nextEvent);
                break;
            case END_AD_SEGMENT:
                setupEndAdSegment(trigger, nextEvent, length);
                break;
            case END_DYNAMIC_VIDEO:
                setupEndDynamicVideo(trigger, nextEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Remembers the ad id and title of the starting ad and puts the ad onto the event.
     *
     * @param trigger   The trigger containing binding information.
     * @param adStartEvent The event to which the ad is added.
     */
    private void setupStartAd(Trigger trigger, Event adStartEvent) {
        XppBase binding = trigger.getBinding();
        if (binding instanceof Ad) {
            Ad vastAd = (Ad) binding;
            adId = vastAd.getId();
            InLine inline = vastAd.getInLine();
            if (inline != null) {
                adTitle = inline.getAdTitle();
            }
        }
        // The binding is stored even when it is not an Ad, while the ad id and title keep their
        // previous values in that case.
        adStartEvent.properties.put("vastAd", binding);
    }

    /**
     * Clears out the ad id and title.
     *
     * @param trigger The trigger indicating the end of an ad.
     */
    private void setupEndAd(Trigger trigger) {
        adId = null;
        // Linear triggers after the end of an ad get null ad id and title until the next START_AD.
        adTitle = null;
    }

    /**
     * Puts the ad segment binding, the seek controls visibility map, the playhead position, the
     * duration and the stitched position onto the event.  At the start of an ad segment the seek
     * controls are hidden, the playhead position is zero and the duration is the ad segment's
     * duration.  At the end, the seek controls are visible, the playhead position is the ad
     * segment's content position and the duration is the content length.
     *
     * @param tag          Either {@link #START} or {@code END}.
     * @param trigger      The trigger of the ad segment.
     * @param nextEvent    The event to which the properties are added.
     * @param contentLength The content length, used only at the end of an ad segment.
     */
    @SuppressWarnings("deprecation")
    private void setupAdSegment(String tag, Trigger trigger, Event nextEvent, int contentLength) {
        XppBase binding = trigger.getBinding();
        if (binding instanceof AdSegment) {
            AdSegment adSegment = (AdSegment) binding;
            // The tag is compared by content, so any tag other than START is treated as the end.
            int visibility = (tag.equals(START)) ? View.INVISIBLE : View.VISIBLE;
            int resumePosition = (tag.equals(START)) ? 0 : adSegment.getContentPosition();
            // The start never reads contentLength, which is why the start passes -1.
            int duration = (tag.equals(START)) ? adSegment.getDuration() : contentLength;

            nextEvent.properties.put("vmapAdSegment", adSegment);
            nextEvent.properties.put("seekControlsVisibility", getSeekControlsVisibilityMap(visibility));
            nextEvent.properties.put("playheadPosition", resumePosition);
            nextEvent.properties.put("duration", duration);
            nextEvent.properties.put("stitchedPosition", trigger.getStitchedPosition());

        } else {
            // This should never happen, but if it ever does, use this helpful error message to
            // backtrack the mistake.
            Log.wtf(TAG, String.format("Broken <AdSegment> data binding found for binding: %s.", binding));
        }
    }

    /**
     * Handles the trigger for an ad segment end event.
     *
     * @param trigger      The trigger indicating the end of an ad segment.
     * @param nextEvent    The event to which the properties are added.
     * @param contentLength The content length.
     */
    private void setupEndAdSegment(Trigger trigger, Event nextEvent, int contentLength) {
        setupAdSegment("END", trigger, nextEvent, contentLength);
    }

    /**
     * Puts the stitched position of the trigger onto the event as both the playhead position and
     * the duration.
     *
     * @param trigger   The end dynamic video trigger.
     * @param nextEvent The event to which the properties are added.
     */
    private void setupEndDynamicVideo(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("playheadPosition", trigger.getStitchedPosition());
        // The stitched position is used as both values, so the playhead is at the end of the
        // stitched video.
        nextEvent.properties.put("duration", trigger.getStitchedPosition());
    }

    /**
     * Puts the video clicks binding onto the event.
     *
     * @param trigger   The trigger for the click through event found in the <code><Linear></code> ad.
     * @param nextEvent The event to which the binding is added.
     */
    private void setupClickThroughLinear(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("vastVideoClicks", trigger.getBinding());
    }

    /**
     * Puts a companion ad binding onto the current event object.  Used for both start and end.
     *
     * @param trigger   VAST information for the companion ad.
     * @param nextEvent The event to which the binding is added.
     */
    private void setupCompanion(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("vastCompanion", trigger.getBinding());
    }

    /**
     * Puts the linear binding, the current ad id and title and the stitched position onto the
     * event.
     *
     * @param trigger   The trigger of the linear ad.
     * @param nextEvent The event to which the properties are added.
     */
    private void setupLinear(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("vastLinear", trigger.getBinding());
        nextEvent.properties.put("adId", adId);
        nextEvent.properties.put("adTitle", adTitle);
        nextEvent.properties.put("stitchedPosition", trigger.getStitchedPosition());
    }

    /**
     * Puts the impression binding onto the event.
     *
     * @param trigger   The trigger for sending the impression.
     * @param nextEvent The event to which the binding is added.
     */
    private void setupSendImpression(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("impression", trigger.getBinding());
    }

    /**
     * Puts the tracking binding onto the event.
     *
     * @param trigger   The trigger for sending a tracking beacon.
     * @param nextEvent The event to which the binding is added.
     */
    private void setupSendTrackingBeacon(Trigger trigger, Event nextEvent) {
        nextEvent.properties.put("vastTracking", trigger.getBinding());
    }

    /**
     * Handles the trigger for an ad segment start event.
     *
     * @param trigger   The trigger indicating the start of an ad segment.
     * @param nextEvent The event to which the properties are added.
     */
    private void setupStartAdSegment(Trigger trigger, Event nextEvent) {
        // -1 marks the unused content length, since the start takes the duration from the ad
        // segment.
        setupAdSegment(START, trigger, nextEvent, -1);
    }

    /**
     * Gets the companion identifier if the properties specify the {@code vastCompanion} and it is a
     * {@link Companion} instance and it has an identifier.  Defaults to {@code "<unknown>"} otherwise.
     *
     * @param nextEvent The event that may have the {@code vastCompanion} property.
     * @return The identifier of the companion, or {@code "<unknown>"}.
     */
    private String getCompanionId(Event nextEvent) {
        String id = "<unknown>";
        Object object = nextEvent.properties.get("vastCompanion");
        // instanceof is already false for null, so the null check adds nothing.
        if (object != null && object instanceof Companion) {
            Companion companion = (Companion) object;
            id = companion.getId();
            id = (id != null) ? id : "<unknown>";
        }
        return id;
    }

    /**
     * Specifies the custom properties sent with the ad data request, selecting HLS or MP4 content.
     *
     * @return The custom properties.
     */
    private Properties getCustomProperties() {
        Properties prop = new Properties();
        // The header value selects the stitched format: MP4 unless HLS is recommended.
        if (!isHlsRecommended) {
            prop.put("BCOV-Once-Accept", "video/mp4");
        } else {
            prop.put("BCOV-Once-Accept", "application/vnd.apple.mpegurl");
        }
        return prop;
    }

    /**
     * Returns the map that indicates the individual visibility for the controls of the media
     * controller.
     *
     * @param visibility The visibility value to be applied to the seek controls.
     * @return The map of control identifiers and a matching visibility value.
     */
    @SuppressWarnings("deprecation")
    private Map<String, Integer> getSeekControlsVisibilityMap(Integer visibility) {
        Map<String, Integer> visibilityMap = new HashMap<>();
        String[] names = new String[]{
                "mediacontroller_progress",
                "ffwd",
                "rew"
        };
        for (String name : names) {
            visibilityMap.put(name, visibility);
        }
        // Pause stays visible and next and previous stay hidden whatever visibility is given, so
        // only the seek controls change during ads.
        visibilityMap.put("pause", View.VISIBLE);
        visibilityMap.put("next", View.INVISIBLE);
        visibilityMap.put("prev", View.INVISIBLE);
        return visibilityMap;
    }
}
