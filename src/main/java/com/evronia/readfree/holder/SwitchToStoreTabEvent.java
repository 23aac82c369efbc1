package com.evronia.readfree.holder;

/**
 * Switches the home page to the store tab.
 */
public class SwitchToStoreTabEvent {

}
