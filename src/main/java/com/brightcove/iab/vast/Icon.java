/*
 * Represents an Icon element; its text is fixed and is never read from the XML.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;

public class Icon extends XppBase
{
    private String text = "Not supported";

    public String getText()
    {
        return text;
    }

    public Icon( XmlPullParser xpp )
    {
        super( xpp );
    }
}
