package com.evronia.readfree.holder;

/**
 * Posted by the share button on the reader page. As a ShareReadEvent it starts the share.
 */
public class MarkerR extends ShareReadEvent {

}
