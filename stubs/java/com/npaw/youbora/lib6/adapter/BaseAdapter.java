// Replacement for the analytics library's adapter base (lib6 can't be had here): turns the player's
// state changes into reports to its plug-in. Start opens a view, stop closes it, and the others
// count only while a view is open.
package com.npaw.youbora.lib6.adapter;

import com.npaw.youbora.lib6.plugin.Plugin;

public class BaseAdapter {

    private Plugin plugin;
    private boolean started;
    private boolean joined;
    private boolean paused;

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The URL being played, or null.
     */
    public String getResource() {
        return null;
    }

    public void fireStart() {
        if (!started) {
            started = true;
            joined = false;
            paused = false;
            report("start");
        }
    }

    public void fireJoin() {
        if (started && !joined) {
            joined = true;
            report("join");
        }
    }

    public void firePause() {
        if (started && !paused) {
            paused = true;
            report("pause");
        }
    }

    public void fireResume() {
        if (started && paused) {
            paused = false;
            report("resume");
        }
    }

    public void fireStop() {
        if (started) {
            started = false;
            report("stop");
        }
    }

    public void fireError(String message) {
        if (plugin != null && plugin.isViewOpen()) {
            report("error " + message);
        }
    }

    private void report(String event) {
        if (plugin != null) {
            plugin.report(event);
        }
    }
}
