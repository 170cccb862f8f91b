package com.solretix.util.xml;

/**
 * Unchecked, so callers are not forced to declare it when a required attribute or element is
 * missing.
 */
public class XMLDeserializeException extends RuntimeException {

    /**
     * Public constructor.
     * 
     * @param s String
     */
    public XMLDeserializeException(String s) {
        super(s);
    }
}
