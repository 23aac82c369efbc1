package com.evronia.readfree.holder;

/**
 * Posted when the bottom suspend advert is dismissed. As a HideBottomAdEvent (and so a
 * HideSuspendAdEvent) it hides the advert on the other pages too.
 */
public class MarkerI extends HideBottomAdEvent {

}
