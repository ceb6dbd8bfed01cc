/*
 * Carries a user's login data as bound from JSON: key, name, department, occupation, master
 * property code and name, user id, a nested UserRightsOptions object and a barcode-capture flag.
 * Jackson maps each field through its @JsonProperty key, and plain getters and setters expose the
 * values without checks.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Properties in the input with no matching field are ignored instead of failing the binding. When
 * the object is written out, properties still at their default value, which is null for every
 * field here, are left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class LoginUser {

    @JsonProperty("UserKey")
    private String UserKey;
    @JsonProperty("UserName")
    private String UserName;
    @JsonProperty("UserDepartment")
    private String UserDepartment;
    @JsonProperty("UserOccupation")
    private String UserOccupation;
    @JsonProperty("MasterPropertyCode")
    private String MasterPropertyCode;
    @JsonProperty("MasterPropertyName")
    private String MasterPropertyName;
    @JsonProperty("UserID")
    private String UserID;
    /**
     * The JSON key is UserRightsOptions, while the field and its accessors are named UserRights.
     */
    @JsonProperty("UserRightsOptions")
    private UserRightsOptions UserRights;
    /**
     * The accessors for this field are named getCanCaptureBarcodes and setCanCaptureBarcodes,
     * without "Items", while the JSON key on the field keeps the full name.
     */
    @JsonProperty("CanCaptureItemsBarcodes")
    private Boolean CanCaptureItemsBarcodes;

    public UserRightsOptions getUserRights() {
        return UserRights;
    }

    public void setUserRights(UserRightsOptions UserRights) {
        this.UserRights = UserRights;
    }

    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String UserKey) {
        this.UserKey = UserKey;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserDepartment() {
        return UserDepartment;
    }

    public void setUserDepartment(String UserDepartment) {
        this.UserDepartment = UserDepartment;
    }

    public String getUserOccupation() {
        return UserOccupation;
    }

    public void setUserOccupation(String UserOccupation) {
        this.UserOccupation = UserOccupation;
    }

    public String getMasterPropertyCode() {
        return MasterPropertyCode;
    }

    public void setMasterPropertyCode(String MasterPropertyCode) {
        this.MasterPropertyCode = MasterPropertyCode;
    }

    public String getMasterPropertyName() {
        return MasterPropertyName;
    }

    public void setMasterPropertyName(String MasterPropertyName) {
        this.MasterPropertyName = MasterPropertyName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public Boolean getCanCaptureBarcodes() {
        return CanCaptureItemsBarcodes;
    }

    public void setCanCaptureBarcodes(Boolean canCaptureBarcodes) {
        CanCaptureItemsBarcodes = canCaptureBarcodes;
    }
}
