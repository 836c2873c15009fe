package com.brightcove.iab.vast;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a <code><Wrapper></code> XML element.
 * <ul>
 * <li>The {@link #parse()} method reads the element parameters from the XML.
 * <li>The data read from the XML is made available via the various getters.
 * </ul>
 */
public class Wrapper extends BaseAd
{
    /**
     * Is a URI to the secondary VAST document.
     */
    private String vASTAdTagURI;
    @SuppressWarnings( "UnusedDeclaration" )
    public String getVASTAdTagURI()
    {
        return vASTAdTagURI;
    }

    /**
     * A decoded version of {@link #getVASTAdTagURI()}
     */
    private URI vASTAdTagURIAsUri;
    @SuppressWarnings( "UnusedDeclaration" )
    public URI getVASTAdTagURIAsUri()
    {
        return vASTAdTagURIAsUri;
    }

    public Wrapper( XmlPullParser xpp )
    {
        super( xpp );
    }

    @Override
    public final void parse() throws XmlPullParserException
    {
        final String elementName = "Wrapper";
        int token = getNextElementEvent();
        while( XmlPullParser.START_TAG == token )
        {
            String name = xpp.getName();
            if( name.equals( "VASTAdTagURI" ) )
            {
                vASTAdTagURI = getElement( name, vASTAdTagURI );
                vASTAdTagURIAsUri = validateUri( elementName, vASTAdTagURI );
            }
            else
            {
                // Try for some common content..
                parse( elementName );
            }

            token = getNextElementEvent();
        }

        finish( token, elementName );
    }
}
