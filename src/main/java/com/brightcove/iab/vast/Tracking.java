package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the VAST <code><Tracking></code> element; VMAP's own element is
 * {@link com.brightcove.iab.vmap.Tracking}.
 */
public class Tracking extends XppBase
{
    /**
     * Required string naming the event to track.
     */
    private String event;

    public static enum Type
    {
        UNSUPPORTED( null ),
        CREATIVE_VIEW( "creativeView" ),
        START( "start" ),
        FIRST_QUARTILE( "firstQuartile" ),
        MIDPOINT( "midpoint" ),
        THIRD_QUARTILE( "thirdQuartile" ),
        COMPLETE( "complete" ),
        PROGRESS( "progress" ),
        SKIP( "skip" ),
        PAUSE( "pause" ),
        RESUME( "resume" );

        private final String event;

        Type( String event )
        {
            this.event = event;
        }
    }

    /**
     * Helper method that provides an enum version of the 'event' attribute.
     *
     * @return the decoded event, UNSUPPORTED for any event without a constant.
     */
    public Type getEventAsEnum()
    {
        Type result = Type.UNSUPPORTED;

        for( Type type : Type.values() )
        {
            if( type.event != null && type.event.equals( event ) )
            {
                result = type;
            }
        }

        return result;
    }

    /**
     * Optional string, the time at which a progress event is sent.
     */
    private String offset;

    /**
     * A decoded version of the 'offset' attribute; -1 when absent.
     */
    private int offsetAsPosition;
    public int getOffsetAsPosition()
    {
        return offsetAsPosition;
    }

    private String text;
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

    public Tracking( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "Tracking";
        // Process the attributes..
        for( int i = 0; i < xpp.getAttributeCount(); i++ )
        {
            String name = xpp.getAttributeName( i );
            String value = xpp.getAttributeValue( i );

            if( name.equals( "event" ) )
            {
                event = value;
            }
            else if( name.equals( "offset" ) )
            {
                offset = value;
            }
            else
            {
                processUnexpectedAttribute( name );
            }
        }

        {
            Map<String, String> attrMap = new HashMap<String, String>();
            attrMap.put( "event", event );
            checkRequiredAttributes( attrMap );
        }

        offsetAsPosition = -1;
        if( offset != null )
        {
            offsetAsPosition = validateDuration( elementName, "offset", offset );
        }

        // Process the text...
        int token = getNextTextEvent();
        text = getXppText();
        textAsUri = text.isEmpty() ? null : validateUri( elementName, text );

        finish( token, elementName );
    }
}
