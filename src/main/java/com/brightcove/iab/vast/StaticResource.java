package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StaticResource extends BaseResource
{
    /**
     * The MIME type of the resource, for example "image/png".
     */
    private String creativeType;
    public String getCreativeType()
    {
        return creativeType;
    }

    public StaticResource( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public String getElementName()
    {
        return "StaticResource";
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        // The attributes must be read before BaseResource moves the parser on to the text.
        for( int i = 0; i < xpp.getAttributeCount(); i++ )
        {
            String name = xpp.getAttributeName( i );
            String value = xpp.getAttributeValue( i );

            if( name.equals( "creativeType" ) )
            {
                creativeType = value;
            }
            else
            {
                processUnexpectedAttribute( name );
            }
        }

        super.parse();
    }
}
