/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package dalsanex.ixrovik.commonlib.account;

public class EmptyAccountStub {
}
