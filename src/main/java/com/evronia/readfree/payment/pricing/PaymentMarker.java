/*
 * Empty marker interface; declares no methods for implementers to provide.
 */
package com.evronia.readfree.payment.pricing;

public interface PaymentMarker {
}
