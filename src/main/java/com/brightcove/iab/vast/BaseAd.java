/*
 * Shared base for ad kinds that carry an ad system, error URL, impressions, creatives and
 * extensions. Subclasses call parse(objectName) for each child start tag, and it dispatches on the
 * current tag name, so the parser must already sit on that start tag. An unknown child name goes
 * to throwException.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseAd extends XppBase {
    private String adSystem;

    public String getAdSystem() {
        return adSystem;
    }
    
    private String error;
    
    public String getError() {
        return error;
    }

    private URI errorAsUri;
    
    public URI getErrorAsUri() {
        return errorAsUri;
    }

    /**
     * These lists start empty and the list helpers fill them in place, so repeated Impression
     * children add entries rather than replace earlier ones.
     */
    private List<Impression> impressionList = new ArrayList<>();
    
    public List<Impression> getImpressionList() {
        return impressionList;
    }
    
    private List<Creative> creatives = new ArrayList<>();
    
    public List<Creative> getCreatives() {
        return creatives;
    }
    
    private Extensions extensions;
    
    public Extensions getExtensions() {
        return extensions;
    }

    protected void parse(String objectName) throws XmlPullParserException {
        final String elementType = xpp.getName();
        
        if (elementType.equals("AdSystem")) {
            adSystem = getElement("AdSystem", adSystem);
        } else if (elementType.equals("Error")) {
            error = getElement("Error", error);
            // The error text is checked by validateUri under the caller's objectName, so messages
            // name the enclosing ad kind.
            errorAsUri = validateUri(objectName, error);
        } else if (elementType.equals("Impression")) {
            processInlineElementList("Impression", Impression.class, impressionList);
        } else if (elementType.equals("Creatives")) {
            // Creatives is handled as a wrapper element whose Creative children are collected into
            // the creatives list.
            processWrappedElementList(elementType, "Creative", Creative.class, creatives);
        } else if (elementType.equals("Extensions")) {
            extensions = getElement("Extensions", Extensions.class, extensions);
        } else {
            final String message = String.format("Unexpected element enountered: <%s>", elementType);
            throwException(message);
        }
    }
    
    public BaseAd(XmlPullParser xpp) {
        super(xpp);
    }
}
