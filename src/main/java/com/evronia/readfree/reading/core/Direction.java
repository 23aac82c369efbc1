/*
 * Direction value: NONE when there is none, otherwise LEFT or RIGHT.
 */
package com.evronia.readfree.reading.core;

public enum Direction {
    NONE, LEFT, RIGHT
}
