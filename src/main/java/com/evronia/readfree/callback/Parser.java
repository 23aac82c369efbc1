/*
 * Generic contract that turns a text input into a value of type T.
 */
package com.evronia.readfree.callback;

public interface Parser<T> {
    T parse(String text);
}
