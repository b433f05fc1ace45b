package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
public class FingerprintAuthenticator {
    public interface AuthListener { void onAuthenticated(); void onFailed(); }
    CancellationSignal cancellationSignal;
    public void startListening(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, AuthListener listener) {}
    public void stopListening() {}
    public void reset() {}
}
