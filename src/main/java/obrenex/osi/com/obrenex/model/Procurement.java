/*
 * One farmer's procurement with its grade-level transaction details. String fields default to
 * empty, flags to false and collectionId to zero, and Jackson ignores unknown properties.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Procurement implements Serializable {

    public static final long serialVersionUID = 1L;

    public int farmerId;
    public int truckId;
    public String cropId="";
    public String fullName="";
    public String localFullName="";
    public String obrenexId="";
    public String procurementDateTime="";
    public int collectionId=0;
    public String collectionName="";
    public String macsId;
    public boolean IsValidated=false;
    public String contactNo="";
    public boolean isSelected=false;
    /**
     * Has no initializer, unlike most fields here, so it stays null until assigned or read from
     * JSON.
     */
    public List<ProcurementTransactionDetails> procurementTransactionDetails;
}
