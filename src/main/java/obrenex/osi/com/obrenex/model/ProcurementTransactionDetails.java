/*
 * Per-grade quantities for a procurement, farmer-reported against final values; every field starts
 * at zero, false or empty.
 */
package obrenex.osi.com.obrenex.model;

public class ProcurementTransactionDetails {

    public int id;
    public int GradeId=0;
    public int FarmerQty=0;
    public int FinalQty=0;
    public int FinalGradeId=0;
    public int TotalUnits=0;
    public boolean IsValidated=false;
    public String comments="";
    public int verifiedUnits=0;
}
