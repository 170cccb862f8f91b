/*
 * Checks ReaderToString.getString, which reads a Reader to its end into one String, with an
 * optional length limit.
 */
package com.solretix.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class ReaderToStringTest {

    @Test
    public void readsTheWholeText() throws IOException {
        // A limit of 11 equals the text length and is allowed; with a third argument of 3, smaller
        // than the text, the text still comes back whole.
        assertEquals("hello world", ReaderToString.getString(new StringReader("hello world"), 11, 3));
        assertEquals("hello world", ReaderToString.getString(new StringReader("hello world")));
    }

    @Test
    public void rejectsTooLongTextAndBadSizes() {
        // Text one character past the limit throws IOException, while a zero limit or a zero third
        // argument is an argument error.
        assertThrows(IOException.class, () -> ReaderToString.getString(new StringReader("hello world"), 10));
        assertThrows(IllegalArgumentException.class, () -> ReaderToString.getString(new StringReader("x"), 0));
        assertThrows(IllegalArgumentException.class, () -> ReaderToString.getString(new StringReader("x"), 5, 0));
    }
}
