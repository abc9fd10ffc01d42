/*
 * Verifies a store purchase on the device. It decodes the Base64 X.509 RSA public key, then checks
 * the Base64 signature over the purchase JSON's bytes with SHA1withRSA. A key that won't decode
 * reaches the caller as an IOException. A bad or undecodable signature is only logged and gives
 * false.
 */
package com.zaltalix.linegame.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltalix.linegame.utils.LogUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the key that signs this app's purchases.
 */
class Security {

    private static final String TAG = "Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private Security() {
    }

    /**
     * True only when signature (Base64) is a valid signature of signedData under the Base64 X.509
     * RSA public key. Empty data or signature, or a wrong signature, gives false.
     *
     * @throws IOException when the key can't be decoded
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // This check runs before the key is decoded, so empty data or an empty signature returns
        // false even when the key is bad.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogUtil.w(TAG, "verifyPurchase() Purchase data or signature is missing.");
            return false;
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input. The catch turns
            // that, and any key-spec failure, into an IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // getBytes() uses the platform default charset, which is UTF-8 on Android. The signer
            // must have signed the same bytes, as BillingTest does with data.getBytes().
            verifier.update(signedData.getBytes());
            // A well-formed signature made over different data gives false here rather than an
            // exception.
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature that is not valid Base64 also ends here, because Base64.decode throws
            // IllegalArgumentException.
            LogUtil.w(TAG, "verify() Signature verification failed: " + e);
            return false;
        }
    }
}
