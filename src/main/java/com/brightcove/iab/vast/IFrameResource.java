/*
 * Represents an IFrameResource element, inheriting everything from BaseResource except the
 * reported element name.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

public class IFrameResource extends BaseResource
{
    public IFrameResource( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public String getElementName()
    {
        return "IFrameResource";
    }
}
