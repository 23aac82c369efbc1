package com.evronia.readfree.event;

/**
 * Posted when a chapter's free-limit end time is cleared, so the detail page stops showing it.
 */
public class FreeLimitClearEvent {

}
