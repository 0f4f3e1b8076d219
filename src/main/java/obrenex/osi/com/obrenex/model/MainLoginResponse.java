/*
 * Groups a login token with the role id and its permission strings.
 */
package obrenex.osi.com.obrenex.model;

import java.util.List;

public class MainLoginResponse {

    public LoginResponse token;
    public String roleId;
    public List<String> permissions;
}
