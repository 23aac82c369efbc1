package com.evronia.readfree.holder;

/**
 * Empty class with no fields or methods; it carries no state.
 */
public class MarkerI {

}
