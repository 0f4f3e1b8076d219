/*
 * Serializable request carrying one encrypted key string.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;

public class TokenRequest implements  Serializable{

    public static final long serialVersionUID = 1L;

    public String encryptedKey;
}
