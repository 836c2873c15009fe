// Stand-in for the player core (not the real player): marks a processEvent that runs after the
// other listeners of its event, and not at all once one of them has called preventDefault().
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Default {
}
