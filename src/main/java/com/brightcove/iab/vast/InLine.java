package com.brightcove.iab.vast;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents an <code><InLine></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class InLine extends BaseAd
{
    /**
     * Required string providing the name of the ad server.
     */
    private String adSystem;
    /**
     * Overrides BaseAd's accessor with the value from the AdSystem child.
     */
    @Override
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAdSystem()
    {
        return adSystem;
    }

    /**
     * Is the title of the ad.
     */
    private String adTitle;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAdTitle()
    {
        return adTitle;
    }

    /**
     * Is a detailed description of the ad.
     */
    private String description;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getDescription()
    {
        return description;
    }

    /**
     * Is information about the advertiser associated with an ad.
     */
    private String advertiser;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAdvertiser()
    {
        return advertiser;
    }

    /**
     * Is information on the cost an advertiser pays for an ad
     */
    private String pricing;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getPricing()
    {
        return pricing;
    }

    /**
     * Is a URL to a server that can handle data on how people are
     * using an ad in real-time.
     */
    private String survey;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getSurvey()
    {
        return survey;
    }

    /**
     * A decoded version of {@link #getSurvey()}
     */
    private URI surveyAsUri;
    public URI getSurveyAsUri()
    {
        return surveyAsUri;
    }

    public InLine( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "InLine";
        int token = getNextElementEvent();
        // Children not named in this loop are handed to parse(String), which handles content
        // shared by ads, instead of being rejected here.
        while( XmlPullParser.START_TAG == token )
        {
            String name = xpp.getName();
            if( name.equals( "AdSystem" ) )
            {
                adSystem = getElement( name, adSystem );
            }
            else if( name.equals( "AdTitle" ) )
            {
                adTitle = getElement( name, adTitle );
            }
            else if( name.equals( "Description" ) )
            {
                description = getElement( name, description );
            }
            else if( name.equals( "Advertiser" ) )
            {
                advertiser = getElement( name, advertiser );
            }
            else if( name.equals( "Pricing" ) )
            {
                pricing = getElement( name, pricing );
            }
            else if( name.equals( "Survey" ) )
            {
                survey = getElement( name, survey );
                // Validated right after reading, with "InLine" given as the element name for
                // messages.
                surveyAsUri = validateUri( elementName, survey );
            }
            else
            {
                // Try for some common content..
                parse( elementName );
            }

            token = getNextElementEvent();
        }

        // Receives the first non-start-tag token after the children.
        finish( token, elementName );
    }
}
