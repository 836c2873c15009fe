/*
 * Represents a CustomClick element; all behaviour comes from BaseClick except getElementName,
 * which reports the CustomClick tag.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the &lt;CustomClick&gt; element.
 */
public class CustomClick extends BaseClick
{
    public CustomClick( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public String getElementName()
    {
        return "CustomClick";
    }
}
