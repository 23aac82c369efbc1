/*
 * Callback contract that reports a share outcome as an int status and a message.
 */
package com.evronia.readfree.social.share.callback;

public interface ShareCallback {

    void onShared(int status, String msg);

}
