package com.evronia.readfree.holder;

/**
 * Asks the page that hid the home bottom bar to show it again and leave its edit mode.
 */
public class HideBottomEvent {

}
