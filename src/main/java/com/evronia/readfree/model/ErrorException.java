/*
 * Carries an error category and optional text as a Throwable. The text goes into the public
 * message field and is not passed to the Throwable constructor. The String-only constructor sets
 * the category to CUSTOM.
 */
package com.evronia.readfree.model;

/**
 * 异常类型
 */
public class ErrorException extends Throwable {
    public Error  error;
    public String message;

    public ErrorException(Error error) {
        this.error = error;
    }

    public ErrorException(Error error, String message) {
        this.error = error;
        this.message = message;
    }

    public ErrorException(String message) {
        this.error = Error.CUSTOM;
        this.message = message;
    }

    public enum Error {
        NETWORK,
        SYSTEM,
        CUSTOM
    }
}
