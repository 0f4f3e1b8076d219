/*
 * Checks, through a ShipmentDaoImpl built on the Robolectric application, which stored shipments
 * the DAO lists, deletes and looks up, by travel day and status. Each test stores rows with save,
 * queries the DAO, and compares the returned ids, joined by ids, with an expected string.
 */
package obrenex.osi.com.obrenex;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.model.JsonObjectModel;
import obrenex.osi.com.obrenex.model.Shipment;

import static org.junit.Assert.assertEquals;

/** The stored shipment list: synchronised trucks stay listed only on their travel day. */
public class ShipmentRulesTest extends AppTestSupport {

    /**
     * Formatted once, when the class loads, so today's rows share the yyyy-MM-dd prefix the DAO
     * compares against the fixed past day 2020-01-31.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Stores shipments given as {id, travel day, status}. */
    private static ShipmentDaoImpl save(String[][] rows) {
        ShipmentDaoImpl dao = new ShipmentDaoImpl(RuntimeEnvironment.getApplication());
        for (String[] row : rows) {
            Shipment shipment = new Shipment();
            shipment.id = Integer.parseInt(row[0]);
            shipment.name = "Truck " + row[0];
            // A day such as 2020-01-31 becomes 2020-01-31T06:30:00, the exact string the third
            // test expects back as the info date.
            shipment.travelDate = row[1] + "T06:30:00";
            shipment.status = row[2];
            dao.saveJsonObject(shipment);
        }
        return dao;
    }

    private static String ids(Iterable<Shipment> shipments) {
        StringBuilder listed = new StringBuilder();
        for (Shipment shipment : shipments) {
            // Ids are joined without a separator, in the order the DAO returns them, so shipments
            // 1 and 3 read "13".
            listed.append(shipment.id);
        }
        return listed.toString();
    }

    @Test
    public void synchronisedShipmentsOfOtherDaysAreNotListed() {
        ShipmentDaoImpl dao = save(new String[][]{{"1", TODAY, "Synchronised"}, {"2", "2020-01-31", "Synchronised"}, {"3", "2020-01-31", "Verified"}});
        assertEquals("13", ids(dao.getAllJsonObjects()));
    }

    @Test
    public void earlierDaysShipmentsNotInWorkAreDeleted() {
        ShipmentDaoImpl dao = save(new String[][]{{"1", TODAY, "Synchronised"}, {"2", "2020-01-31", "Synchronised"}, {"3", "2020-01-31", "Verified"}, {"4", "2020-01-31", "Downloaded"}});
        dao.deleteSynchronisedRecords();
        // After the delete, only today's synchronised row 1 is expected. The past day's
        // synchronised row 2 and downloaded row 4 are gone, while the verified row 3 stays.
        assertEquals("1", ids(dao.getAllTrucksDataByStatus("Synchronised", "Downloaded")));
        assertEquals("3", ids(dao.getAllTrucksDataByStatus("Verified", "Verified")));
    }

    @Test
    public void shipmentInfoIsFoundByTypeAndId() {
        ShipmentDaoImpl dao = save(new String[][]{{"1", TODAY, "Saved"}, {"2", "2020-01-31", "Saved"}});
        JsonObjectModel info = dao.getJsonObjectInfo("shipment", 2);
        assertEquals(2, info.id);
        assertEquals("2020-01-31T06:30:00", info.date);
    }
}
