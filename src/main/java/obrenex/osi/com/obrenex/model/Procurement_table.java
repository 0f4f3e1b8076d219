/*
 * Row holding a procurement JSON payload, keyed by combo id, shipment and collection point.
 */
package obrenex.osi.com.obrenex.model;

public class Procurement_table {

    public int id;
    public String combo_id;
    public int shipmentId;
    public int collectionPointId;
    public String jsonObject;
}
