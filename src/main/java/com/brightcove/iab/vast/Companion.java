package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><Companion></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class Companion extends XppBase
{
    /**
     * Required string, companion ad size in pixels,  it represents the
     * intended size of the ad creative.
     */
    private String width;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getWidth()
    {
        return width;
    }

    /**
     * A decoded version of {@link #getWidth()}
     */
    private int widthAsInt;
    /**
     * Stays 0 when width is absent, because only processAttributes assigns it.
     */
    @SuppressWarnings( "UnusedDeclaration" )
    public int getWidthAsInt()
    {
        return widthAsInt;
    }

    /**
     * Required string, companion ad size in pixels,  it represents the
     * intended size of the ad creative.
     */
    private String height;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getHeight()
    {
        return height;
    }

    /**
     * A decoded version of {@link #getHeight()}
     */
    private int heightAsInt;
    @SuppressWarnings( "UnusedDeclaration" )
    public int getHeightAsInt()
    {
        return heightAsInt;
    }

    /**
     * Optional string, indicates the width of the media file in pixels
     * This attribute provides guidance to the video player about the size
     * of the rendered MediaFile to expect in the delivered advertising creative
     */
    private String assetWidth;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAssetWidth()
    {
        return assetWidth;
    }

    /**
     * A decoded version of {@link #getAssetWidth()}
     */
    private int assetWidthAsInt;
    /**
     * Stays 0 when assetWidth is absent. The same holds for the other optional int sizes.
     */
    @SuppressWarnings( "UnusedDeclaration" )
    public int getAssetWidthAsInt()
    {
        return assetWidthAsInt;
    }

    /**
     * Optional string, indicates the height of the media file in pixels
     * This attribute provides guidance to the video player about the size
     * of the rendered MediaFile to expect in the delivered advertising creative
     */
    private String assetHeight;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAssetHeight()
    {
        return assetHeight;
    }

    /**
     * A decoded version of {@link #getAssetHeight()}
     */
    private int assetHeightAsInt;
    @SuppressWarnings( "UnusedDeclaration" )
    public int getAssetHeightAsInt()
    {
        return assetHeightAsInt;
    }

    /**
     * Optional string, indicates the width of the expansion (rich media section) in pixels
     * This attribute provides guidance to the video player about the size
     * of the rendered MediaFile to expect in the delivered advertising creative
     */
    private String expandedWidth;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getExpandedWidth()
    {
        return expandedWidth;
    }

    /**
     * A decoded version of {@link #getExpandedWidth()}
     */
    private int expandedWidthAsInt;
    @SuppressWarnings( "UnusedDeclaration" )
    public int getExpandedWidthAsInt()
    {
        return expandedWidthAsInt;
    }

    /**
     * Optional string, indicates the height of the expansion (rich media section) in pixels
     * This attribute provides guidance to the video player about the size
     * of the rendered MediaFile to expect in the delivered advertising creative
     */
    private String expandedHeight;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getExpandedHeight()
    {
        return expandedHeight;
    }

    /**
     * A decoded version of {@link #getExpandedHeight()}
     */
    private int expandedHeightAsInt;
    @SuppressWarnings( "UnusedDeclaration" )
    public int getExpandedHeightAsInt()
    {
        return expandedHeightAsInt;
    }

    /**
     * Optional string, refers to the ID of a unique ad slot for which the companion is targeted
     */
    private String adSlotId;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAdSlotId()
    {
        return adSlotId;
    }

    /**
     * Optional string, identifies the API needed to enable interaction between the asset and the player.
     */
    private String apiFramework;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getApiFramework()
    {
        return apiFramework;
    }

    /**
     * A single static resource associated with the sibling element's dimensions.
     * Multiple <code>StaticResource</code> elements should only be used for different
     * resource format representations, not for different sizes.
     */
    private StaticResource staticResource;
    public StaticResource getStaticResource()
    {
        return staticResource;
    }

    /**
     * A single iframe resource associated with the sibling element's dimensions.
     * Multiple <code>IFrameResource</code> elements should only be used for different
     * resource format representations, not for different sizes.
     */
    private IFrameResource iFrameResource;
    public IFrameResource getIFrameResource()
    {
        return iFrameResource;
    }

    /**
     * A single HTML resource associated with the sibling element's dimensions.
     * Multiple <code>HtmlResource</code> elements should only be used for different
     * resource format representations, not for different sizes.
     */
    private HTMLResource htmlResource;
    public HTMLResource getHtmlResource()
    {
        return htmlResource;
    }

    /**
     * Optional empty XML element for placing custom extensions for this element's container.
     */
    private CreativeExtensions creativeExtensions;
    public CreativeExtensions getCreativeExtensions()
    {
        return creativeExtensions;
    }

    /**
     * Optional string, the URL to open as destination page when user clicks on the companion banner,
     * this value overrides any VideoClicks element.
     */
    private String companionClickThrough;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getCompanionClickThrough()
    {
        return companionClickThrough;
    }

    /**
     * A decoded version of {@link #getCompanionClickThrough()}
     */
    private URI companionClickThroughAsUri;
    public URI getCompanionClickThroughAsUri()
    {
        return companionClickThroughAsUri;
    }

    /**
     * Optional string, an alternate string that should be displayed if the companion is not able to be displayed.
     */
    private String altText;
    public String getAltText()
    {
        return altText;
    }

    /**
     * An element used for passing additional data to a video player.
     */
    private AdParameters adParameters;
    public AdParameters getAdParameters()
    {
        return adParameters;
    }

    /**
     * The <code>Tracking</code> elements read from <code>TrackingEvents</code>.
     */
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();
    /**
     * Returns the live list, so changes made by callers show in this object.
     */
    public List<Tracking> getTrackingEvents()
    {
        return trackingEvents;
    }

    /**
     * Optional string with unique identifier for this creative.
     */
    private String id;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getId()
    {
        return id;
    }

    /**
     * Empty when no CompanionClickTracking element is present; otherwise filled in document order.
     */
    private List<CompanionClickTracking> companionClickTrackingList = new ArrayList<CompanionClickTracking>();
    public List<CompanionClickTracking> getCompanionClickTrackingList()
    {
        return companionClickTrackingList;
    }

    /**
     * Wraps the given parser. Nothing is read until parse() runs, and parse() reads attributes
     * from the current tag, so the parser must already sit on the Companion start tag.
     */
    public Companion( XmlPullParser xpp )
    {
        super( xpp );
    }

    /**
     * Attributes are read first because they belong to the current start tag and can no longer be
     * read once the parser moves on. Child elements are then read until the next event is not a
     * start tag, and finish() checks that closing token.
     */
    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "Companion";

        // This must run before the required-attribute check below, since width and height are
        // assigned only there.
        processAttributes( elementName );

        // Check elements that are required to be attributes..
        {
            // A width or height attribute that was absent goes into this map as null.
            Map<String,String> attrMap = new HashMap<String, String>();
            attrMap.put( "width", width );
            attrMap.put( "height", height );
            checkRequiredAttributes( attrMap );
        }

        // This code makes use of a feature of XppBase to allow for
        // processing of the <StaticResource>, <IFrameResource> and
        // <HTMLResource> elements as a union.
        {
            final String union = "resource";
            // The three resource elements are registered as one union under "resource", so each is
            // fetched through getElementUnion rather than getElement.
            registerUnionElements( union, "StaticResource", "IFrameResource", "HTMLResource" );

            // The loop continues only while each next element event is a START_TAG; any other
            // token ends it and is handed to finish().
            int token = getNextElementEvent();

            while( XmlPullParser.START_TAG == token )
            {
                String name = xpp.getName();
                if( name.equals( "StaticResource" ) )
                {
                    staticResource = getElementUnion( union, name, StaticResource.class );
                }
                else if( name.equals( "IFrameResource" ) )
                {
                    iFrameResource = getElementUnion( union, name, IFrameResource.class );
                }
                else if( name.equals( "HTMLResource" ) )
                {
                    htmlResource = getElementUnion( union, name, HTMLResource.class );
                }
                else if( name.equals( "CreativeExtensions" ) )
                {
                    creativeExtensions = getElement( name, CreativeExtensions.class, creativeExtensions );
                }
                else if( name.equals( "CompanionClickThrough" ) )
                {
                    companionClickThrough = getElement( name, companionClickThrough );
                    // The URI form is derived straight after the text is read, and "Companion",
                    // not the child name, is passed to validateUri.
                    companionClickThroughAsUri = validateUri( elementName, companionClickThrough );
                }
                else if( name.equals( "CompanionClickTracking" ) )
                {
                    // Each CompanionClickTracking is appended to the list, so repeated elements
                    // build up in document order.
                    processInlineElementList( name, CompanionClickTracking.class, companionClickTrackingList );
                }
                else if( name.equals( "AltText" ) )
                {
                    altText = getElement( name, altText );
                }
                else if( name.equals( "AdParameters" ) )
                {
                    adParameters = getElement( name, AdParameters.class, adParameters );
                }
                else if( name.equals( "TrackingEvents" ) )
                {
                    // TrackingEvents is only a wrapper; its Tracking children are appended to
                    // trackingEvents.
                    processWrappedElementList( name, "Tracking", Tracking.class, trackingEvents );
                }
                else
                {
                    // An unknown child element throws and stops the parse, while an unknown
                    // attribute only goes to processUnexpectedAttribute.
                    throwException( String.format( "Unexpected element enountered: <%s>", name ) );
                }

                token = getNextElementEvent();
            }

            finish( token, elementName );
        }
    }

    /**
     * Stores each known attribute as a string and, for the size attributes, also as an int. The
     * last argument to validateInt is true only for width and height, the two required ones.
     */
    private void processAttributes( final String elementName ) throws XmlPullParserException
    {
        // Process the element attributes

        for( int i = 0; i < xpp.getAttributeCount(); i++ )
        {
            String name = xpp.getAttributeName( i );
            String value = xpp.getAttributeValue( i );

            if( name.equals( "id" ) )
            {
                id = value;
            }
            else if( name.equals( "width" ) )
            {
                width = value;
                widthAsInt = validateInt( elementName, name, value, true );
            }
            else if( name.equals( "height" ) )
            {
                height = value;
                heightAsInt = validateInt( elementName, name, value, true );
            }
            else if( name.equals( "assetWidth" ) )
            {
                assetWidth = value;
                assetWidthAsInt = validateInt( elementName, name, value, false );
            }
            else if( name.equals( "assetHeight" ) )
            {
                assetHeight = value;
                assetHeightAsInt = validateInt( elementName, name, value, false );
            }
            else if( name.equals( "expandedWidth" ) )
            {
                expandedWidth = value;
                expandedWidthAsInt = validateInt( elementName, name, value, false );
            }
            else if( name.equals( "expandedHeight" ) )
            {
                expandedHeight = value;
                expandedHeightAsInt = validateInt( elementName, name, value, false );
            }
            else if( name.equals( "adSlotId" ) )
            {
                adSlotId = value;
            }
            else if( name.equals( "apiFramework" ) )
            {
                apiFramework = value;
            }
            else
            {
                processUnexpectedAttribute( name );
            }
        }
    }
}
