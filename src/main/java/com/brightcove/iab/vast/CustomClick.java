package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Adds nothing to BaseClick apart from its own type.
 */
public class CustomClick extends BaseClick
{
    public CustomClick( XmlPullParser xpp )
    {
        super( xpp );
    }
}
