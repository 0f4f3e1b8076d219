/*
 * Farmer record mapped from JSON by Jackson, which drops unknown properties; it also implements
 * Serializable.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Farmers implements Serializable{

    public static final long serialVersionUID = 1L;

    public int id;
    public String obrenexId;
    public int farmerId;
    public String fullName;
    public String fatherName;
    public String mobileNo;
    public String villageName;
    public String localVillageName;
    /**
     * Starts as an empty string rather than null, so it stays non-null when the JSON leaves this
     * property out.
     */
    public String macsId="";
    public String localFullName;
    public String localFatherName;
    public String comboId;
}
