package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><Creative></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class Creative extends XppBase
{
    /**
     * Optional string, a unique identifier used to indicate the creative.
     */
    private String id;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getId()
    {
        return id;
    }

    /**
     * Optional string, identify the sequence in which the creatives
     * should be displayed, if this isn't specified or if the creatives
     * have the same value, then any of the creatives could be displayed.
     */
    private String sequence;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getSequence()
    {
        return sequence;
    }

    /**
     * Optional string, an implementation dependent unique identifier
     * for the creative. Used for tying the ads to operational systems.
     **/
    private String adId;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getAdId()
    {
        return adId;
    }

    /**
     * Optional string, identifies the API needed to enable
     * interaction between the asset and the player.
     */
    @SuppressWarnings( "CanBeFinal" )
    private String apiFramework;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getApiFramework()
    {
        return apiFramework;
    }

    /**
     * A <code><Linear></code> element of any duration or flavor.
     */
    private Linear linear;
    public Linear getLinear()
    {
        return linear;
    }

    /**
     * An element containing the companion ad
     */
    private CompanionAds companionAds;
    public CompanionAds getCompanionAds()
    {
        return companionAds;
    }

    /**
     * An <code><NonLinearAds></code> element of any duration or flavor.
     */
    private NonLinearAds nonLinearAds;
    public NonLinearAds getNonLinearAds()
    {
        return nonLinearAds;
    }

    public Creative( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        // Process any attributes

        for( int i = 0; i < xpp.getAttributeCount(); i++ )
        {
            String name = xpp.getAttributeName( i );
            String value = xpp.getAttributeValue( i );

            if( name.equals( "id" ) )
            {
                id = value;
            }
            else if( name.equals( "sequence" ) )
            {
                sequence = value;
            }
            else if( name.equals( "AdID" ) )
            {
                // The attribute name is matched case-sensitively as "AdID".
                adId = value;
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

        // Process elements...
        {
            // This code makes use of a feature of XppBase to allow for
            // processing of the <Linear>, <CompanionAds> and <NonLinearAds>
            // elements as a union.
            final String union = "ad";
            // Linear, CompanionAds and NonLinearAds are registered as one union under "ad".
            registerUnionElements( union, "Linear", "CompanionAds", "NonLinearAds" );

            int token = getNextElementEvent();

            while( XmlPullParser.START_TAG == token )
            {
                String name = xpp.getName();
                if( name.equals( "Linear" ) )
                {
                    linear = getElementUnion( union, name, Linear.class );
                }
                else if( name.equals( "CompanionAds" ) )
                {
                    companionAds = getElementUnion( union, name, CompanionAds.class );
                }
                else if( name.equals( "NonLinearAds" ) )
                {
                    nonLinearAds = getElementUnion( union, name, NonLinearAds.class );
                }
                else
                {
                    // Any other child element throws and stops parsing of the Creative.
                    throwException( String.format( "Unexpected element enountered: <%s>", name ) );
                }

                token = getNextElementEvent();
            }

            finish( token, "Creative" );
        }
    }

    public static enum Type
    {
        UNSUPPORTED,
        LINEAR,
        COMPANION_ADS,
        NONLINEAR_ADS
    }

    /**
     * Helper method to work out what kind of <code><Creative></code> we have.
     *
     * @return an enum representing the type.
     */
    public Type getType()
    {
        // Fields are checked in the order Linear, CompanionAds, NonLinearAds, and the first
        // non-null one decides. The result is UNSUPPORTED when none was parsed.
        Type result = Type.UNSUPPORTED;

        if( linear != null )
        {
            result = Type.LINEAR;
        }
        else if( companionAds != null )
        {
            result = Type.COMPANION_ADS;
        }
        else if( nonLinearAds != null )
        {
            result = Type.NONLINEAR_ADS;
        }

        return result;
    }
}
