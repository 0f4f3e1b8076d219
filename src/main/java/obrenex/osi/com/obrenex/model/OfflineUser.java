/*
 * Serializable user record for offline use, carrying credentials, a permission string and a nested
 * Role.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;

public class OfflineUser implements Serializable{

    public static final long serialVersionUID = 1L;

    public String id;
    public String userName;
    public String password;
    public String permissions;
    public String displayName;
    public int _id;
    public Role role;
}
