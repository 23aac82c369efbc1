/*
 * Declares an empty interface; implementing it requires no methods at all.
 */
package com.evronia.readfree.base;

public interface BaseMarker {

}
