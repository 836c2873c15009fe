package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><NonLinear></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class NonLinear extends XppBase
{
    /**
     * Optional string with unique identifier for this creative.
     */
    private String id;
    public String getId()
    {
        return id;
    }

    /**
     * Required string, the width in pixels of the non-linear ad.
     */
    private String width;

    /**
     * A decoded version of the 'width' attribute.
     */
    private int widthAsInt;
    public int getWidthAsInt()
    {
        return widthAsInt;
    }

    /**
     * Required string, the height in pixels of the non-linear ad.
     */
    private String height;

    /**
     * A decoded version of the 'height' attribute.
     */
    private int heightAsInt;
    public int getHeightAsInt()
    {
        return heightAsInt;
    }

    /**
     * The decoded 'minSuggestedDuration' attribute, the suggested minimum time to display the ad;
     * stays 0 when absent.
     */
    private int minSuggestedDurationAsPosition;
    public int getMinSuggestedDurationAsPosition()
    {
        return minSuggestedDurationAsPosition;
    }

    private StaticResource staticResource;
    public StaticResource getStaticResource()
    {
        return staticResource;
    }

    private IFrameResource iFrameResource;
    public IFrameResource getIFrameResource()
    {
        return iFrameResource;
    }

    private HTMLResource htmlResource;
    public HTMLResource getHtmlResource()
    {
        return htmlResource;
    }

    /**
     * Optional string, the URL opened when the user clicks the non-linear ad.
     */
    private String nonLinearClickThrough;

    public NonLinear( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "NonLinear";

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
            else if( name.equals( "minSuggestedDuration" ) )
            {
                minSuggestedDurationAsPosition = validateDuration( elementName, name, value );
            }
            else
            {
                processUnexpectedAttribute( name );
            }
        }

        // Check elements that are required to be attributes..
        {
            Map<String,String> attrMap = new HashMap<String, String>();
            attrMap.put( "width", width );
            attrMap.put( "height", height );
            checkRequiredAttributes( attrMap );
        }

        // The three resource elements are read as one union.
        {
            final String union = "resource";
            registerUnionElements( union, "StaticResource", "IFrameResource", "HTMLResource" );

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
                else if( name.equals( "NonLinearClickThrough" ) )
                {
                    nonLinearClickThrough = getElement( name, nonLinearClickThrough );
                }
                else
                {
                    processUnexpectedElement( name );
                }

                token = getNextElementEvent();
            }

            finish( token, elementName );
        }
    }
}
