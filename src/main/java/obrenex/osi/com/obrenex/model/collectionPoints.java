/*
 * Collection point with a name, a farmer count and a status that starts empty; unknown JSON
 * properties are ignored.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class collectionPoints implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int noOfFarmers;
    public String status="";
}
