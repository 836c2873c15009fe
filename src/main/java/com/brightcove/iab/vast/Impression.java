/*
 * Reads an Impression element: the optional id attribute, then the text content as a tracker
 * address. Any other attribute goes to processUnexpectedAttribute. Non-empty text is also decoded
 * through validateUri, and finish closes the element using the token from getNextTextEvent.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Impression extends XppBase
{
    /**
     * An optional string to indicate an Impression tracker's id.
     */
    private String id;

    @SuppressWarnings( "UnusedDeclaration" )
    public String getId()
    {
        return id;
    }

    private String text;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getText()
    {
        return text;
    }

    private URI textAsUri;
    @SuppressWarnings( "UnusedDeclaration" )
    public URI getTextAsUri()
    {
        return textAsUri;
    }

    public Impression( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "Impression";
        // Process the attributes..
        for( int i = 0; i < xpp.getAttributeCount(); i++ )
        {
            String name = xpp.getAttributeName( i );
            String value = xpp.getAttributeValue( i );

            if( name.equals( "id" ) )
            {
                id = value;
            }
            else
            {
                processUnexpectedAttribute( name );
            }
        }


        // Process the text...
        int token = getNextTextEvent();
        text = getXppText();
        // Empty text skips validateUri, leaving textAsUri null, so callers must null-check the URI
        // even when the getter for the text returns a value.
        textAsUri = text.isEmpty() ? null : validateUri( elementName, text );

        finish( token, elementName );
    }

}
