/*
 * Shows VMAP companion ads in container views that the app registers. Containers start hidden and
 * mapped to null, which marks them free. A "startCompanion" event puts the event's companion into
 * a free container, picked in the map's iteration order, as an ImageView loaded in the background.
 * That container is then made visible, gets a click-through handler and sends the companion's
 * tracking URLs. An "endCompanion" event finds the container showing that same companion instance,
 * frees it and hides it again.
 */
package com.brightcove.onceux;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompanionAdManager extends AbstractOnceUxManager {

    private static final String TAG = CompanionAdManager.class.getSimpleName();

    /**
     * Each container maps to the companion it shows, or to null when it is free. A container added
     * twice stays a single key and is reset to free.
     */
    private Map<ViewGroup, Companion> containerMap;

    /**
     * Click through handler for the image view that shows a companion ad;
     * opens the companion's click-through URL in a browser.
     *
     */
    private class CompanionClickHandler implements OnClickListener {

        private final String TAG = getClass().getSimpleName();

        private Activity activity;

        private Companion companion;

        public CompanionClickHandler(final Context context, final Companion companion) {
            // When the context is not an Activity this stays null, so startActivity in onClick
            // throws and the catch logs the case instead of letting it escape.
            activity = (context instanceof Activity) ? (Activity)context : null;
            this.companion = companion;
        }

        @Override
        public void onClick(View view) {
            // Any exception from building or starting the intent ends in the catch below, for
            // example when no activity can handle the URL; the click then only logs.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(companion.getCompanionClickThrough()));
                activity.startActivity(browserIntent);
            } catch (Exception exc) {
                if (activity == null) {
                    Log.e(TAG, "The context is not an acceptable application context.  " +
                            "Ignoring.");
                } else {
                    String id = (companion.getId() != null) ? companion.getId() : "<none>";
                    String url = (companion.getCompanionClickThrough() == null) ?
                            "<none>" : companion.getCompanionClickThrough();
                    Log.e(TAG, String.format("Could not start the browser on URL: %s, for " +
                            "<CompanionClickThrough> with identifier '%s'.", url, id), exc);
                }
            }
        }

    }

    public CompanionAdManager(final Context context, final BaseVideoView videoView) {
        super(context, videoView, ProtocolType.VMAP, FormatType.XML);
        containerMap = new HashMap<>();
    }

    /**
     * Putting null marks the container free. Re-adding a container that is in use frees it again
     * without removing the views it already shows.
     */
    public void addCompanionContainer(final ViewGroup viewGroup) {
        viewGroup.setVisibility(View.INVISIBLE);
        containerMap.put(viewGroup, null);
    }

    /**
     * Only the map is emptied; the views and visibility of the former containers are left
     * untouched, and later events no longer reach them.
     */
    public void clearCompanionContainers() {
        containerMap.clear();
    }

    @Override
    protected void registerEventHandlers() {
        addListener("startCompanion", new EventListener() {

            @Override
            public void processEvent(Event event) {
                setupCompanion(event, eventEmitter);
            }

        });
        addListener("endCompanion", new EventListener() {

            @Override
            public void processEvent(Event event) {
                // The lookup compares by identity, so the end event must carry the very Companion
                // instance the start event carried. Only the first matching container is freed.
                Companion endedCompanion = getCompanion(event);
                if (endedCompanion != null) {
                    for (ViewGroup viewGroup : containerMap.keySet()) {
                        Companion companion = containerMap.get(viewGroup);
                        if (companion == endedCompanion) {
                            containerMap.put(viewGroup, null);
                            viewGroup.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                } else {
                    Log.w(TAG, "No companion exists!  Ignoring.");
                }
            }

        });
    }

    /**
     * Returns the "vastCompanion" property when it is a Companion; a missing value or one of
     * another type is logged and yields null.
     */
    private Companion getCompanion(final Event event) {
        Companion companion = null;
        final Object value = event.properties.get("vastCompanion");
        if (value != null && value instanceof Companion) {
            companion = (Companion)value;
        } else {
            if (value != null) {
                Log.e(TAG, "Was expecting a Companion object and found the type: " +
                value.getClass().getSimpleName());
            } else {
                Log.e(TAG, "Found a null companion ad!");
            }
        }
        return companion;
    }

    /**
     * Yields null when the companion has no static resource, and load passes that null on to the
     * image task.
     */
    private URI getCreativeUri(final Companion companion) {
        return companion.getStaticResource() != null
                ? companion.getStaticResource().getTextAsUri()
                : null;
    }

    /**
     * True means only that the task was started, not that the image arrived; failures inside the
     * task are not seen here. From Honeycomb on, the thread pool executor lets several loads run
     * in parallel.
     */
    @SuppressLint("NewApi")
    private boolean load(final ImageView imageView, final Companion companion,
                         final EventEmitter eventEmitter) {
        boolean didLoad = false;
        try {
            LoadImageTask loadImage = new LoadImageTask(imageView, eventEmitter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getCreativeUri(companion));
            } else {
                loadImage.execute(getCreativeUri(companion));
            }
            didLoad = true;
        } catch (Exception e) {
            Log.w(TAG, String.format("Could not put the companion ad with id '%s' into " +
                    "the slot with id '%s'.", companion.getId(), imageView.getId()));
        }
        return didLoad;
    }

    /**
     * At most one container is filled per event, because the loop breaks after the first free one.
     * With every container in use the companion is dropped, and getCompanion is never called.
     */
    private void setupCompanion(final Event event, final EventEmitter eventEmitter) {
        boolean foundSlot = false;
        Set<ViewGroup> containers = containerMap.keySet();
        for (ViewGroup container : containers) {
            if (containerMap.get(container) == null) {
                foundSlot = true;
                Companion companion = getCompanion(event);
                // The ImageView is added even when the companion is missing or fails to load; the
                // views of an earlier companion in this free container are removed first.
                ImageView imageView = new ImageView(context);
                container.removeAllViews();
                container.addView(imageView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                // On failure the container stays mapped to null and hidden, so a later companion
                // can take it.
                if (companion != null && load(imageView, companion, eventEmitter)) {
                   setupClickThroughHandler(companion, imageView);
                   container.setVisibility(View.VISIBLE);
                   containerMap.put(container, companion);
                   processTrackingBeacons(companion);
                } else {
                    Log.w(TAG, "Either no suitable companion ad exists or it could " +
                            "not be loaded.  Ignoring.");
                }
                break;
            }
        }
        if (!foundSlot) {
            Log.w(TAG, "All containers are being used.  Ignoring.");
        }
    }

    private void setupClickThroughHandler(final Companion companion, final ImageView imageView) {
        // Without a click-through URL the image gets no click listener.
        if (companion.getCompanionClickThrough() != null) {
            imageView.setOnClickListener(new CompanionClickHandler(context, companion));
        }
    }

    /**
     * All tracking URLs of the companion go to a single background task, sent once each time the
     * companion is shown, with no filter on the event type.
     */
    @SuppressLint("NewApi")
    private void processTrackingBeacons(final Companion companion) {
        List<String> urlList = new ArrayList<>();
        for (final Tracking tracking : companion.getTrackingEvents()) {
            String trackingUrl = tracking.getText();
            urlList.add(trackingUrl);
        }
        SendTrackerTask tracker = new SendTrackerTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tracker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlList.toArray(new String[0]));
        } else {
            tracker.execute(urlList.toArray(new String[0]));
        }
    }

}
