package com.evronia.readfree.login.base;

/**
 * Event posted when a password was changed by SMS code; the code screen closes on it.
 */
public class LoginBase {
}
