/*
 * Declares storage of per-collection-point procurement records: saving one, looking up by shipment
 * and point, listing by truck or verified status, checking presence and deleting a point.
 */
package obrenex.osi.com.obrenex.db.dao;

import java.util.List;

import obrenex.osi.com.obrenex.model.ProcurementMain;
import obrenex.osi.com.obrenex.model.Procurement_table;

public interface ProcurementDao {
    long saveProcurementData(Procurement_table procurement);
    List<Procurement_table> getProcurementsInfoByShipmentCollId(int shipmentId, int collectionId);
    List<ProcurementMain> getProcurementsByTruckId(int truckId);
    List<ProcurementMain> getProcurementsVerified();
    boolean getShipmentInsertedStatus(int truckId);
    int clearProcurementList(int truckId, int collectionId);
}
