/*
 * Builds the cipher that fingerprint authentication unlocks. The constructor opens the
 * AndroidKeyStore. buildCryptoObject then creates an AES/CBC/PKCS7 cipher for encryption and wraps
 * it in a FingerprintManagerCompat.CryptoObject. The key comes from getKey, which creates the key
 * only when the alias is absent and requires user authentication for each use. When the stored key
 * is permanently invalidated, the entry is deleted and initialisation is retried once with a newly
 * generated key.
 */
package fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Builds the CryptoObject for fingerprint authentication: an AES cipher whose key lives in the
 * AndroidKeyStore and may only be used after the user authenticates.
 */
@TargetApi(Build.VERSION_CODES.M)
public class CryptoObjectHelper {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_NAME = "com.allerel.cn.financial.fingerprint_key";
    /**
     * Block mode and padding must match those allowed in getKey's KeyGenParameterSpec, or
     * cipher.init rejects the key.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final KeyStore keyStore;

    public CryptoObjectHelper() throws Exception {
        keyStore = KeyStore.getInstance(KEYSTORE);
        // A keystore must be loaded before any alias lookup; AndroidKeyStore takes no input
        // stream, hence null.
        keyStore.load(null);
    }

    public FingerprintManagerCompat.CryptoObject buildCryptoObject() throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            // getKey may generate the key here on first use, so the first call can be slower than
            // later ones.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
        } catch (KeyPermanentlyInvalidatedException e) {
            // A fingerprint was added or the lock screen removed since the key was made.
            keyStore.deleteEntry(KEY_NAME);
            // After deleteEntry the alias is gone, so getKey generates a fresh key; if this second
            // init also fails, the exception propagates to the caller.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
        }
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }

    private SecretKey getKey() throws Exception {
        if (!keyStore.containsAlias(KEY_NAME)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            keyGenerator.generateKey();
        }
        // AndroidKeyStore keys have no password, so null is passed; the entry is known to exist at
        // this point, either found or just generated.
        return (SecretKey) keyStore.getKey(KEY_NAME, null);
    }
}
