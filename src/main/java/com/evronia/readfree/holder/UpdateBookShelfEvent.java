package com.evronia.readfree.holder;

/**
 * Asks the shelf to reload its read records.
 */
public class UpdateBookShelfEvent {

}
