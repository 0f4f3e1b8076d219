/*
 * Shipment with its collection points and crop, read from JSON with unknown properties ignored.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Shipment {

    public int id;
    public String name;
    /**
     * Stays "Saved" when the JSON carries no status property.
     */
    public String status="Saved";
    public String routeName;
    public String vehicleNo;
    public String travelDate;
    public int farmersCount;
    public List<collectionPoints> collectionPoints;
    public Crop crop;
}
