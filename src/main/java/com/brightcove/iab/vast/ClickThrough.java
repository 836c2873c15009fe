/*
 * Supplies the ClickThrough element name that the shared click parsing uses for URI validation and
 * for finish.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the &lt;ClickThrough&gt; element.
 */
public class ClickThrough extends BaseClick {

    @Override
    public String getElementName() {
        return "ClickThrough";
    }

    public ClickThrough(XmlPullParser xpp) {
        super(xpp);
    }
}
