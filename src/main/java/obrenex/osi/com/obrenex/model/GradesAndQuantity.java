/*
 * Serializable, Jackson-annotated type that declares no fields beyond its serial version id.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAndQuantity implements Serializable {

    public static final long serialVersionUID = 1L;
}
