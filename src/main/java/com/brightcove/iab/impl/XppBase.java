package com.brightcove.iab.impl;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base of the pull-parser element classes. Each subclass is built on a parser positioned at its
 * start tag, and its parse must consume through its own end tag so the parent resumes at the next
 * sibling.
 */
public abstract class XppBase {

    private static final String TAG = XppBase.class.getSimpleName();
    // Setting this to true will cause exceptions to be thrown for minor
    // VAST content errors.
    public static boolean strict = false;
    protected final XmlPullParser xpp;
    // True when the current parser event was already read and must be
    // returned by the next call to getNextElementEvent.
    private boolean hasEventAlready = false;
    // Accumulates the text gathered by getNextTextEvent.
    private StringBuilder textBuffer;
    // The list of attributes that this object is required to have.
    protected final List<String> requiredAttributeNameList = new
            ArrayList<String>();
    // The list of attributes that this object may include.
    protected final List<String> attributeNameList = new ArrayList<String>();

    /**
     * Used by the duration parsers; for example 01:02:03 gives 3600000 + 120000 + 3000 = 3723000
     * ms.
     */
    private static final long SECOND_IN_MILLISECONDS = 1000;
    private static final long MINUTE_IN_MILLISECONDS = SECOND_IN_MILLISECONDS
            * 60;
    private static final long HOUR_IN_MILLISECONDS = MINUTE_IN_MILLISECONDS
            * 60;

    // Map of maps structured as key:
    //     [ element_name_union_group_name ]
    // of a value:
    //     [ element_name_union_element_name, [ boolean selected/not-selected ] ]
    private Map<String, Map<String, Boolean>> unionMaps = new HashMap<String, Map<String, Boolean>>();

    /**
     * Generates an XmlPullParser from the given VAST document string.
     * @param vast - The XML document containing the VAST information.
     * @return An XmlPullParser ready to begin parsing the document.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected static XmlPullParser getParser(String vast) throws
            XmlPullParserException {
        XmlPullParser xpp;
        XmlPullParserFactory factory =
                XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName return local names without prefixes, which the name
        // comparisons rely on.
        factory.setNamespaceAware(true);
        xpp = factory.newPullParser();
        xpp.setInput(new StringReader(vast));
        return xpp;
    }

    // ------------------------------------------------------------------------
    // Constructors (protected)
    // ------------------------------------------------------------------------

    /**
     * Constructor.
     * @param xpp An XML parser that is at a position where it can start processing
     * this element's values.
     */
    protected XppBase(XmlPullParser xpp) {
        this.xpp = xpp;

        textBuffer = new StringBuilder();
    }

    // ------------------------------------------------------------------------
    // Public APIs
    // ------------------------------------------------------------------------

    /**
     * Overridden in child classes to implement how to parse the
     * element content.
     * @throws org.xmlpull.v1.XmlPullParserException If any error occurs while
     * parsing.
     */
    public void parse() throws XmlPullParserException {
        // Subclasses that can be built through getElement must override this, or parsing them
        // always throws.
        throwException("Unsupported.");
    }

    /**
     * Throws an XmlPullParserException with the given message.
     * @see #throwException(String, Exception).
     * @param message The message to be included in the exception.
     * @throws org.xmlpull.v1.XmlPullParserException Always thrown.
     */
    public void throwException(String message) throws XmlPullParserException {
        throwException(message, null);
    }

    /**
     * Throws an exception to signal that the given attribute is missing.
     * @param attributeName The attribute name.
     * @throws org.xmlpull.v1.XmlPullParserException Always thrown.
     */
    public void throwRequiredAttributeException(String attributeName)
            throws XmlPullParserException {
        throwException(String.format("Missing attribute: <%s>.",
                attributeName));
    }

    /**
     * Throws an exception to signal that the given element is missing.
     * @param elementName The element name.
     * @throws org.xmlpull.v1.XmlPullParserException Always thrown.
     */
    public void throwRequiredElementException(String elementName)
            throws XmlPullParserException {
        throwException(String.format("Missing element: <%s>.", elementName));
    }

    /**
     * Throws an XmlPullParserException with the given message, and xpp's
     * current position description (usually line number and column count).  If
     * given, sets the ex parameter as the cause parameter.
     * @param message The message to be thrown.
     * @param ex The cause of the exception.  May be null.
     * @throws org.xmlpull.v1.XmlPullParserException Always thrown.
     */
    public void throwException(String message, Exception ex)
            throws XmlPullParserException {
        // The event type is used to index TYPES, so the message names the event the parser was on
        // when the error arose.
        int event = xpp.getEventType();
        String prefix = String.format("%s  Event is: %s.",
                message,
                XmlPullParser.TYPES[event]);
        throw new XmlPullParserException(prefix,
                xpp,
                ex);
    }

    // ------------------------------------------------------------------------
    // Protected APIs
    // ------------------------------------------------------------------------

    /**
     * Checks the given attributes to see if they have values.  If any don't,
     * an exception is thrown.
     * @param attributeValues Map of attribute names containing their values
     * keyed by the attribute name.
     * @throws org.xmlpull.v1.XmlPullParserException If any attributes are null
     * in the map's values.
     */
    protected void checkRequiredAttributes(Map<String, String> attributeValues)
            throws XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        List<String> missingList = new ArrayList<String>();

        // Only keys present in the map are checked; a required attribute left out of the map is
        // never reported.
        for (String key : attributeValues.keySet()) {
            String value = attributeValues.get(key);
            if (value == null) {
                missingList.add(key);
            }
        }

        for (String key : missingList) {
            if (sb.length() == 0) {
                sb.append(key);
            } else {
                sb.append(", ");
                sb.append(key);
            }
        }

        // All missing names are reported in one exception, for example "Missing attributes: id,
        // type.".
        if (sb.length() > 0) {
            throwException(String.format("Missing attributes: %s.", sb.toString()));
        }
    }

    /**
     * Returns the name of this element.  The base implementation returns null.
     * @return The element name, or null.
     */
    protected String getElementName() {
        return null;
    }

    /**
     * Requires that the next element event be an XmlPullParser.END_TAG with
     * the given elementName.
     * @see #getNextElementEvent().
     * @param elementName The name of the end element.
     * @throws org.xmlpull.v1.XmlPullParserException If the correct elements
     * were not followed by the correct end element.
     */
    protected void finish(String elementName) throws XmlPullParserException {
        int event = getNextElementEvent();
        finish(event, elementName);
    }

    /**
     * Verifies that the event is an XmlPullParser.END_TAG for the supplied
     * elementName, else throws an exception.
     * @param event The event to test.
     * @param elementName The expected end element name.
     * @throws org.xmlpull.v1.XmlPullParserException If the expected end
     * element was not found.
     */
    protected void finish(int event, String elementName)
            throws XmlPullParserException {
        // Both checks are needed: the event must be an end tag and its name must match, otherwise
        // a sibling's or parent's end tag would be accepted.
        if (event != XmlPullParser.END_TAG) {
            throwException(String.format(
                    "Invalid <%s> element: did not end properly.",
                    elementName));
        } else {
            String name = xpp.getName();
            if (!name.equals(elementName)) {
                throwException(String.format(
                        "Invalid <%s> element: did not end properly.  " +
                        "Ends the \"%s\" element.",
                        elementName,
                        name));
            }
        }
    }

    /**
     * Reads the text content of the current element and finishes it.  If a
     * value has already been assigned, an exception is thrown.
     * @param elementName The element expected.
     * @param fieldValue Prior field value if any.  May be null.
     * @return The text gathered by getNextTextEvent.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected String getElement(String elementName, Object fieldValue)
            throws XmlPullParserException {
        String result = null;
        int event = -1;

        // A non-null prior value means the element occurred twice, which is always an error here.
        if (fieldValue == null) {
            event = getNextTextEvent();
            result = getXppText();
        } else {
            throwException(String.format(
                    "Only a single <%s> element is allowed.",
                    elementName));
        }

        // getNextTextEvent returns the event that ended the text, which must be this element's end
        // tag; child elements inside it fail here.
        finish(event, elementName);

        return result;
    }

    /**
     * Creates the element named by elementName and parses it.  This will use
     * Java reflection.
     * @param elementName The element name.
     * @param elementClass The concrete class of the element to be created.
     * @param <T> The type to be instantiated.
     * @return The created element.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected <T extends XppBase> T getElement(String elementName, Class<T> elementClass)
            throws XmlPullParserException {
        return getElement(elementName, elementClass, null);
    }

    /**
     * Creates the element named by elementName and parses it.  This will use
     * Java reflection.
     * @param elementName The element name.
     * @param elementClass The concrete class of the element to be created.
     * @param fieldValue The prior field value if any.
     * @param <T> The type to be instantiated.
     * @return The created element.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected <T extends XppBase> T getElement(String elementName, Class<T> elementClass,
                                               Object fieldValue)
            throws XmlPullParserException {
        // Verify that there isn't already a value.
        if (fieldValue != null) {
            throwException(String.format(
                    "The element <%s> already has a value.",
                    elementName));
        }

        // Create it.
        T result = null;

        try {
            // Each element class needs a public constructor taking an XmlPullParser, or creation
            // fails with a reflection error.
            Constructor<T> ctor = elementClass.getConstructor(XmlPullParser.class);
            result = ctor.newInstance(xpp);
        } catch (Exception exc) {
            throwException(String.format(
                    "Failed to get element <%s> due to a reflection error " +
                    "while creating the element object.",
                    elementName),
                    exc);
        }

        // Now parse it.
        result.parse();

        return result;
    }

    /**
     * Gets element elementName, and registers the choice to the
     * union group named by union.  Only one of each union's choice can
     * be invoked.
     * @param union The union group to check.
     * @param elementName The name of the element to retrieve.
     * @param elementClass The concrete class of the element to be created.
     * @param <T> The type to be instantiated.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected <T extends XppBase> T getElementUnion(String union, String elementName,
                                                    Class<T> elementClass)
            throws XmlPullParserException {
        // Registers the choice before parsing, so a second member of the same union throws even if
        // this one later fails to parse.
        validateChoices(union, elementName);
        return getElement(elementName, elementClass, null);
    }

    /**
     * Gets the next parsing event, skipping whitespace text.  If an event
     * is pending, it is returned instead.
     * @return The next parsing event.
     * @throws org.xmlpull.v1.XmlPullParserException If non-whitespace text is
     * encountered or the parser fails.
     */
    protected int getNextElementEvent()
            throws XmlPullParserException {
        int event = -1;
        // A pending event is returned without advancing, so the event that ended an inline list is
        // seen once by the caller.
        if (hasEventAlready) {
            event = xpp.getEventType();
            hasEventAlready = false;
        } else {
            do {
                try {
                    event = xpp.next();
                    // Only whitespace text is allowed between elements; any other text throws
                    // whatever strict is.
                    if (event == XmlPullParser.TEXT &&
                            !xpp.isWhitespace()) {
                        throwException(String.format(
                                "Unexpected TEXT event encountered: %s",
                                xpp.getPositionDescription()));
                    }
                } catch (IOException exc) {
                    throwException("Encountered an IO error when trying to " +
                            "obtain the next parsing event.",
                            exc);
                } catch (Exception exc) {
                    throwException("Encountered an unexpected exception " +
                            "trying to obtain the next parsing event.",
                            exc);
                }
            } while (event == XmlPullParser.TEXT);
        }

        return event;
    }

    /**
     * Gets the next token events, accumulating text, CDATA and entity
     * reference content and passing over comments until another kind of
     * event is reached.  Call
     * getXppText to get the accumulated text.
     * @return The event that ended the text.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected int getNextTextEvent()
            throws XmlPullParserException {
        int event = -1;

        try {
            // The buffer is cleared on every call, so the text belongs to one element only.
            textBuffer.setLength(0);
            event = xpp.nextToken();

            // Text, CDATA and entity references are joined in order, for example a&amp;b gives
            // "a&b", and comments are passed over, ending at the first other token, normally the
            // end tag.
            while (event == XmlPullParser.TEXT ||
                    event == XmlPullParser.ENTITY_REF ||
                    event == XmlPullParser.CDSECT ||
                    event == XmlPullParser.COMMENT) {
                if (event == XmlPullParser.TEXT ||
                        event == XmlPullParser.CDSECT) {
                    textBuffer.append(xpp.getText());
                } else if (event == XmlPullParser.ENTITY_REF) {
                    // Entity reference: use its replacement text, or its
                    // name when no replacement text is available.
                    String nameIdentifier = xpp.getName();
                    String identifierText = xpp.getText();

                    // When the parser gives no replacement text for an entity, its name is
                    // appended instead.
                    if (identifierText == null || identifierText.isEmpty()) {
                        identifierText = nameIdentifier;
                    }

                    textBuffer.append(identifierText);
                }

                event = xpp.nextToken();
            }
        } catch (IOException exc) {
            throwException("Encountered an IO error when trying to " +
                    "obtain the next parsing event.",
                    exc);
        } catch (Exception exc) {
            throwException("Encountered an unexpected exception " +
                    "trying to obtain the next parsing event.",
                    exc);
        }

        return event;
    }

    /**
     * Returns the accumulated text, trimmed.
     * @return The entire text element.
     */
    protected String getXppText() {
        // Surrounding whitespace is dropped, so indented element text compares as its plain value.
        return textBuffer.toString().trim();
    }

    /**
     * Writes the message to the log if the static data member strict is true.
     * @param message The message to write to the log.
     */
    protected void logSpecViolation(String message) {
        // Violations are logged only in strict mode and never throw here.
        if (strict) {
            String error = String.format("A VAST (3.0, IAB document: " +
                    "vast3_draft.xsd) spec violation occurred: %s for %s",
                    message, xpp.getPositionDescription());
            Log.w(TAG, error);
        }
    }

    /**
     * Consumes consecutive events generating <elementName> elementList instances
     * as it goes.
     * @param elementName The type of element to generate.
     * @param elementClass The concrete class of the element.
     * @param elementList The target list holding the created instances.
     */
    protected <T extends XppBase> void processInlineElementList(String elementName,
                                                               Class<T> elementClass,
                                                               List<T> elementList)
            throws XmlPullParserException {
        // The list may be wrapped in an element (see processWrappedElementList)
        // or appear inline.  Starts from the current event.
        int event = xpp.getEventType();

        // Starts from the current event, so the caller must already stand on the first matching
        // start tag.
        while (event == XmlPullParser.START_TAG &&
                xpp.getName().equals(elementName)) {
            elementList.add(getElement(elementName, elementClass));
            event = getNextElementEvent();
        }

        // Remember that the last event that ended this loop was read and no
        // additional events should be consumed.
        hasEventAlready = true;
    }

    /**
     * processes wrappingName element that should contain one or more
     * elementName elements.  wrappingName is finished.
     * @param wrappingName The element that wraps the list.
     * @param elementName The name of the elements in the list.
     * @param elementClass The concrete class of the list element
     * @param elementList The target list holding processed elementName elements.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected <T extends XppBase> void processWrappedElementList(String wrappingName,
                                                                 String elementName,
                                                                 Class<T> elementClass,
                                                                 List<T> elementList)
            throws XmlPullParserException {
        int event = getNextElementEvent();

        // An empty wrapper (its end tag comes next) falls through with no error and no extra read,
        // so the wrapper's end tag is consumed here; any other event is also accepted silently.
        if (event == XmlPullParser.START_TAG &&
                xpp.getName().equals(elementName)) {
            processInlineElementList(elementName, elementClass, elementList);
            // After the list, the pending event must be the wrapper's end tag.
            finish(wrappingName);
        } else if (event == XmlPullParser.START_TAG &&
                !xpp.getName().equals(elementName)) {
            throwException(String.format("Expected <%s> elements.", elementName));
        }
    }

    /**
     * Registers the element names for union group union.  Only
     * one such element can be chosen among these.
     * @param union The union group name.
     * @param unionElementNames The names of the elements to choose from.
     */
    protected void registerUnionElements(String union, String... unionElementNames) {
        // Register the union group if not already done,
        Map<String, Boolean> unionGroup = unionMaps.get(union);

        if (unionGroup == null) {
            unionGroup = new HashMap<String, Boolean>();
            unionMaps.put(union,
                    unionGroup);
        }

        // Register the element choices for the group.
        for (String elementName : unionElementNames) {
            // Re-registering a group resets every listed choice to not chosen.
            unionGroup.put(elementName, false);
        }
    }

    /**
     * Checks if the choice element elementName can be chosen from
     * union group union and records this as true.  If a choice has
     * already been made, an exception is thrown.
     * @param union The union group name.
     * @param elementName The element name to choose.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    protected void validateChoices(String union, String elementName)
            throws XmlPullParserException {
        Map<String, Boolean> unionGroup = unionMaps.get(union);

        // With a null group, throwException always throws, so the loop below never sees null.
        if (unionGroup == null) {
            throwException(String.format(
                    "Element <%s> is not part of a registered union.",
                    elementName));
        }

        // Any chosen member blocks every other choice in the group, including choosing the same
        // element again.
        for (String elementKey : unionGroup.keySet()) {
            Boolean done = unionGroup.get(elementKey);

            if (done.booleanValue()) {
                throwException(String.format(
                        "A choice has already been made for: <%s> while attempting to " +
                        "choose <%s>.",
                        elementKey,
                        elementName));
            }
        }

        // No choice has been made: flag the element being chosen.
        unionGroup.put(elementName, true);
    }

    /**
     * Validates value for conversion to int, throwing an exception
     * if it fails.
     * @param elementName The element name of the value being tested.
     * @param itemName The attribute or text name of the value being tested.
     * @param value The number to test and possibly convert.
     * @param mandatory If true, failure to convert a value will cause an
     * exception.
     * @return The number converted from value, -1 if mandatory is false and
     * value is not well formed, or -1 if value is null.
     * @throws org.xmlpull.v1.XmlPullParserException If mandatory is true and
     * the value is not well formed or is null.
     */
    protected int validateInt(String elementName, String itemName,
                              String value, boolean mandatory)
            throws XmlPullParserException {
        return validateInt(elementName, itemName, value, mandatory, -1);
    }

    protected int validateInt(String elementName, String itemName,
                              String value, boolean mandatory,
                              int defaultValue)
            throws XmlPullParserException {
        // Mandatory failures throw; an optional malformed value stays -1, not defaultValue; only
        // an optional null value gets defaultValue.
        int result = -1;

        try {
            result = Integer.parseInt(value);
        } catch (Exception exc) {
            String message = "The %s item '%s' in element <%s> is not a valid integer: %s.";
            String specifier = (mandatory) ? "required" : "optional";
            if (mandatory) {
                throwException(String.format(message,
                        specifier,
                        itemName,
                        elementName,
                        value));
            } else if (value != null) {
                logSpecViolation(String.format(message,
                        specifier,
                        itemName,
                        elementName,
                        value));
            } else {
                result = defaultValue;
            }
        }

        return result;
    }

    /**
     * Validates value for conversion to a numeric duration representation.
     * Accepts any one of:
     * 1) hh:mm:ss.SSS
     * 2) hh:mm:ss
     * 3) n%
     *    n is between 1 and 2 digits, inclusive, and is returned as is.
     * @param elementName The element name of the value being tested.
     * @param itemName The attribute or text name of the value being tested.
     * @param value The text to test and possibly convert.
     * @return The duration in milliseconds (or the percentage), or -1 if the
     * value cannot be read.
     * @throws org.xmlpull.v1.XmlPullParserException If the value is out of
     * bounds, or if it is unreadable and strict is true.
     */
    protected int validateDuration(String elementName, String itemName,
                                   String value)
            throws XmlPullParserException {
        int result = -1;
        long dwellMS = -1;

        // Exact hh:mm:ss is tried first; each field needs exactly two digits, so 1:02:03 is not
        // read.
        Pattern p = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
        Matcher m = p.matcher(value);

        if (m.matches()) {
            dwellMS = parseThreePartDuration(m);
        } else {
            // Try hh:mm:ss.SSS
            p = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2}).(\\d{3})");
            m = p.matcher(value);

            // lookingAt matches only a prefix; for example 00:01:00.250 gives 60000 + 250 = 60250
            // ms.
            if (m.lookingAt()) {
                dwellMS = parseFourPartDuration(m);
            } else {
                // Not well formed, but accepted: starts with hh:mm:ss
                p = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
                m = p.matcher(value);

                if (m.lookingAt()) {
                    // Parse it, and write a spec violation.
                    dwellMS = parseThreePartDuration(m);
                    logSpecViolation(String.format(
                            "Invalid but accepted duration format found for <%s>, " +
                            "item: '%s' with value: %s.",
                            elementName,
                            itemName,
                            value));
                } else {
                    // n%
                    p = Pattern.compile("(\\d{1,2})%");
                    m = p.matcher(value);

                    if (m.matches()) {
                        dwellMS = Long.parseLong(m.group(1));
                    }
                }
            }
        }

        // Dwell time has been acquired and may now be converted.
        if (dwellMS != -1) {
            // The largest two-digit value 99:59:59.999 is 362399999 ms, below Integer.MAX_VALUE,
            // so this bound is not reached with the shown patterns.
            if (dwellMS < Integer.MAX_VALUE) {
                result = (int)dwellMS;
            } else {
                throwException(String.format(
                        "Invalid (out of bounds) duration value found for <%s>, " +
                        "item: '%s' with value: %s.",
                        elementName,
                        itemName,
                        value));
            }
        } else {
            // Report and possibly throw.
            String message = String.format(
                    "Invalid (unreadable format) duration found for <%s>, item: " +
                    "'%s' with value: %s.",
                    elementName,
                    itemName,
                    value);
            // Unreadable durations return -1 and are always logged; they throw only when strict is
            // true.
            Log.w(TAG, message);
            if (strict) {
                throwException(message);
            }
        }

        return result;
    }

    /**
     * Callers must have a successful matches or lookingAt on this matcher, or group throws.
     */
    private long parseThreePartDuration(Matcher match) {
        // Trusting matcher was already called on a match process.
        return (Long.parseLong(match.group(1)) * HOUR_IN_MILLISECONDS) +
                (Long.parseLong(match.group(2)) * MINUTE_IN_MILLISECONDS) +
                (Long.parseLong(match.group(3)) * SECOND_IN_MILLISECONDS);
    }

    private long parseFourPartDuration(Matcher match) {
        // Trusting matcher was already called on a match process.
        return (Long.parseLong(match.group(1)) * HOUR_IN_MILLISECONDS) +
                (Long.parseLong(match.group(2)) * MINUTE_IN_MILLISECONDS) +
                (Long.parseLong(match.group(3)) * SECOND_IN_MILLISECONDS) +
                (Long.parseLong(match.group(4)));
    }

    /**
     * Logs a spec violation if whoseEnum is UNSUPPORTED, meaning the element
     * union is invalid.
     * @param elementName The name of the current element being processed.
     * @param whoseEnum An enum value that defines "UNSUPPORTED" as one of its
     * literals.
     */
    protected void validateType(String elementName, Enum whoseEnum) {
        // Compares by name, so any enum with an UNSUPPORTED constant can be passed.
        if (whoseEnum.name().equals("UNSUPPORTED")) {
            logSpecViolation(String.format("Element <%s> contains an invalid element union.", elementName));
        }
    }

    /**
     * Logs a spec violation if whoseEnum is UNSUPPORTED, meaning the element
     * contains an unknown type string literal.
     * @param elementName The name of the current element being processed.
     * @param whoseEnum An enum value that defines "UNSUPPORTED" as one of its
     * literals.
     * @param value The text literal value.
     */
    protected void validateType(String elementName, Enum whoseEnum, String value) {
        if (whoseEnum.name().equals("UNSUPPORTED")) {
            logSpecViolation(String.format("Element <%s> contains an invalid type literal: %s.", elementName, value));
        }
    }

    /**
     * Validates an attribute or element text that must be a URI.
     * @param elementName The element name of the value being tested.
     * @param value The text to test and convert if valid.
     * @return The URI object or null if the value is not well formed.
     */
    protected URI validateUri(String elementName, String value) {
        URI uri = null;

        try {
            // A null value makes the constructor throw, so null input is logged as invalid and
            // returns null.
            uri = new URI(value);
        } catch (Exception exc) {
            String message = "Element <%s> contains invalid URI text: %s.  The error is: %s";
            logSpecViolation(String.format(message,
                    elementName,
                    value,
                    exc.getMessage()));
        }

        return uri;
    }

    /**
     * Sets the field named fieldName to value through reflection.  Throws if
     * the field is already set.
     * @param itemName The name of the item (attribute name or element text)
     * it represents.
     * @param fieldName The name of the field to set.
     * @param value The value to set.  A null implies not to do anything.
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private void processFieldValue(String itemName, String fieldName, Object value)
            throws XmlPullParserException {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses, so the field
            // must be declared on the concrete subclass.
            Field field = this.getClass().getDeclaredField(fieldName);
            Object fieldValue = field.get(this);

            // The duplicate check throws inside the try, so its exception is caught and rethrown
            // wrapped as an access error.
            if (fieldValue != null) { // field already is set.
                throwException(String.format(
                        "The attribute or element \"%s\" is already set.  " +
                        "Current value: %s.  " +
                        "This value: %s.",
                        itemName,
                        fieldValue,
                        value),
                        null);
            } else if (value != null) {
                // Assigning value.
                field.set(this, value);
            }
        } catch (Exception exc) {
            throwException(String.format(
                    "The field binding the attribute or element \"%s\" cannot " +
                    "be accessed or set.",
                    itemName),
                    exc);
        }
    }

    /**
     * Logs an unexpected attribute, throwing an exception if strict is true.
     * @param attributeName The name of the unexpected attribute.
     */
    protected void processUnexpectedAttribute(String attributeName)
            throws XmlPullParserException {
        String message = String.format("Unexpected attribute name encountered: %s.", attributeName);
        Log.w(TAG, message);
        if (strict) {
            // In strict mode the exception stops processing before anything is skipped.
            throwException(message);
        }
    }

    /**
     * Logs an unexpected element, throwing an exception if strict is true,
     * and otherwise skips past its end tag.
     * @param elementName The name of the unexpected element.
     */
    protected void processUnexpectedElement(String elementName)
            throws XmlPullParserException {
        String message = String.format("Unexpected element encountered: %s.", elementName);
        Log.w(TAG, message);
        if (strict) {
            throwException(message);
        }

        // Try to skip over the element.
        int event = -1;
        int depth = 0;

        // Skips to the end tag with the same name that closes this element, counting nested
        // elements of that name; text inside is read as text and passed over. The end of the
        // document is never matched, so an unclosed element keeps this loop running.
        do {
            event = getNextTextEvent();
            if (event == XmlPullParser.START_TAG && elementName.equals(xpp.getName())) {
                depth++;
            }
            if (event == XmlPullParser.END_TAG) {
                if (elementName.equals(xpp.getName()) && depth-- == 0) {
                    break;
                }
            }
        } while (true);
    }
}
