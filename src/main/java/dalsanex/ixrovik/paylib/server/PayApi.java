package dalsanex.ixrovik.paylib.server;

/**
 * Marks the classes that talk to the order and payment server.
 */
public interface PayApi {
}
