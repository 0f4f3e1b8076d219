/*
 * Login user with credentials, display name and device id, read from JSON with unknown properties
 * ignored.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String userName;
    public String password;
    public String displayName;
    public String deviceId;
}
