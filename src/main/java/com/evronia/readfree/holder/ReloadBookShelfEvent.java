package com.evronia.readfree.holder;

/**
 * Posted after a read record is saved while reading, so the shelf reloads its records.
 */
public class ReloadBookShelfEvent {

}
