/*
 * An AdResponse that always reports failure: hasError returns true. The exception, timeline and
 * binding are never set, so their getters return null. OnceUxLibrary returns it when no metadata
 * URL is given or the protocol is not VMAP.
 */
package com.brightcove.player.onceux;

public class ErrorAdResponseImpl implements AdResponse {
    // Private
    private static final String TAG = ErrorAdResponseImpl.class.getSimpleName();
    private Exception errorException = null;
    private String errorMessage;
    private String errorUrl;

    // Public
    @Override
    public Exception getErrorException() {
        return errorException;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public Timeline getTimeline() {
        return timeline;
    }

    @Override
    public Object getBinding() {
        return binding;
    }

    @Override
    public boolean hasError() {
        return true;
    }

    // Private
    private Timeline timeline = null;
    private Object binding = null;

    public ErrorAdResponseImpl() {
        this.errorUrl = null;
        this.errorMessage = "No metadata URL provided!";
    }

    /**
     * Keeps the requested URL so callers can report which address was rejected.
     */
    public ErrorAdResponseImpl(String errorUrl) {
        this.errorUrl = errorUrl;
        this.errorMessage = "Undefined or unsupported protocol";
    }
}
