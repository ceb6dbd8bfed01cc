/*
 * Jackson 1.x model for two licensing flags of a signed-in user. JSON keys must match the property
 * names exactly, and unknown keys are ignored on reading. Serialization leaves out properties
 * still at their default-constructed value, which is null for these Boolean fields.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Authentication Web Service object
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class UserRightsOptions {

	/**
	 * Boxed Boolean, so null means the response carried no such key.
	 */
	@JsonProperty("LicensedForReceiving")
	private Boolean LicensedForReceiving;
	@JsonProperty("LicensedForCreateInventory")
	private Boolean LicensedForCreateInventory;

	public Boolean getLicensedForReceiving() {
		return LicensedForReceiving;
	}

	public void setLicensedForReceiving(Boolean licensedForReceiving) {

		LicensedForReceiving = licensedForReceiving;
	}

	public Boolean getLicensedForCreateInventory() {
		return LicensedForCreateInventory;
	}

	public void setLicensedForCreateInventory(Boolean licensedForCreateInventory) {
		LicensedForCreateInventory = licensedForCreateInventory;
	}



}
