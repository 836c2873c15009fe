package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><CompanionAds></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class CompanionAds extends XppBase
{
    /**
     * Optional string, an enumerated value indicating which companion element is required.
     */
    private String required;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getRequired()
    {
        return required;
    }

    public static enum Type
    {
        UNSUPPORTED,
        ALL,
        ANY,
        NONE
    }

    /**
     * Helper method that provides an enum version of the type information prevalent
     * in the' required' attribute.
     *
     * @return the decoded type
     */
    @SuppressWarnings( "RefusedBequest" )
    public Type getRequiredAsEnum()
    {
        Type result;

        try
        {
            // Locale.US makes "any" map to ANY whatever the default locale is. A null or unknown
            // value throws here and becomes UNSUPPORTED.
            result = Enum.valueOf( Type.class, required.toUpperCase( Locale.US ) );
        }
        catch( Exception e )
        {
            result = Type.UNSUPPORTED;
        }

        return result;
    }

    /**
     * One or more <code>Companion</code> elements.
     */
    private List<Companion> companionList = new ArrayList<Companion>();
    public List<Companion> getCompanionList()
    {
        return companionList;
    }

    public CompanionAds( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        // Pick up attributes ...
        {
            for( int i = 0; i < xpp.getAttributeCount(); i++ )
            {
                String name = xpp.getAttributeName( i );
                String value = xpp.getAttributeValue( i );

                if( name.equals( "required" ) )
                {
                    required = value;
                }
                else
                {
                    processUnexpectedAttribute( name );
                }
            }
        }


        // See if there's a <Companion>.
        {
            int token = getNextElementEvent();
            // Each child start tag is examined in turn. Companion elements are collected by
            // processInlineElementList into companionList.
            while( token == XmlPullParser.START_TAG )
            {
                String name = xpp.getName();
                if( name.equals( "Companion" ) )
                {
                    processInlineElementList( name, Companion.class, companionList );
                }
                else
                {
                    processUnexpectedElement( name );
                }

                token = getNextElementEvent();
            }

            // Validate the 'required' attribute
            if( required != null )
            {
                // Validation runs after the children are read, and only when the required
                // attribute was given.
                final String elementName = "CompanionAds";

                validateType( elementName, getRequiredAsEnum(), required );
            }

            // The token passed in is whatever followed the children, so finish() sees the closing
            // tag or an unexpected event.
            finish( token, "CompanionAds" );
        }
    }
}
