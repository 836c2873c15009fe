/*
 * Represents an HTMLResource element using BaseResource, overriding the reported element name and
 * a parse that only delegates upward.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HTMLResource extends BaseResource
{
    public HTMLResource( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public String getElementName()
    {
        return "HTMLResource";
    }

    @Override
    @SuppressWarnings( "RefusedBequest" )
    public final void parse() throws XmlPullParserException
    {
        // The override is final, so subclasses cannot replace parsing, yet the work is still
        // BaseResource's.
        super.parse();
    }
}
