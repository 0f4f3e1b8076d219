package obrenex.osi.com.obrenex;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import obrenex.osi.com.obrenex.db.impl.ShipmentDaoImpl;
import obrenex.osi.com.obrenex.model.Shipment;

import static org.junit.Assert.assertEquals;

/** The stored shipment list: synchronised trucks stay listed only on their travel day. */
public class ShipmentRulesTest extends AppTestSupport {

    @Test
    public void synchronisedShipmentsOfOtherDaysAreNotListed() {
        ShipmentDaoImpl dao = new ShipmentDaoImpl(RuntimeEnvironment.getApplication());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[][] rows = {{"1", today, "Synchronised"}, {"2", "2020-01-31", "Synchronised"}, {"3", "2020-01-31", "Verified"}};
        for (String[] row : rows) {
            Shipment shipment = new Shipment();
            shipment.id = Integer.parseInt(row[0]);
            shipment.name = "Truck " + row[0];
            shipment.travelDate = row[1] + "T06:30:00";
            shipment.status = row[2];
            dao.saveJsonObject(shipment);
        }
        StringBuilder listed = new StringBuilder();
        for (Shipment shipment : dao.getAllJsonObjects()) {
            listed.append(shipment.id);
        }
        assertEquals("13", listed.toString());
    }
}
