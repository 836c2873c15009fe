/*
 * Parses a Linear element in three steps. It reads the skipoffset attribute, then loops over child
 * start tags, collecting icons, tracking events, media files and single elements. After the loop
 * it decodes the duration, rescales the skipoffset against it and logs spec violations. That order
 * is required because rescaling reads durationAsPosition, which only exists after the Duration
 * child has been seen.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Linear extends XppBase
{
    private String skipoffset;
    public String getSkipoffset()
    {
        return skipoffset;
    }

    /**
     * A decoded version of {@link #getSkipoffset()}
     */
    private int skipoffsetAsPosition;
    /**
     * After parse this is -1 when no skipoffset attribute was given; otherwise it is the decoded
     * value, possibly rescaled against the duration.
     */
    public int getSkipoffsetAsPosition()
    {
        return skipoffsetAsPosition;
    }

    private List<Icon> icons = new ArrayList<Icon>();
    public List<Icon> getIcons()
    {
        return icons;
    }

    private CreativeExtensions creativeExtensions;
    public CreativeExtensions getCreativeExtensions()
    {
        return creativeExtensions;
    }

    private String duration;
    public String getDuration()
    {
        return duration;
    }

    /**
     * A decoded version of {@link #getDuration()}
     */
    private int durationAsPosition;
    /**
     * Stays 0 when no Duration element was found, because the field is only assigned when duration
     * is non-null.
     */
    public int getDurationAsPosition()
    {
        return durationAsPosition;
    }

    private List<Tracking> trackingEvents = new ArrayList<Tracking>();
    public List<Tracking> getTrackingEvents()
    {
        return trackingEvents;
    }

    private VideoClicks videoClicks;
    public VideoClicks getVideoClicks()
    {
        return videoClicks;
    }

    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    public List<MediaFile> getMediaFiles()
    {
        return mediaFiles;
    }

    private AdParameters adParameters;
    public AdParameters getAdParameters()
    {
        return adParameters;
    }

    public Linear( XmlPullParser xpp )
    {
        super( xpp );
    }

    /**
     * Bounds of the range that triggers the skipoffset rescaling below.
     */
    private static final int ONE_HUNDRED_PERCENT = 100;
    private static final int ZERO_PERCENT = 0;

    @Override
    public final void parse() throws XmlPullParserException
    {
        // Set only when a MediaFiles wrapper appears, so the empty-list check at the end is
        // skipped for a Linear with no MediaFiles element at all.
        boolean requiresMediaFiles = false;

        // First step is to look for any attributes on the <Linear>
        {

            for( int i = 0; i < xpp.getAttributeCount(); i++ )
            {
                String name = xpp.getAttributeName( i );
                String value = xpp.getAttributeValue( i );

                // The attribute name match is case-sensitive; skipoffset is the only attribute
                // accepted here.
                if( name.equals( "skipoffset" ) )
                {
                    skipoffset = value;
                }
                else
                {
                    processUnexpectedAttribute( name );
                }
            }

            // Pick up the skipoffset and check its format; -1 when absent.
            skipoffsetAsPosition = -1;
            if( skipoffset != null )
            {
                // Decoded before the children are read; the value is rescaled later, once the
                // duration is known.
                skipoffsetAsPosition = validateDuration( "Linear", "skipoffset", skipoffset );
            }
        }

        // Now pick up the elements
        int token = getNextElementEvent();
        while( XmlPullParser.START_TAG == token )
        {
            String name = xpp.getName();
            if( name.equals( "Icons" ) )
            {
                // The Icons wrapper's Icon children are each parsed and appended to icons.
                processWrappedElementList( name, "Icon", Icon.class, icons );
            }
            else if( name.equals( "CreativeExtensions" ) )
            {
                creativeExtensions = getElement( name, CreativeExtensions.class, creativeExtensions );
            }
            else if( name.equals( "Duration" ) )
            {
                duration = getElement( name, duration );
            }
            else if( name.equals( "TrackingEvents" ) )
            {
                processWrappedElementList( name, "Tracking", Tracking.class, trackingEvents );
            }
            else if( name.equals( "VideoClicks" ) )
            {
                videoClicks = getElement( name, VideoClicks.class, videoClicks );
            }
            else if( name.equals( "MediaFiles" ) )
            {
                requiresMediaFiles = true;
                processWrappedElementList( name, "MediaFile", MediaFile.class, mediaFiles );
            }
            else if( name.equals( "AdParameters" ) )
            {
                adParameters = getElement( name, AdParameters.class, adParameters );
            }
            else
            {
                processUnexpectedElement( name );
            }

            token = getNextElementEvent();
        }

        // Check any required elements are present ...

        // ... and validate the duration
        if( duration != null )
        {
            // A missing Duration is logged rather than thrown, so parsing continues with
            // durationAsPosition left at 0.
            durationAsPosition = validateDuration( "Linear", "duration", duration );
        }
        else
        {
            // Issue a specification violation
            logSpecViolation( "<Duration> element was expected, but not found." );
        }

        // A skipoffset between 0 and 100 is treated as a percentage and
        // converted to a position within the duration.
        if( skipoffsetAsPosition >= ZERO_PERCENT && skipoffsetAsPosition <= ONE_HUNDRED_PERCENT )
        {
            // Any decoded skipoffset from 0 to 100 inclusive is scaled by integer arithmetic, e.g.
            // 25 with a duration position of 600 gives 25*600/100 = 150, while 33 with 10 gives 3
            // because the division truncates. A -1 (absent) falls outside the range and is kept.
            // With no Duration the result is always 0.
            skipoffsetAsPosition = skipoffsetAsPosition * durationAsPosition / ONE_HUNDRED_PERCENT;
        }

        if( requiresMediaFiles )
        {
            // A <MediaFiles> element was present, so it must contain at least one <MediaFile>.
            if( mediaFiles.size() == 0 )
            {
                // Issue a specification violation
                logSpecViolation( "At least one <MediaFile> element was expected, none were found." );
            }
        }

        // Runs after all checks so the parser is positioned at the Linear end tag only once
        // validation is complete.
        finish( token, "Linear" );
    }
}
