/*
 * Paging request for the farmers of one truck, by page size and number.
 */
package obrenex.osi.com.obrenex.model;

public class FarmersRequest {

    public int truckId;
    public int pageSize;
    public int pageNumber;
}
