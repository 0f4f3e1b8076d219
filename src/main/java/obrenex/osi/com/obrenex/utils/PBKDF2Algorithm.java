package obrenex.osi.com.obrenex.utils;

import android.util.Base64;

import java.util.Arrays;

/**
 * Checks passwords against a Base64 hash laid out as a one-byte marker, three 32-bit big-endian
 * header fields, the salt, and then the subkey.
 */
public class PBKDF2Algorithm {

    public static final String PBKDF2_ALGORITHM = "PBKDF2withHmacSHA256";


    /**
     * The iterCount of 0 passed in is overwritten by the value read from the header.
     */
    public static Boolean verifyPassword(String password, String hashedpwd) {
        byte[] decodedString = Base64.decode(hashedpwd, Base64.DEFAULT);
        return VerifyHashedPasswordV3(decodedString, password, 0);
    }

    /**
     * Reads 4 bytes as a big-endian int, e.g. 00 00 27 10 gives 10000. Needs offset + 3 to be
     * within the buffer.
     */
    private static int ReadNetworkByteOrder(byte[] buffer, int offset) {
        return (((buffer[offset + 0] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16) | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff));
    }

    private static Boolean VerifyHashedPasswordV3(byte[] hashedPassword, String password, int iterCount) {

        int saltLength = 0;
        int subkeyLength = 0;

        try {
            // Header at offset 1 holds the PRF identifier, which is not used here.
            ReadNetworkByteOrder(hashedPassword, 1);

            // The iteration count sits at bytes 5 to 8.
            iterCount = ReadNetworkByteOrder(hashedPassword, 5);

            // The salt length sits at bytes 9 to 12, so the salt starts at byte 13.
            saltLength = ReadNetworkByteOrder(hashedPassword, 9);

            // Salts shorter than 16 bytes are rejected. Negative lengths are rejected too.
            if (saltLength < 128 / 8) {
                return false;
            }

            byte[] salt = new byte[saltLength];

            System.arraycopy(hashedPassword, 13, salt, 0, salt.length);

            // The length of the subkey is the total length minus 13 (header) minus
            // the length of the salt.
            subkeyLength = hashedPassword.length - 13 - salt.length;

            if (subkeyLength < 128 / 8) {
                return false;
            }

            byte[] expectedSubkey = new byte[subkeyLength];

            // Obtain the stored subkey.
            System.arraycopy(hashedPassword, 13 + salt.length, expectedSubkey, 0, expectedSubkey.length);

            // Compute a subkey using the same parameters and compare against the stored subkey.
            byte[] actualSubkey = PBKDF2.deriveKey(password.getBytes(), salt, iterCount, subkeyLength);

            // Arrays.equals returns at the first differing byte, so the time it takes depends on
            // where the mismatch falls.
            return Arrays.equals(actualSubkey, expectedSubkey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }
}
