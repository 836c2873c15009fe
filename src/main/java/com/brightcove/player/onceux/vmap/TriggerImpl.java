/*
 * Concrete trigger type. Its package-private constructor lets only this package create triggers,
 * and it adds nothing to AbstractTrigger.
 */
package com.brightcove.player.onceux.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.player.onceux.AbstractTrigger;
import com.brightcove.player.onceux.TriggerType;

public class TriggerImpl extends AbstractTrigger {
    TriggerImpl(XppBase binding, TriggerType type, int position) {
        super(binding, type, position);
    }
}
