/*
 * Wraps one fingerprint authentication request at a time. startListening makes a fresh
 * cancellation signal and starts the request. It passes each matched finger to the listener's
 * onAuthenticated and each rejected finger to onFailed. stopListening and reset cancel through
 * that same signal, so they only act on the most recent startListening call.
 */
package smart.calculator.gallerylock;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for a finger and tells the listener whether it was recognised.
 */
public class FingerprintAuthenticator {
    public interface AuthListener {
        void onAuthenticated();

        void onFailed();
    }

    /**
     * Replaced on every startListening call, so older requests can no longer be cancelled from
     * here.
     */
    CancellationSignal cancellationSignal;

    public void startListening(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, final AuthListener listener) {
        cancellationSignal = new CancellationSignal();
        // Flags are 0 and the handler is null, so the framework's default looper delivers the
        // callbacks; a rejected finger does not end the request, and later fingers are still
        // reported.
        manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailed();
            }
        }, null);
    }

    public void stopListening() {
        cancellationSignal.cancel();
    }

    /** Ends a listening still running, before startListening begins a new one. */
    public void reset() {
        // Skips the call when stopListening has already cancelled this signal.
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
