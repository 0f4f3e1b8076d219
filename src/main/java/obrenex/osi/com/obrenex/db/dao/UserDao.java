/*
 * Declares storage of users for offline login: saving one or many, updating, listing, looking up a
 * user or their stored password by username, and clearing.
 */
package obrenex.osi.com.obrenex.db.dao;

import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.model.OfflineUser;

public interface UserDao {
    long saveUser(OfflineUser user);
    long saveUsers(List<OfflineUser> users);
    int updateUser(OfflineUser user);
    ArrayList<OfflineUser> getAllUsers();
    String getPassword(String username);
    OfflineUser getUserInfo(String username);
    int clearUsers();
}
