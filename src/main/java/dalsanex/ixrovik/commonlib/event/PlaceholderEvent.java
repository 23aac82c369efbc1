/*
 * Empty event class with no fields; instances carry only their type.
 */
package dalsanex.ixrovik.commonlib.event;

public class PlaceholderEvent {
}
