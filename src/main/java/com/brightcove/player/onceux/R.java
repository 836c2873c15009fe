package com.brightcove.player.onceux;

public final class R {
    // Constructors
    // Private
    private R() {
    }

    public static final class string {
        // Constants
        // Public
        public static final int app_name = 2131623974;

        // Constructors
        // Private
        private string() {
        }
    }
}
