/*
 * Token response fields read from JSON; expires_in, issued and expires are kept as strings, not
 * parsed into numbers or dates.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Serializable {

    public static final long serialVersionUID = 1L;

    public String access_token;
    public String token_type;
    public String expires_in;
    public String username;
    public String issued;
    public String expires;
}
