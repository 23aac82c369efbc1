/*
 * Event class with no fields or behaviour, identified only by its type.
 */
package dalsanex.ixrovik.commonlib.event;

public class SpareEvent {
}
