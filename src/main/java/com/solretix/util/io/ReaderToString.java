/*
 * Reads a Reader to its end into a String in buffer-sized chunks. It throws IOException once the
 * total read exceeds a character cap. The shorter overloads default the cap to Integer.MAX_VALUE
 * and the buffer to 2048 chars.
 */
package com.solretix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * A utility method that converts from a Reader to a String.
 */
public class ReaderToString {
	
	public static final int DEFAULT_BUFFER_SIZE = 2048;
	public static final int MAX_RETURN_SIZE = Integer.MAX_VALUE;
	
	public static String getString(Reader reader) throws IOException, IllegalArgumentException {
		return getString(reader,MAX_RETURN_SIZE);
	}
	
	public static String getString(Reader reader, int maxChars) throws IOException, IllegalArgumentException {
		return getString(reader,maxChars,DEFAULT_BUFFER_SIZE);
	}
	
	public static String getString(Reader reader, int maxChars, int bufferSize) throws IOException, IllegalArgumentException {
		StringWriter strWriter = new StringWriter();
		
		if (maxChars < 1) throw new IllegalArgumentException("maxChars must be greater than zero");
		if (bufferSize < 1) throw new IllegalArgumentException("bufferSize must be greater than zero");
		int charsBufferSize = bufferSize;
		// The buffer never needs to be larger than the cap itself.
		if (maxChars < bufferSize) charsBufferSize = maxChars;
		
		char[] buffer = new char[charsBufferSize];
		int charsRead = 0;
		int totalCharsRead = 0;
		
		while(charsRead >= 0) {
			charsRead = reader.read(buffer);
			
			if (charsRead != -1) strWriter.write(buffer, 0, charsRead);
			// At end of stream charsRead is -1, which lowers the total by one before the loop
			// exits. With maxChars 5 and buffer 5, a 6-char stream reads 5 and then 1, so the
			// total of 6 exceeds 5 and the method throws.
			totalCharsRead += charsRead;
			
			if (totalCharsRead > maxChars) throw new IOException("Stream longer than maxChars ["+maxChars+"]");
		}
		
		return strWriter.toString();
	}
}
