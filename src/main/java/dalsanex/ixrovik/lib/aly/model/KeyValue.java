/*
 * Mutable holder pairing one string key with one string value.
 */
package dalsanex.ixrovik.lib.aly.model;

public class KeyValue {

	public String key;
	public String value;
	public KeyValue(String k, String v) {
		key = k;
		value = v;
	}
}
