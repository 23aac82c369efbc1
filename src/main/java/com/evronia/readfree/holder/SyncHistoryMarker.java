package com.evronia.readfree.holder;

/**
 * Posted after local records are merged into the synced ones. As an UpdateBookShelfEvent it makes
 * the shelf reload its records.
 */
public class SyncHistoryMarker extends UpdateBookShelfEvent {

}
