/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.evronia.readfree.holder;

public class MarkerM {

}
