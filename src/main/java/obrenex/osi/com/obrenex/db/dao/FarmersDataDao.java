/*
 * Declares saving a truck's farmer list and reading it back by truck id.
 */
package obrenex.osi.com.obrenex.db.dao;

import java.util.List;

import obrenex.osi.com.obrenex.model.Farmers;

public interface FarmersDataDao {
    long saveAllFarmers(List<Farmers> farmers, int truckId);
    List<Farmers> getAllFarmers(int truckId);
}
