/*
 * Container for offline users and per-role permissions; both lists start empty rather than null
 * when constructed.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineUsersMain implements Serializable{

    public static final long serialVersionUID = 1L;

    public List<OfflineUser> usersData=new ArrayList<>();
    public List<Permissions> permissionsList=new ArrayList<>();
}
