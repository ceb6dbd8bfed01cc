/*
 * JSON holder for one UserKey; incoming keys it does not know are ignored, and a null UserKey is
 * left out of the output.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class SyncConfig {
    public String UserKey;
}
