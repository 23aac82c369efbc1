/*
 * Checked exception that carries a public integer status alongside its detail message.
 */
package com.evronia.readfree.exception;

/**
 * 自定义错误
 */
public class CustomerException extends Exception {

    public int status;

    public CustomerException(int status, String detailMessage) {
        super(detailMessage);
        this.status = status;
    }
}
