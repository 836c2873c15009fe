/*
 * Reads a MediaFile element. Each of its twelve recognised attributes is kept as a raw string, and
 * width and height get no integer decoding, unlike Companion. After all attributes are read, the
 * four required ones are checked together. The element's text is then read as the media address
 * and, when non-empty, decoded to a URI before finish closes the element.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaFile extends XppBase
{
    private String delivery;
    public String getDelivery()
    {
        return delivery;
    }

    private String type;
    public String getType()
    {
        return type;
    }

    /**
     * Stored undecoded; callers needing a number must parse the string themselves.
     */
    private String width;
    public String getWidth()
    {
        return width;
    }

    private String height;
    public String getHeight()
    {
        return height;
    }

    private String codec;
    public String getCodec()
    {
        return codec;
    }

    private String id;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getId()
    {
        return id;
    }

    private String bitRate;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getBitRate()
    {
        return bitRate;
    }

    private String minBitRate;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getMinBitRate()
    {
        return minBitRate;
    }

    private String maxBitRate;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getMaxBitRate()
    {
        return maxBitRate;
    }

    /**
     * Kept as text exactly as written, not converted to a boolean.
     */
    private String scalable;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getScalable()
    {
        return scalable;
    }

    private String maintainAspectRatio;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getMaintainAspectRatio()
    {
        return maintainAspectRatio;
    }

    /**
     * Optional string, identifies the API needed to enable interaction between
     * the asset and the player.
     */
    @SuppressWarnings( "CanBeFinal" )
    private String apiFramework;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getApiFramework()
    {
        return apiFramework;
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

    public MediaFile( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        // Process all the attributes..

        {
            for( int i = 0; i < xpp.getAttributeCount(); i++ )
            {
                String name = xpp.getAttributeName( i );
                String value = xpp.getAttributeValue( i );

                if( name.equals( "delivery" ) )
                {
                    delivery = value;
                }
                else if( name.equals( "type" ) )
                {
                    type = value;
                }
                else if( name.equals( "width" ) )
                {
                    width = value;
                }
                else if( name.equals( "height" ) )
                {
                    height = value;
                }
                else if( name.equals( "codec" ) )
                {
                    codec = value;
                }
                else if( name.equals( "id" ) )
                {
                    id = value;
                }
                else if( name.equals( "bitrate" ) )
                {
                    // The XML attribute is spelled bitrate; matching uses String.equals, so a
                    // differently cased name such as bitRate is routed to
                    // processUnexpectedAttribute instead.
                    bitRate = value;
                }
                else if( name.equals( "minBitrate" ) )
                {
                    minBitRate = value;
                }
                else if( name.equals( "maxBitrate" ) )
                {
                    maxBitRate = value;
                }
                else if( name.equals( "scalable" ) )
                {
                    scalable = value;
                }
                else if( name.equals( "maintainAspectRatio" ) )
                {
                    maintainAspectRatio = value;
                }
                else if( name.equals( "apiFramework" ) )
                {
                    apiFramework = value;
                }
                else
                {
                    // Each attribute not matched above is reported here rather than silently
                    // dropped.
                    processUnexpectedAttribute( name );
                }
            }

            // Check for required attributes..
            {
                // Built after the loop so attribute order does not matter. An attribute that never
                // appeared is put with a null value, which HashMap accepts, and that is how
                // checkRequiredAttributes receives missing ones.
                Map<String, String> attrMap = new HashMap<String, String>();
                attrMap.put( "delivery", delivery );
                attrMap.put( "type", type );
                attrMap.put( "width", width );
                attrMap.put( "height", height );
                checkRequiredAttributes( attrMap );
            }
        }

        final String elementName = "MediaFile";
        // Attributes must be consumed before this call, because it moves the parser off the start
        // tag to the text content.
        int token = getNextTextEvent();
        text = getXppText();
        // Empty text skips validateUri and leaves textAsUri null, so a MediaFile without an
        // address parses but yields no URI.
        textAsUri = text.isEmpty() ? null : validateUri( elementName, text );

        // Given the token returned by getNextTextEvent, so the element is closed from the position
        // the text read left the parser in.
        finish( token, elementName );
    }
}
