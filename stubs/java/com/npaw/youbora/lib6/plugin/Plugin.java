// Replacement for the analytics library's plug-in (lib6 can't be had here): reports each event it
// is told of as one log line with the account code, the title and the resource, taking the
// adapter's resource where the options hold none. It sends nothing over the network.
package com.npaw.youbora.lib6.plugin;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.adapter.BaseAdapter;

public class Plugin {

    private final Options options;
    private BaseAdapter adapter;
    private boolean initiated;

    public Plugin(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Opens the analytics view before the player starts.
     */
    public void fireInit() {
        if (!initiated) {
            initiated = true;
            report("init");
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.setPlugin(this);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Whether a view is open, from init or start until stop.
     */
    public boolean isViewOpen() {
        return initiated || (adapter != null && adapter.isStarted());
    }

    public void report(String event) {
        String resource = options.getContentResource();
        if (resource == null && adapter != null) {
            resource = adapter.getResource();
        }
        YouboraLog.notice(String.format("%s: accountCode=%s, title=%s, resource=%s", event,
                options.getAccountCode(), options.getContentTitle(), resource));
        if ("stop".equals(event)) {
            initiated = false;
        }
    }
}
