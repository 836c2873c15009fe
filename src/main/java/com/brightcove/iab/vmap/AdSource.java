package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsed VMAP AdSource: a required id, optional flags, and one ad payload child.
 */
public class AdSource extends XppBase {

    public enum TemplateType {
        VAST,
        VAST1,
        VAST2,
        VAST3;

        /**
         * Returns the trailing digit of the given constant's name; plain VAST yields "0". The
         * receiver itself is ignored, only the argument is used.
         */
        String getVersion(TemplateType templateType) {
            String[] validNumbers = {"1", "2", "3"};
            String version = "0";
            for (String number : validNumbers) {
                if (templateType.name().endsWith(number)) {
                    version = number;
                    break;
                }
            }
            return version;
        }
    }

    public enum Type {
        UNSUPPORTED,
        VAST_DATA,
        AD_TAG_URI,
        CUSTOM_AD_DATA
    }

    private String id;
    private String allowMultipleAds;
    private String followRedirects;
    private String templateType;
    private VASTData vASTData;
    private VASTAdData vASTAdData;
    private AdTagURI adTagURI;
    private CustomAdData customAdData;

    /**
     * Represents the mandatory {@code Id} required attribute.
     *
     * @return String representation of the {@code Id} required attribute.
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Represents the optional {@code allowMultipleAds} optional attribute.
     *
     * @return String representation of the {@code allowMultipleAds} optional attribute.
     *
     */
    public String getAllowMultipleAds() {
        return allowMultipleAds;
    }

    /**
     * Represents the optional {@code followRedirects} optional attribute.
     *
     * @return String representation of the {@code followRedirects} optional attribute.
     *
     */
    public String getFollowRedirects() {
        return followRedirects;
    }

    /**
     * Represents the optional {@code templateType} optional attribute.  It indicates the version
     * of the vast being passed.
     *
     * @return String representation of the {@code templateType} optional attribute.
     *
     */
    public String getTemplateType() {
        return templateType;
    }

    /**
     * Represents the optional {@code VASTData} element.
     *
     * @return Optional object representation of the {@code VASTData} element.
     *
     */
    public VASTData getVASTData() {
        return vASTData;
    }

    public VASTAdData getVASTAdData() {
        return vASTAdData;
    }

    /**
     * Represents the optional {@code AdTagURI} element.
     *
     * @return Optional object representation of the {@code AdTagURI} element.
     *
     */
    public AdTagURI getAdTagURI() {
        return adTagURI;
    }

    /**
     * Represents the optional {@code CustomAdData} element.
     *
     * @return Optional object representation of the {@code CustomAdData} element.
     *
     */
    public CustomAdData getCustomAdData() {
        return customAdData;
    }

    /**
     * Creates an instance of this {@code AdSource}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code AdSource}.
     *
     */
    public AdSource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        String attrName;

        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            attrName = xpp.getAttributeName(i);
            String attrValue = xpp.getAttributeValue(i);
            if (attrName.equals("id")) {
                id = attrValue;
            } else if (attrName.equals("allowMultipleAds")) {
                allowMultipleAds = attrValue;
            } else if (attrName.equals("followRedirects")) {
                followRedirects = attrValue;
            } else if (attrName.equals("templateType")) {
                templateType = attrValue;
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        // the id attribute is required
        if (id == null) {
            // The missing id is reported before any child elements are read.
            throwException("Missing attribute: 'id'", null);
        }

        // process each element event
        String elementName;
        String unionElementName = "ad";
        // The "ad" union group covers VASTData, VASTAdData, AdTagURI and CustomAdData.
        registerUnionElements(unionElementName, "VASTData", "VASTAdData", "AdTagURI", "CustomAdData");
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();

            if (elementName.equals("VASTData")) {
                vASTData = getElementUnion(unionElementName, "VASTData", VASTData.class);
            } else if (elementName.equals("VASTAdData")) {
                vASTAdData = getElementUnion(unionElementName, "VASTAdData", VASTAdData.class);
            } else if (elementName.equals("AdTagURI")) {
                adTagURI = getElementUnion(unionElementName, "AdTagURI", AdTagURI.class);
            } else if (elementName.equals("CustomAdData")) {
                customAdData = getElementUnion(unionElementName, "CustomAdData", CustomAdData.class);
            } else {
                processUnexpectedElement(elementName);
            }

            eventType = getNextElementEvent();
        }

        // other validation
        validateType("AdSource", getType());

        // expected event to be eat is an end-tag
        finish(xpp.getEventType(), "AdSource");
    }

    /**
     * Returns the type if the AdSource is of type VASTData (or VASTAdData), AdTagURI or CustomData.
     *
     * @return Type as {@link AdSource.Type}
     *
     */
    public Type getType() {
        // get type of ad source
        Type type = Type.UNSUPPORTED;
        if (vASTData != null || vASTAdData != null) {
            type = Type.VAST_DATA;
        } else if (adTagURI != null) {
            type = Type.AD_TAG_URI;
        } else if (customAdData != null) {
            type = Type.CUSTOM_AD_DATA;
        }
        return type;
    }

    public boolean allowMultipleAds() {
        // Boolean.parseBoolean gives false for null or anything but a case-insensitive "true".
        return Boolean.parseBoolean(allowMultipleAds);
    }

    public boolean followRedirects() {
        return Boolean.parseBoolean(followRedirects);
    }

    /**
     * Throws NullPointerException when templateType was absent and IllegalArgumentException for
     * names outside TemplateType.
     */
    public TemplateType templateType() {
        return TemplateType.valueOf(TemplateType.class, templateType.toUpperCase(Locale.US));
    }

}
