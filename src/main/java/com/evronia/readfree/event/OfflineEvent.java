package com.evronia.readfree.event;

/**
 * Posted when the requested content has been taken offline (status 2).
 */
public class OfflineEvent {

}
