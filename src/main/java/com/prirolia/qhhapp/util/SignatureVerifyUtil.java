/*
 * Checks RSA signatures against one public key that is decoded once when the object is built. Each
 * call to verifySignature builds its own verifier.
 */
package com.prirolia.qhhapp.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifyUtil {
    private PublicKey publicKey;

    public SignatureVerifyUtil(byte[] encodedPublicKeyData) {
        try {
            this.publicKey =
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedPublicKeyData));
        } catch (GeneralSecurityException e) {
            // Any decoding failure becomes IllegalArgumentException, so an instance only exists
            // once its key has been decoded successfully.
            throw new IllegalArgumentException("Public key data is invalid!");
        }
    }

    public boolean verifySignature(byte[] data, byte[] signature) {
        try {
            // A new Signature is made on every call, so calls share no verifier state. If the
            // algorithm name is not supported, a GeneralSecurityException is thrown and caught
            // below.
            Signature sigVerifier = Signature.getInstance("SHA1withRSAEncryption");
            sigVerifier.initVerify(this.publicKey);
            sigVerifier.update(data);
            return sigVerifier.verify(signature);
        } catch (GeneralSecurityException e) {
            // An unsupported algorithm, a bad key and a failed check all come back as false.
            return false;
        }
    }
}
