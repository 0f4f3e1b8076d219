/*
 * Keeps a JSON payload as raw text in jsonObject, beside descriptive fields; Jackson ignores
 * unknown properties when reading it.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonObjectModel implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String date;
    public String type;
    public String jsonObject;
    public String status;
    public int farmers_count;
}
