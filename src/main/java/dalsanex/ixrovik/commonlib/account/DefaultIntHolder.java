/*
 * Mutable int box with a public field; the no-argument constructor starts the value at 1.
 */
package dalsanex.ixrovik.commonlib.account;

public class DefaultIntHolder {
    public int value;

    public DefaultIntHolder() {
        this(1);
    }

    public DefaultIntHolder(int value) {
        this.value = value;
    }
}
