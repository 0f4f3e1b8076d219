/*
 * Declares storage of shipments: saving one or many, checking whether one is stored, and updating
 * a record or only its status. It also covers listing all shipments or those with either of two
 * statuses, reading one JSON record by type and route, and several bulk or selective deletions.
 */
package obrenex.osi.com.obrenex.db.dao;

import java.util.ArrayList;
import java.util.List;

import obrenex.osi.com.obrenex.model.JsonObjectModel;
import obrenex.osi.com.obrenex.model.Shipment;

public interface ShipmentDao {
    long saveJsonObject(Shipment shipment);
    long saveShipmentJsonObject(Shipment shipment);
    int saveJsonObjects(List<Shipment> shipments);
    Boolean hasShipmentData(Shipment shipment);
    int updateJsonObject(JsonObjectModel jsonObjectModel);
    ArrayList<Shipment> getAllJsonObjects();
    ArrayList<Shipment> getAllTrucksDataByStatus(String status1, String status2);
    JsonObjectModel getJsonObjectInfo(String type, int routeId);
    int updateShipment(Shipment shipment);
    /**
     * The tests pass a shipment id as routeId, for example updateStatus("Verified", 101).
     */
    int updateStatus(String status, int routeId);
    int savedTravelListDelete();
    int clearShipments();
    int clearSavedShipments();
    int clearSavedShipmentsByIds(Shipment shipment);
    int deleteSynchronisedRecords();
}
