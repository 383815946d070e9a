/*
 * Checks that signedData was signed with the private half of the given public key and answers a
 * plain boolean instead of throwing.
 */
package app.billing2;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies a purchase's signature with the app's base64 RSA public key (SHA1withRSA).
 */
class SignatureVerifier {

    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key string must be base64 of an X.509 public key encoding.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
