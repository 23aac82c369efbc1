package com.evronia.readfree.holder;

/**
 * Posted after a record from the server is saved. As an UpdateBookShelfEvent it makes the shelf
 * reload its records.
 */
public class HistoryUpdateMarker extends UpdateBookShelfEvent {

}
