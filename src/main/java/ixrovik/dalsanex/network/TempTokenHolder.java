package ixrovik.dalsanex.network;

/**
 * Gives a temporary (tourist) token when the account has none. TokenInterceptor asks it before a
 * request would go out without a token.
 */
public interface TempTokenHolder {

    /**
     * Registers a tourist account and returns its token, or "" when that fails.
     */
    String autoRegister();
}
