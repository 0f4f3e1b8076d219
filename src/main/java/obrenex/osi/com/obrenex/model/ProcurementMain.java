/*
 * Batch of procurements for a truck, collection point and crop, with two member names defaulting
 * to empty strings.
 */
package obrenex.osi.com.obrenex.model;

import java.util.List;

public class ProcurementMain {

    public int truckId;
    public int collectionid;
    public int cropId;
    public String member1="";
    public String member2="";
    public List<Procurement> procurements;
}
