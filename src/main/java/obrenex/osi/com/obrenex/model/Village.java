/*
 * Village record whose ids are kept as strings; Jackson skips unknown JSON properties when filling
 * it.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Village implements Serializable {

    public static final long serialVersionUID = 1L;

    public String VillageId;
    public String Name;
    public String MandalId;
}
