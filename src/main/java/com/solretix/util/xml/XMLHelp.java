package com.solretix.util.xml;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides a library of utility methods useful in deserializing an Element sub-type. Most methods include a defaulted
 * and non-defaulted form.
 */
public class XMLHelp {

    /**
     * Default BigDecimal.
     */
    private static BigDecimal defaultBigDecimal = BigDecimal.ZERO;

    /**
     * Returns the first descendant Element of the target Element with the specified tag name
     * 
     * @param target Node
     * @param name Tag name
     * @return descendant of target named name or null if there is none
     */
    public static Element getSingleElement(Element target, String name) {
        // Searches all descendants in document order, not only direct children.
        NodeList nl = target.getElementsByTagName(name);
        if (nl.getLength() == 0) {
            return null;
        }

        return (Element)nl.item(0);
    }

    /**
     * Returns null when no matching descendant exists, because getText returns null for a null
     * node.
     */
    public static String getSingleElementText(Element target, String name) {
        return getText(getSingleElement(target, name));
    }

    /**
     * Returns the value of the specified attribute from the target Node.
     * 
     * @param target Node
     * @param attributeName Attribute name
     * @return The attribute's value or null if no attribute of that name exists.
     */
    public static String getAttribute(Element target, String attributeName) {
        String retVal = null;
        NamedNodeMap attributes = target.getAttributes();
        // Returns the first attribute whose name matches exactly; the comparison is case
        // sensitive.
        for (int i = 0; i < attributes.getLength(); i++) {
            Node curNode = attributes.item(i);

            if ((curNode.getNodeType() == Node.ATTRIBUTE_NODE) && attributeName.equals(curNode.getNodeName())) {
                retVal = getText(curNode);
                break;
            }
        }

        return retVal;
    }

    /**
     * Returns the text contained by this Node (and all of its children).
     * 
     * @param target Target internal Node
     * @return The text contained within the Node
     */
    public static String getText(Node target) {
        // Null in gives null out, while a node with no text gives an empty string.
        if (target == null) {
            return null;
        }
        String retVal = "";
        NodeList nl = target.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            // Recurses into child elements, so text of the whole subtree is joined; comments and
            // CDATA sections are skipped.
            if (n.getNodeType() == Node.TEXT_NODE) {
                retVal += n.getNodeValue();
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                retVal += getText(n);
            }
        }
        return retVal;
    }

    /**
     * Similar to getText, but restricts itself only to immediate child text, not text contained within the children.
     * 
     * @param target Internal node whose text content we are concerned with
     * @return null if there is no child text
     */
    public static String getChildText(Node target) {
        if (target == null) {
            return null;
        }
        // Starts at null so "no text children" can be told apart from an empty text child.
        String retVal = null;
        NodeList nl = target.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                if (retVal == null) {
                    retVal = "";
                }
                retVal += n.getNodeValue();
            }
        }
        return retVal;
    }

    /**
     * Given a Element containing 0 or more instances of the sub-Element childTagName, this method returns a String[]
     * containing the contents of each sub instance
     * 
     * @param parentElement Parent Element
     * @param childTagName Child tag name
     * @return A String[] with each of the values of Element childTagName within parentElement
     */
    public static String[] getChildrenTextArray(Element parentElement, String childTagName) {
        // Never returns null; no matching children give an empty array.
        Vector childTexts = new Vector();
        // Only direct children are matched, unlike getSingleElement.
        NodeList childNodes = getElementFirstChildElements(parentElement, childTagName);
        for (int i = 0; i < childNodes.getLength(); i++) {
            // Uses getText, so each entry includes text nested deeper inside that child.
            String childText = getText(childNodes.item(i));
            childTexts.add(childText);
        }

        return (String[])childTexts.toArray(new String[childTexts.size()]);
    }

    /**
     * Returns the text contained in the named attribute of target. If not found, then an exception is thrown.
     * 
     * @param target Element whose named attribute value is to be retrieved
     * @param name Name of attribute
     * @return The value of the attribute
     * @throws XMLDeserializeException If the attribute did not exist
     */
    public static String getRequiredAttribute(Element target, String name) throws XMLDeserializeException {
        String value = getAttribute(target, name);
        if (value == null) {
            throw new XMLDeserializeException(
                    "In tag [" + target.getNodeName() + "] required attribute [" + name + "] missing");
        }
        return value;
    }

    /**
     * Returns the contained value.
     * 
     * @param target Element whose named attribute/Element value is to be retrieved
     * @param name Name of Element
     * @return The value of the Element
     * @throws XMLDeserializeException If the Element did not exist
     */
    public static String getRequiredFirstChildText(Element target, String name) throws XMLDeserializeException {
        // May still return null when the child exists but has no direct text.
        return getChildText(getRequiredFirstChild(target, name));
    }

    /**
     * Returns the first named child element.
     * 
     * @param target Element whose named child Element is to be retrieved
     * @param name Name of Element
     * @return The child Element
     * @throws XMLDeserializeException If the Element did not exist
     */
    public static Element getRequiredFirstChild(Element target, String name) throws XMLDeserializeException {
        Element element = getElementsFirstChild(target, name);
        if (element == null) {
            throw new XMLDeserializeException(
                    "Element [" + target.getTagName() + "] does not have a child element [" + name + "]");
        }

        return element;
    }

    /**
     * Returns a NodeList of Elements which are direct children of the given target Element
     * 
     * @param target - Element to look in
     * @param childName - name of child elements to get
     * @return NodeList of elements
     * @throws XMLDeserializeException If the Element did not exist
     */
    public static NodeList getRequiredFirstChildElements(Element target, String childName)
            throws XMLDeserializeException {
        NodeList childList = getElementFirstChildElements(target, childName);
        // An empty result counts as missing, so at least one child is guaranteed on return.
        if (childList == null || childList.getLength() == 0) {
            throw new XMLDeserializeException("Element [" + target.getTagName() + "] does not have any child elements ["
                    + childName + "]");
        }

        return childList;
    }

    /**
     * Returns the text contained by the first named child element of the given target element. If not found, then null
     * is returned.
     * 
     * @param target - Element to look in
     * @param name - name of element to get
     * @return String text of the named element if found otherwise null
     */
    public static String getElementsFirstChildText(Element target, String name) {
        return getChildText(getElementsFirstChild(target, name));
    }

    /**
     * Returns the first named child element of the given target element. If not found, then null is
     * returned.
     * 
     * @param target - Element to look in
     * @param name - name of element to get
     * @return Element of the named element if found otherwise null
     */
    public static Element getElementsFirstChild(Element target, String name) {
        // Only direct children are examined, unlike getSingleElement, which searches all
        // descendants.
        NodeList nodeList = target.getChildNodes();
        Element element = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (name.equals(node.getNodeName())) {
                    element = (Element)node;
                    break;
                }
            }
        }

        return element;
    }

    /**
     * Returns a NodeList of Elements which are direct children of the given target Element. If no such Elements
     * exist, then still a valid NodeList object, which contains no NodeValues is returned.
     * 
     * @param target - Element to look in
     * @param childName - name of child elements to get
     * @return NodeList of elements
     */
    public static NodeList getElementFirstChildElements(Element target, String childName) {
        // Always returns a list, possibly empty, never null.
        NodeListImp childList = new NodeListImp();
        NodeList nodeList = target.getChildNodes();
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (childName.equals(node.getNodeName())) {
                        childList.addNode(node);
                    }
                }
            }
        }

        return childList;
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     * @throws NumberFormatException
     */
    public static int getIntValue(String str) {
        return getIntValue(str, 0);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @param defaultInt
     * @return Converted object
     * @throws NumberFormatException
     */
    public static int getIntValue(String str, int defaultInt) {
        // An empty string gives the default, but a null string throws NullPointerException and
        // other bad text throws NumberFormatException.
        if (str.length() == 0) {
            return defaultInt;
        }
        return Integer.parseInt(str);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     * @throws NumberFormatException
     */
    public static long getLongValue(String str) {
        return getLongValue(str, 0L);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @param defaultLong
     * @return Converted object
     * @throws NumberFormatException
     */
    public static long getLongValue(String str, long defaultLong) {
        if (str.length() == 0) {
            return defaultLong;
        }
        return Long.parseLong(str);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     * @throws ParseException
     */
    public static Date getDateValue(String str) throws ParseException {
        try {
            // Expects year-month-day split on '-'; for "2001-7-4" this gives year 2001, month
            // index 6 and day 4, with no leading zeros required.
            int idx = str.indexOf("-");
            int year = Integer.parseInt(str.substring(0, idx));
            int idx2 = str.indexOf("-", idx + 1);
            // Calendar months are zero based, hence the subtraction.
            int month = Integer.parseInt(str.substring(idx + 1, idx2)) - 1;
            int day = Integer.parseInt(str.substring(idx2 + 1, str.length()));

            // The calendar is not cleared, but every field down to milliseconds is set explicitly,
            // so the result is midnight UTC.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Calendar is lenient by default, so an out-of-range value such as day 32 rolls into
            // the next month instead of failing.
            calendar.set(year, month, day);

            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        } catch (Exception e) {
            // Any failure, including a missing '-' or null input, is turned into a ParseException
            // with offset 0.
            throw new ParseException("Unable to parse Date [" + str + "], because " + e.getMessage(), 0);
        }
    }

    /**
     * Returns a converted object.
     * 
     * @param date Date whose time is to be set
     * @param str String to be converted
     * @return Converted object
     * @throws ParseException
     */
    public static Date getTimeValue(Date date, String str) throws ParseException {
        try {
            // Expects hours:minutes:seconds; "13:05:09" sets 13, 5 and 9.
            int idx = str.indexOf(":");
            int hours = Integer.parseInt(str.substring(0, idx));
            int idx2 = str.indexOf(":", idx + 1);
            int minutes = Integer.parseInt(str.substring(idx + 1, idx2));
            int seconds = Integer.parseInt(str.substring(idx2 + 1, str.length()));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Keeps the date of the given Date in UTC and replaces only the time of day.
            calendar.setTime(date);

            // Setting AM and then HOUR to the full 24-hour value works because leniency rolls HOUR
            // 13 with AM into 1 PM.
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();

        } catch (Exception e) {
            throw new ParseException("Unable to parse Time [" + str + "], because " + e.getMessage(), 0);
        }
    }

    /**
     * Returns a converted object.
     * 
     * @param date Date string to be converted
     * @param time Time string to be converted
     * @return Converted object
     * @throws ParseException
     */
    public static Date getDateTimeValue(String date, String time) throws ParseException {
        // Combines the parsing of getDateValue and getTimeValue; both strings must be well formed
        // or the whole call fails.
        try {
            int idx = date.indexOf("-");
            int year = Integer.parseInt(date.substring(0, idx));
            int idx2 = date.indexOf("-", idx + 1);
            int month = Integer.parseInt(date.substring(idx + 1, idx2)) - 1;
            int day = Integer.parseInt(date.substring(idx2 + 1, date.length()));

            idx = time.indexOf(":");
            int hours = Integer.parseInt(time.substring(0, idx));
            idx2 = time.indexOf(":", idx + 1);
            int minutes = Integer.parseInt(time.substring(idx + 1, idx2));
            int seconds = Integer.parseInt(time.substring(idx2 + 1, time.length()));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(year, month, day);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            calendar.set(Calendar.HOUR, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTime();
        } catch (Exception e) {
            throw new ParseException(
                    "Unable to parse Date [" + date + "] Time [" + time + "], because " + e.getMessage(), 0);
        }
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     * @throws NumberFormatException
     */
    public static double getDoubleValue(String str) {
        return getDoubleValue(str, 0);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @param defaultDouble
     * @return Converted object
     * @throws NumberFormatException
     */
    public static double getDoubleValue(String str, double defaultDouble) {
        // A string holding only whitespace is not treated as empty and goes to parseDouble.
        if (str.length() == 0) {
            return defaultDouble;
        }
        return Double.parseDouble(str);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     * @throws NumberFormatException
     */
    public static BigDecimal getBigDecimalValue(String str) {
        // The shared default is immutable, so returning the same instance to every caller is
        // harmless.
        return getBigDecimalValue(str, defaultBigDecimal);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @param defaultBigDecimal
     * @return Converted object
     * @throws NumberFormatException
     */
    public static BigDecimal getBigDecimalValue(String str, BigDecimal defaultBigDecimal) {
        if (str.length() == 0) {
            return defaultBigDecimal;
        }
        return new BigDecimal(str);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @return Converted object
     */
    public static boolean getBooleanValue(String str) {
        return getBooleanValue(str, false);
    }

    /**
     * Returns a converted object.
     * 
     * @param str String to be converted
     * @param defaultBoolean
     * @return Converted object
     */
    public static boolean getBooleanValue(String str, boolean defaultBoolean) {
        if (str.length() == 0) {
            return defaultBoolean;
        }
        // Only "1" and "0" are recognised; "true" or any other text yields the default.
        if ("1".equals(str)) {
            return true;
        } else if ("0".equals(str)) {
            return false;
        } else {
            return defaultBoolean;
        }
    }

    /**
     * Convert an integer to an XML digit string
     * 
     * @param i Integer to be converted to string
     * @return Converted string
     */
    public static String getXMLString(int i) {
        return String.valueOf(i);
    }

    /**
     * Convert a long to an XML digit string
     * 
     * @param l Long to be converted to string
     * @return Converted string
     */
    public static String getXMLString(long l) {
        return String.valueOf(l);
    }

    /**
     * Convert a double to an XML digit string
     * 
     * @param d Double to be converted to string
     * @return Converted string
     */
    public static String getXMLString(double d) {
        return String.valueOf(d);
    }

    /**
     * Convert a boolean to an XML digit string ('1' or '0')
     * 
     * @param b Boolean to be converted to string
     * @return Converted string
     */
    public static String getXMLString(boolean b) {
        // Mirrors getBooleanValue, which reads back "1" and "0".
        if (b) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Convert a BigDecimal to an XML digit string
     * 
     * @param bd BigDecimal to be converted to string
     * @return Converted string
     */
    public static String getXMLString(BigDecimal bd) {
        return bd.toString();
    }

    /**
     * Convert a String to an XML string (with escaping of entities)
     * 
     * @param str String to be converted to string
     * @return Converted string
     */
    public static String getXMLString(String str) {
        // Null becomes an empty string; a string needing no escaping is returned as the same
        // instance.
        String out = str;
        if (str != null) {
            int inLen = str.length();
            StringBuffer outBuf = null;
            int curPos = 0;
            char current;
            // The buffer is only created once a character needs escaping
            for (int i = 0; i < inLen; i++) {
                current = str.charAt(i);
                if (current == '&') {
                    if (outBuf == null) {
                        outBuf = new StringBuffer();
                    }
                    // Copies the unescaped run since the previous escape before appending the
                    // entity.
                    outBuf.append(str.substring(curPos, i));
                    outBuf.append("&amp;");
                    curPos = i + 1;
                } else if (current == '<') {
                    if (outBuf == null) {
                        outBuf = new StringBuffer();
                    }
                    outBuf.append(str.substring(curPos, i));
                    outBuf.append("&lt;");
                    curPos = i + 1;
                } else if (current > 'z') { // characters above 'z' become numeric references
                    // A surrogate pair becomes one reference to its code point.
                    int num = str.codePointAt(i);
                    if (outBuf == null) {
                        outBuf = new StringBuffer();
                    }
                    outBuf.append(str.substring(curPos, i));
                    outBuf.append("&#" + num + ";");
                    i += Character.charCount(num) - 1;
                    curPos = i + 1;
                }
            }
            // We found that character encoding was necessary, so return it
            if (outBuf != null) {
                // Adds the tail after the last escaped character.
                outBuf.append(str.substring(curPos, inLen));
                out = outBuf.toString();
            }
        } else {
            out = "";
        }
        return out;
    }

    /**
     * Returns a date converted to an XML digit string. The time component of the date is discarded.
     * 
     * @param date Date to be converted to string
     * @return Converted date string
     * @throws IllegalArgumentException if date passed is null
     */
    public static String getXMLDateString(Date date) throws IllegalArgumentException {
        if (date == null) {
            throw new IllegalArgumentException("date can not be null");
        }
        Calendar calendar = Calendar.getInstance();
        // Read in UTC, so a Date near midnight can land on a different day than in local time.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);

        return getXMLDateString(calendar);
    }

    /**
     * Returns a Calendar converted to an XML digit string. The time component of the date is discarded.
     * 
     * @param calendar Calendar to be converted to string
     * @return Converted date string
     */
    public static String getXMLDateString(Calendar calendar) {
        // Changes the zone of the caller's calendar as a side effect.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + formatDoubleDigit(calendar.get(Calendar.MONTH) + 1) + "-"
                + formatDoubleDigit(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns the time component of a date converted to an XML digit string. The date component of the date is
     * discarded.
     * 
     * @param date Date to be converted to string
     * @return Converted time string
     * @throws IllegalArgumentException if date passed is null
     */
    public static String getXMLTimeString(Date date) throws IllegalArgumentException {
        if (date == null) {
            throw new IllegalArgumentException("date can not be null");
        }
        Calendar calendar = Calendar.getInstance();
        // The zone here is the default one, but the Calendar overload switches it to UTC before
        // reading the fields.
        calendar.setTime(date);

        return getXMLTimeString(calendar);
    }

    /**
     * Returns the time component of a calendar converted to an XML digit string. The date component of the date is
     * discarded.
     * 
     * @param calendar Calendar to be converted to string
     * @return Converted time string
     */
    public static String getXMLTimeString(Calendar calendar) {
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Uses HOUR_OF_DAY, giving 00 to 23.
        return formatDoubleDigit(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + formatDoubleDigit(calendar.get(Calendar.MINUTE)) + ":" + formatDoubleDigit(calendar.get(Calendar.SECOND));
    }

    /**
     * Returns a String suitable for an XML document. Zero is prefixed to values less than two digits
     * 
     * @param i Integer.
     * @return String.
     */
    protected static String formatDoubleDigit(int i) {
        String str = String.valueOf(i);
        // Pads only one digit; 7 becomes "07", while a negative value such as -5 stays "-5".
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Convenience method to wrap an element in a tag
     * 
     * @param tag Tag
     * @param value Value
     * @return tag wrapped value
     */
    public static String wrapTag(String tag, String value) {
        return wrapTag(tag, value, true);
    }

    /**
     * Convenience method to wrap a value in a tag
     * 
     * @param tag Tag
     * @param value Value
     * @param escape Escape value contents
     * @return tag wrapped value
     */
    public static String wrapTag(String tag, String value, boolean escape) {
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(tag);
        sb.append(">");
        // A null value yields an empty element such as "<a></a>".
        if (value != null) {
            // With escape false the value is written raw and must already be valid XML.
            if (escape) {
                sb.append(XMLHelp.getXMLString(value));
            } else {
                sb.append(value);
            }
        }
        sb.append("</");
        sb.append(tag);
        // Each wrapped element ends with a newline.
        sb.append(">\n");
        return sb.toString();
    }
}
