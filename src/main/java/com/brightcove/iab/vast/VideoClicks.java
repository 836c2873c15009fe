package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoClicks extends XppBase
{
    private ClickThrough clickThrough;
    public ClickThrough getClickThrough()
    {
        return clickThrough;
    }

    private List<ClickTracking> clickTrackingList = new ArrayList<ClickTracking>();
    public List<ClickTracking> getClickTrackingList()
    {
        return clickTrackingList;
    }

    private List<CustomClick> customClickList = new ArrayList<CustomClick>();

    public VideoClicks( XmlPullParser xpp )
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
            if( name.equals( "ClickThrough" ) )
            {
                clickThrough = getElement( name, ClickThrough.class, clickThrough );
            }
            else if( name.equals( "ClickTracking" ) )
            {
                processInlineElementList( name, ClickTracking.class, clickTrackingList );
            }
            else if( name.equals( "CustomClick" ) )
            {
                processInlineElementList( name, CustomClick.class, customClickList );
            }
            else
            {
                processUnexpectedElement( name );
            }

            token = getNextElementEvent();
        }

        finish( token, "VideoClicks" );
    }
}
