/*
 * Defines a single no-argument callback for when something completes.
 */
package com.evronia.readfree.callback;

public interface CompleteListener {
    void onComplete();
}
