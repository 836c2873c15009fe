package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.player.onceux.OnceUxAdSegment;

/**
 * An {@link OnceUxAdSegment} that wraps the {@link OnceUxAdSegment} passed into the constructor
 * and delegates every value to it.
 *
 * This class leverages a decorator pattern.
 *
 */
public class AdSegment extends XppBase implements OnceUxAdSegment {
    /**
     * Unused here: no method in this class logs.
     */
    private static final String TAG = AdSegment.class.getSimpleName();

    private OnceUxAdSegment adSegment;

    /**
     * Creates an instance of this {@code AdSegment}.
     *
     * @param adSegment The {@code OnceUxAdSegment} that this is going to wrap.
     *
     */
    public AdSegment(OnceUxAdSegment adSegment) {
        // No parser is passed because this wrapper never parses XML; it only delegates to the
        // wrapped segment.
        super(null);
        // The wrapped segment is not null-checked, so a null argument fails on the first getter
        // call.
        this.adSegment = adSegment;
    }

    /**
     * Returns the duration of the wrapped segment.
     *
     * @return The duration of the wrapped segment.
     *
     */
    @Override
    public int getDuration() {
        return adSegment.getDuration();
    }

    /**
     * Returns the content position of the wrapped segment.
     *
     * @return The content position of the wrapped segment.
     *
     */
    @Override
    public int getContentPosition() {
        return adSegment.getContentPosition();
    }

    /**
     * Returns the Ad Wrappers of the wrapped segment.
     *
     * @return The Ad Wrappers of the wrapped segment.
     *
     */
    @Override
    public Object getAdWrappers() {
        return adSegment.getAdWrappers();
    }

}
