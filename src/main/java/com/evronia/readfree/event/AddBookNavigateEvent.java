package com.evronia.readfree.event;

import com.evronia.readfree.holder.SwitchToStoreTabEvent;

/**
 * Posted after the shelf's add item is tapped. As a SwitchToStoreTabEvent it switches the home
 * page to the store tab.
 */
public class AddBookNavigateEvent extends SwitchToStoreTabEvent {

}
