/*
 * Represents a CompanionClickTracking element; it reuses BaseClick and overrides only
 * getElementName to report its own tag.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

public class CompanionClickTracking extends BaseClick
{
    public CompanionClickTracking( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public String getElementName()
    {
        return "CompanionClickTracking";
    }
}
