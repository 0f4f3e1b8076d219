/*
 * Serializable role with a string id and a name.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;

public class Role implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
