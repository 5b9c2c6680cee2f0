/*
 * Relays each fingerprint framework callback to the handler it was given, as a message, so
 * FingerprintCheckActivity handles every outcome on that handler's thread. Error and help codes
 * travel in arg1, while success and failure carry only the message code. With a null handler,
 * every callback is dropped.
 */
package com.plugin.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

public class MyAuthCallback extends FingerprintManager.AuthenticationCallback {
    private Handler handler = null;

    public MyAuthCallback(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        if (handler != null) {
            handler.obtainMessage(FingerprintCheckActivity.MSG_AUTH_ERROR, errMsgId, 0).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        if (handler != null) {
            handler.obtainMessage(FingerprintCheckActivity.MSG_AUTH_HELP, helpMsgId, 0).sendToTarget();
        }
    }


    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (handler != null) {
            // The AuthenticationResult object is not forwarded; the message code is all the
            // receiver gets.
            handler.obtainMessage(FingerprintCheckActivity.MSG_AUTH_SUCCESS).sendToTarget();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (handler != null) {
            handler.obtainMessage(FingerprintCheckActivity.MSG_AUTH_FAILED).sendToTarget();
        }
    }

}
