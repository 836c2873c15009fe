package com.brightcove.player.onceux;

/**
 * A response either reports an error, with hasError true and the error getters filled in, or
 * carries a timeline and binding. Callers should check hasError first.
 */
public interface AdResponse {
    // Public
    /**
     * Gets the error object if any.
     *
     * @return The error object or null if any.
     */
    Throwable getErrorException();

    /**
     * Gets the error message.
     *
     * @return The status message or null if any.
     */
    String getErrorMessage();

    /**
     * Gets the original request URL.
     *
     * @return The URL or null if any.
     */
    String getErrorUrl();

    /**
     * Gets the ad timeline.
     *
     * @return The ad timeline or null if any.
     */
    Timeline getTimeline();

    /**
     * Gets the binding (e.g. UnicornOnceVMap) object.
     *
     * @return The binding object or null.
     */
    Object getBinding();

    /**
     * Determines whether an error occurred during processing.
     *
     * @return true if an error occurred, false otherwise.
     */
    boolean hasError();
}
