/*
 * Plain data holder for a crop and the grades it carries; Jackson fills it from JSON and skips any
 * property without a matching field.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Crop implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public List<Grades> grades;
}
