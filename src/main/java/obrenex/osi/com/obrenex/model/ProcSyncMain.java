/*
 * Sync payload for one truck and crop, grouping procurements by collection point; the list starts
 * empty.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcSyncMain implements Serializable {

    public static final long serialVersionUID = 1L;

    public int truckId;
    public int cropId;
    public List<SyncColPoints> CollectionPoints = new ArrayList<>();
}
