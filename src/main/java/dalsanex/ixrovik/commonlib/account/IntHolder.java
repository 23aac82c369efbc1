/*
 * Mutable int box with a public field; the constructor requires a starting value.
 */
package dalsanex.ixrovik.commonlib.account;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
