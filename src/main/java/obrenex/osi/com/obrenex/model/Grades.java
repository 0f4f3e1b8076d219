/*
 * One grade of a crop with its bag, quantity and verification figures, read from JSON with unknown
 * properties ignored.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Grades implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int packingUnits;
    public int no_of_bags;
    public int quantity;
    public int FinalQty;
    public int FinalGradeId;
    /**
     * Starts false, so a grade counts as unvalidated until set.
     */
    public boolean IsValidated=false;
    public String comments;
    public int verifiedUnits;
}
