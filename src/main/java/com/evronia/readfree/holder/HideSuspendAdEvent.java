package com.evronia.readfree.holder;

/**
 * Hides the bottom suspend advert on every page that shows one.
 */
public class HideSuspendAdEvent {

}
