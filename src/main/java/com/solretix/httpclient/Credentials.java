package com.solretix.httpclient;

/**
 * This interface serves as a tagging interface for all classes describing an 
 * authentication scheme.  They may be plugged into authentication and
 * authorization routines.
 */
public interface Credentials {
    
 }
