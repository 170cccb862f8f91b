/*
 * Checks XMLHelp's DOM readers, its text-to-value converters and its XML writers on small parsed
 * documents. The readers differ in depth: some search all descendants and some only direct
 * children, and the required ones throw XMLDeserializeException when nothing matches. The
 * converters read dates and times as UTC and treat 1 as true but the word true as false.
 */
package com.solretix.util.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLHelpTest {

    /**
     * Parses XML text to its root element, as CentinelResponse does with an answer.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void readsValuesFromAnElement() throws Exception {
        // Two item children, the second holding text plus a sub element, tell the text readers
        // apart.
        Element order = parse("<order id='7'><item>a</item><item>b<sub>c</sub></item><total>12</total></order>");
        assertEquals("7", XMLHelp.getRequiredAttribute(order, "id"));
        // sub is a grandchild here, so getSingleElementText searches below direct children.
        assertEquals("c", XMLHelp.getSingleElementText(order, "sub"));
        // Each item's full text, descendants included, so the second gives bc.
        assertArrayEquals(new String[] {"a", "bc"}, XMLHelp.getChildrenTextArray(order, "item"));
        // immediate text only, unlike getText
        assertEquals("b", XMLHelp.getChildText(XMLHelp.getRequiredFirstChildElements(order, "item").item(1)));
        assertEquals("12", XMLHelp.getRequiredFirstChildText(order, "total"));
    }

    @Test
    public void requiredValuesThrowWhenMissing() throws Exception {
        Element order = parse("<order><item><sub>c</sub></item></order>");
        assertThrows(XMLDeserializeException.class, () -> XMLHelp.getRequiredAttribute(order, "id"));
        // sub is a grandchild, not a child
        assertThrows(XMLDeserializeException.class, () -> XMLHelp.getRequiredFirstChild(order, "sub"));
        assertThrows(XMLDeserializeException.class, () -> XMLHelp.getRequiredFirstChildElements(order, "total"));
    }

    @Test
    public void convertsTextToTypedValues() throws Exception {
        assertEquals(12, XMLHelp.getIntValue("12"));
        // Empty text falls back to the given default.
        assertEquals(5, XMLHelp.getIntValue("", 5));
        assertTrue(XMLHelp.getBooleanValue("1"));
        assertFalse(XMLHelp.getBooleanValue("true"));
        Date date = XMLHelp.getDateValue("2001-7-4");
        // Midnight UTC of that date, read from a month written without its leading zero.
        assertEquals(994204800000L, date.getTime());
        // 13:05:09 adds 47,109,000 ms to midnight, since 13×3600 + 5×60 + 9 is 47,109 seconds.
        assertEquals(994251909000L, XMLHelp.getTimeValue(date, "13:05:09").getTime());
        assertEquals(994251909000L, XMLHelp.getDateTimeValue("2001-07-04", "13:05:09").getTime());
        // Output pads month and day to two digits.
        assertEquals("2001-07-04", XMLHelp.getXMLDateString(date));
        // Slashes in a date, dashes in a time and a time without colons all throw ParseException.
        assertThrows(ParseException.class, () -> XMLHelp.getDateValue("2001/07/04"));
        assertThrows(ParseException.class, () -> XMLHelp.getTimeValue(date, "13-05"));
        assertThrows(ParseException.class, () -> XMLHelp.getDateTimeValue("2001-07-04", "1305"));
    }

    @Test
    public void writesEscapedText() throws Exception {
        // Markup characters become entities, and é becomes a numeric character reference.
        assertEquals("a&amp;b&lt;c&#233;", XMLHelp.getXMLString("a&b<c\u00e9"));
        // An emoji held as a surrogate pair survives writing and parsing as the same character.
        assertEquals("\ud83d\ude00", parse(XMLHelp.wrapTag("t", "\ud83d\ude00")).getTextContent());
        // wrapTag escapes by default and ends the element with a newline.
        assertEquals("<t>x&lt;y</t>\n", XMLHelp.wrapTag("t", "x<y"));
        // Passing false writes the text as markup, unescaped.
        assertEquals("<t>x<y/></t>\n", XMLHelp.wrapTag("t", "x<y/>", false));
        // A null value gives an empty element.
        assertEquals("<t></t>\n", XMLHelp.wrapTag("t", null));
    }
}
