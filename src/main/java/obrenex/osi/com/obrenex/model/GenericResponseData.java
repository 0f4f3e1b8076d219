/*
 * Status code and message pair read from JSON; Jackson ignores any other properties in the
 * payload.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResponseData implements Serializable {

    public static final long serialVersionUID = 1L;

    public int statusCode;
    public String message;

}
