/*
 * Permission strings for one role id; the list starts empty, so callers can add to it without a
 * null check.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Permissions implements Serializable {

    public static final long serialVersionUID = 1L;

    public String roleId;
    public List<String> permissions = new ArrayList<>();
}
