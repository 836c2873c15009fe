/*
 * Holds the three values every Trigger exposes: its type, its stitched position and the parsed
 * VMAP binding. All three are set once in the constructor and returned by the getters. No setters
 * exist, so a trigger's values stay fixed after construction.
 */
package com.brightcove.player.onceux;

import com.brightcove.iab.impl.XppBase;

public abstract class AbstractTrigger implements Trigger {
    // Constants
    private static final String TAG = AbstractTrigger.class.getSimpleName();

    // Members
    @Override
    public TriggerType getType() {
        return type;
    }

    private TriggerType type;

    @Override
    public int getStitchedPosition() {
        return stitchedPosition;
    }

    private int stitchedPosition;

    @Override
    public XppBase getBinding() {
        return binding;
    }

    private XppBase binding;

    // Constructors
    public AbstractTrigger(XppBase binding, TriggerType type, int stitchedPosition) {
        this.binding = binding;
        this.type = type;
        this.stitchedPosition = stitchedPosition;
    }
}
