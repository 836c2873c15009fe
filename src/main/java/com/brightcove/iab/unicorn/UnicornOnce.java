/*
 * Parses a unicorn-once element from its attributes alone. Six known attribute names are copied
 * into string fields, and any other name goes to the unexpected-attribute handler. After the loop,
 * the contentlength string is converted to milliseconds and stored as contentlengthAsPosition, and
 * then finish is called. The constructor registers the same six names in the inherited
 * attributeNameList.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnicornOnce extends XppBase {
    /** Time to Live */
    private String ttl;

    public String getTtl() {
        return ttl;
    }

    private String contenturi;

    public String getContenturi() {
        return contenturi;
    }

    /**
     * Raw attribute text; only its converted form has a getter.
     */
    private String contentlength;
    
    private int contentlengthAsPosition; 

    public int getContentlengthAsPosition() {
        return contentlengthAsPosition;
    }
    
    private String payloadlength;

    public String getPayloadlength() {
        return payloadlength;
    }

    private String contextid;

    public String getContextid() {
        return contextid;
    }

    private String contenttype;

    public String getContenttype() {
        return contenttype;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int attr = 0; attr < xpp.getAttributeCount(); attr++) {
            final String attrName = xpp.getAttributeName(attr);
            final String attrValue = xpp.getAttributeValue(attr);
            if (attrName.equals("ttl")) {
                ttl = attrValue;
            } else if (attrName.equals("contenturi")) {
                contenturi = attrValue;
            } else if (attrName.equals("contentlength")) {
                contentlength = attrValue;
            } else if (attrName.equals("payloadlength")) {
                payloadlength = attrValue;
            } else if (attrName.equals("contextid")) {
                contextid = attrValue;
            } else if (attrName.equals("contenttype")) {
                contenttype = attrValue;
            } else {
            	processUnexpectedAttribute(attrName);
            }
        }
        
        // This must run after the attribute loop so that contentlength is already set; called
        // earlier, it would see null and return 0.
        contentlengthAsPosition = getContentLength();

        finish("unicornOnce");
    }

    public UnicornOnce(XmlPullParser xpp) {
        super(xpp);

        attributeNameList.addAll(
                Arrays.asList(
                        "ttl",
                        "contenturi",
                        "contentlength",
                        "payloadlength",
                        "contextid",
                        "contenttype"));
    }
    
    // Converts contentlength (seconds, optionally with three decimals) to milliseconds.
    // Returns 0 when absent and Integer.MAX_VALUE when not usable.
    private int getContentLength() {        
        int contentLengthAsInt = 0;
    
        try {
            if (contentlength != null
                    && contentlength.length() > 0) {
                Long msContentLen = 0L;

                // This pattern is tried first and must match the whole string: digits, a dot, then
                // exactly three digits. For 12.345 it gives 12 * 1000 + 345 = 12345 ms, while 12.5
                // does not match here.
                Pattern pattern = Pattern.compile("(\\d+)\\.(\\d{3})");
                Matcher matcher = pattern.matcher(contentlength);
                if (matcher.matches()) {
                	msContentLen = Long.parseLong(matcher.group(1)) * 1000
                			+ Long.parseLong(matcher.group(2));
                } else {
                	// The fallback uses lookingAt, so only the leading digits count: 12.5 becomes
                	// 12000 and 90s becomes 90000. A string with no leading digit leaves the value
                	// at 0.
                	pattern = Pattern.compile("(\\d+)");
                	matcher = pattern.matcher(contentlength);
                	if (matcher.lookingAt()) {
                		msContentLen = Long.parseLong(matcher.group(1)) * 1000;
                	}
                }
    
                // A parsed 0 and any value at or above Integer.MAX_VALUE both map to
                // Integer.MAX_VALUE. For example, 3000000 seconds is 3,000,000,000 ms, which is
                // above the int range.
                if (msContentLen > 0 && msContentLen < Integer.MAX_VALUE) {
                    contentLengthAsInt = msContentLen.intValue();
                } else {
                    contentLengthAsInt = Integer.MAX_VALUE;
                }
            }
        } catch(Exception exc) {
            // Long.parseLong throws NumberFormatException for a digit run too long for a long, and
            // that case lands here.
            contentLengthAsInt = Integer.MAX_VALUE;
        }
        
        return contentLengthAsInt;
    }
}
