/*
 * Derives a key of the requested length by chaining HMAC-SHA256, keyed with the password, over the
 * salt and a block counter, and XOR-folding every iteration of each block.
 */
package obrenex.osi.com.obrenex.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 (RFC 8018) with HMAC-SHA256 over raw password bytes.
 */
public class PBKDF2 {

    public static byte[] deriveKey(byte[] password, byte[] salt, int iterations, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(password, "HmacSHA256"));
        int hashLength = mac.getMacLength();
        byte[] key = new byte[length];
        // Rounds up: a length of 40 with 32-byte blocks gives 2 blocks, and a length of 0 gives
        // none, so an empty key.
        int blocks = (length + hashLength - 1) / hashLength;
        for (int block = 1; block <= blocks; block++) {
            mac.update(salt);
            // The block number is appended big-endian in four bytes, counting from 1.
            mac.update(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
            // doFinal resets the Mac while keeping its key, so each call starts a fresh HMAC.
            byte[] u = mac.doFinal();
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            int offset = (block - 1) * hashLength;
            // The last block is cut short: for a length of 40 it copies 40 - 32 = 8 bytes.
            System.arraycopy(t, 0, key, offset, Math.min(hashLength, length - offset));
        }
        return key;
    }
}
