/*
 * Collection point in a sync payload, with its procurements and verifier names; both lists start
 * empty.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyncColPoints implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public List<Procurement> procurements = new ArrayList<>();
    public List<String> procurementVerifiers = new ArrayList<>();
}
