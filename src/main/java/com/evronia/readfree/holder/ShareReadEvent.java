package com.evronia.readfree.holder;

/**
 * Asks the reader to share the book being read.
 */
public class ShareReadEvent {

}
