/*
 * Employee record that Jackson fills from JSON, ignoring unknown properties. The class also
 * implements Serializable, so it can be passed as a serialized object.
 */
package obrenex.osi.com.obrenex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmployeeMain implements Serializable {

    public static final long serialVersionUID = 1L;

    //region schema fields
    public Long empId;
    public Long empRegId;
    public Long empMgr;
    public String empDesignation;
    public String empName;
    public String empGender;
    public String empEmail;
    public BigDecimal empMobile;
    public String empPassword;
    public Date empDob;
    public Long empRoleId;
    public String empAvatar;
    public String empFirstname;
    public String empLastname;
    //endregion schema fields

    //region non schema fields
    public boolean isPresent;
    public String remarks;
    //endregion non schema fields

}
