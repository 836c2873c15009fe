package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><NonLinearAds></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class NonLinearAds extends XppBase
{
    private List<NonLinear> nonLinearList = new ArrayList<NonLinear>();
    public List<NonLinear> getNonLinearList()
    {
        return nonLinearList;
    }

    /**
     * The <code>Tracking</code> elements read from <code>TrackingEvents</code>.
     */
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();
    public List<Tracking> getTrackingEvents()
    {
        return trackingEvents;
    }

    public NonLinearAds( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        int token = getNextElementEvent();
        while( XmlPullParser.START_TAG == token )
        {
            String name = xpp.getName();
            if( name.equals( "NonLinear" ) )
            {
                processInlineElementList( name, NonLinear.class, nonLinearList );
            }
            else if( name.equals( "TrackingEvents" ) )
            {
                processWrappedElementList( name, "Tracking", Tracking.class, trackingEvents );
            }
            else
            {
                processUnexpectedElement( name );
            }

            token = getNextElementEvent();
        }

        finish( token, "NonLinearAds" );
    }
}
