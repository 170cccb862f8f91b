package com.solretix.httpclient;

/**
 * An interface to be used by classes that allow notification when content
 * has been consumed or the object/ stream is closed. 
 */
interface ResponseConsumedWatcher {

  /**
   * Indicate a response has been utilized and is no longer needed.
   * Generally, implementers will close any resources associated with
   * handling the response.
   * 
   */
  void responseConsumed();

  
}
