package com.evronia.readfree.holder;

/**
 * Hides the bottom suspend advert. As a HideSuspendAdEvent it also reaches those subscribers.
 */
public class HideBottomAdEvent extends HideSuspendAdEvent {

}
