package com.evronia.readfree.holder;

/**
 * Posted when back is pressed while the home bottom bar is hidden. As a HideBottomEvent it makes
 * the page that hid the bar leave its edit mode.
 */
public class BackPressedEvent extends HideBottomEvent {

}
