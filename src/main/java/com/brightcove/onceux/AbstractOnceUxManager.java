package com.brightcove.onceux;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

/**
 * Abstract base for Once UX components attached to a video view's event emitter.
 */
public abstract class AbstractOnceUxManager extends AbstractComponent {

    protected Context context;
    protected BaseVideoView videoView;
    protected Resources resources;
    protected FormatType format;
    protected ProtocolType protocol;

    private static final String TAG = AbstractOnceUxManager.class.getSimpleName();

    /**
     * Constructor.
     *
     * @param context    The current context; both Activity and Service are contexts and either can be provided.
     * @param videoView  The {@link com.brightcove.player.view.BaseVideoView} for the player frame.
     * @param protocol   The {@link com.brightcove.player.onceux.ProtocolType} the app can handle.
     * @param format     The {@link com.brightcove.player.onceux.FormatType} the app can handle.
     */
    protected AbstractOnceUxManager(Context context, BaseVideoView videoView, ProtocolType protocol, FormatType format) {
        // The video view's event emitter is handed to the base component before anything else, so
        // a null videoView throws here and the fields below stay unset.
        super(videoView.getEventEmitter());
        this.videoView = videoView;
        this.context = context;
        this.protocol = protocol;
        this.format = format;
        this.resources = context.getResources();
        // Runs while the subclass constructor has not yet started, so subclass fields are still at
        // their defaults and their initializers have not run; handlers registered here must only
        // capture state assigned above, and all five protected fields are already set.
        registerEventHandlers();
    }

    /**
     * Register all event handlers used by this manager.
     */
    protected abstract void registerEventHandlers();

    /**
     * Restore the saved instance variables.
     *
     * @param savedInstanceState Contains saved data.
     */
    void restoreSavedInstanceState(Bundle savedInstanceState) {
        // Only logs here and reads nothing from the bundle; subclasses that keep state override
        // this.
        Log.v(TAG, "Restoring saved instance state.");
    }

    /**
     * Save the state of the instance variables.
     *
     * @param outState Used to save state data.
     */
    void saveInstanceState(Bundle outState) {
        Log.v(TAG, "Saving instance state.");
    }
}
