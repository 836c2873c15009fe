/*
 * Wraps the parser for a CreativeExtensions element, adding nothing beyond what XppBase provides.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;

public class CreativeExtensions extends XppBase
{
    public CreativeExtensions( XmlPullParser xpp )
    {
        super( xpp );
    }
}
