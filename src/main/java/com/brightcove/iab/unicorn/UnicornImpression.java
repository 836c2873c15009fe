/*
 * Parses an Impression element whose attributes must be exactly url followed by time. The url is
 * also kept as a URI and the time as an int, and then the element is closed with finish.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnicornImpression extends XppBase {
    private String url;

    public String getUrl() {
        return url;
    }

    private URI urlAsUri;

    public URI getUrlAsUri() {
        return urlAsUri;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private int timeAsInt;

    public int getTimeAsInt() {
        return timeAsInt;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // Order is checked by position, so time before url, a missing attribute or any third
        // attribute falls through to throwException.
        if (xpp.getAttributeCount() == 2
                && xpp.getAttributeName(0).equals("url")
                && xpp.getAttributeName(1).equals("time")) {
            final String objectName = "UnicornImpression";            
            
            url = xpp.getAttributeValue(0);
            // An empty url leaves urlAsUri null, and an empty time sets timeAsInt to -1. Neither
            // empty value is passed to a validator.
            urlAsUri = (url == null || url.isEmpty()) ? null : validateUri(objectName, url);
            time = xpp.getAttributeValue(1);
            timeAsInt = (time == null || time.isEmpty()) ? -1 : validateInt(objectName, "time", time, true);
        } else {
            throwException("There must be two, and only two attributes: \"url\" and \"time\".", null);
        }

        finish("Impression");
    }

    public UnicornImpression(XmlPullParser xpp) {
        super(xpp);
    }
}
