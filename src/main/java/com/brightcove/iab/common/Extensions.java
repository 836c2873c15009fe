/*
 * Reads the children of an Extensions element into typed fields and lists, working from the shared
 * pull parser that XppBase holds. The loop sends each child start tag to a handler by name.
 * unicornOnce and contentImpressions may each appear only once. Extension and timedTextURL are
 * gathered as runs of sibling elements, while requestParameters and timedText wrap their items.
 * Unknown children are logged and skipped, or throw when strict is on.
 */
package com.brightcove.iab.common;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.unicorn.ContentImpressions;
import com.brightcove.iab.unicorn.Parameter;
import com.brightcove.iab.unicorn.TimedText;
import com.brightcove.iab.unicorn.TimedTextURL;
import com.brightcove.iab.unicorn.UnicornOnce;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Container class for a collection of Extension elements.
 */
public class Extensions extends XppBase {

    private List<Extension> extensionList;
    private ContentImpressions contentImpressions;
    private List<Parameter> requestParameters;
    private UnicornOnce unicornOnce;
    private List<TimedTextURL> timedTextURLList;
    private List<TimedText> timedTextList;

    public List<Extension> getExtensionList() {
        return extensionList;
    }

    public ContentImpressions getContentImpressions() {
        return contentImpressions;
    }

    public List<Parameter> getRequestParameters() {
        return requestParameters;
    }

    public UnicornOnce getUnicornOnce() { return unicornOnce; }

    public List<TimedTextURL> getTimedTextURLList() { return timedTextURLList; }

    public List<TimedText> getTimedTextList() { return timedTextList; }

    // ------------------------------------------------------------------------

    public Extensions(XmlPullParser xpp) {
        super(xpp);

        // Lists are built here so their getters return empty lists, not null, when no such child
        // appears; the single-element fields stay null.
        extensionList = new ArrayList<Extension>();
        requestParameters = new ArrayList<Parameter>();
        timedTextURLList = new ArrayList<TimedTextURL>();
        timedTextList = new ArrayList<TimedText>();
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int event = getNextElementEvent();
        String extensionsName = "Extensions";

        // Process the child elements.
        while (event == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("unicornOnce")) {
                // Passing the current value makes a second unicornOnce throw "already has a
                // value".
                unicornOnce = getElement(name, UnicornOnce.class, unicornOnce);
            } else if (name.equals("contentImpressions")) {
                contentImpressions = getElement(name,
                        ContentImpressions.class,
                        contentImpressions);
            } else if (name.equals("requestParameters")) {
                // Reads parameter items and then the closing requestParameters tag; an empty
                // wrapper only consumes its own end tag, and any other child throws.
                processWrappedElementList(name,
                        "parameter",
                        Parameter.class,
                        requestParameters);
            } else if (name.equals("Extension")) {
                // Adds every consecutive Extension sibling and marks the event that ended the run
                // as pending, so the getNextElementEvent call below returns it instead of reading
                // past it.
                processInlineElementList(name,
                        Extension.class,
                        extensionList);
            } else if (name.equals("timedTextURL")) {
                processInlineElementList(name,
                        TimedTextURL.class,
                        timedTextURLList);
            } else if (name.equals("timedText")) {
                    processWrappedElementList(name,
                            "item",
                            TimedText.class,
                            timedTextList);
            } else {
                processUnexpectedElement(name);
            }

            event = getNextElementEvent();
        }

        // The loop stops at the first event that is not a start tag, and that event must be the
        // Extensions end tag.
        finish(event, extensionsName);
    }
}
