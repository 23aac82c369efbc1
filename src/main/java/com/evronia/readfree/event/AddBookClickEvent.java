package com.evronia.readfree.event;

/**
 * Posted when the add item at the end of the shelf is tapped.
 */
public class AddBookClickEvent {

}
