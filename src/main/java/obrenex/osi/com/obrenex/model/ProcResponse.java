/*
 * Per-farmer success flag for one truck and collection point.
 */
package obrenex.osi.com.obrenex.model;

import java.io.Serializable;

public class ProcResponse implements Serializable{

    public static final long serialVersionUID = 1L;

    public int truckId;
    public int collectionPointId;
    public int farmerId;
    public boolean isSuccess;
}
