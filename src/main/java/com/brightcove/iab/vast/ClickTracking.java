/*
 * Supplies the ClickTracking element name that the shared click parsing uses for URI validation
 * and for finish.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the &lt;ClickTracking&gt; element.
 */
public class ClickTracking extends BaseClick {

    @Override
    public String getElementName() {
        return "ClickTracking";
    }

    public ClickTracking(XmlPullParser xpp) {
        super(xpp);
    }
}
