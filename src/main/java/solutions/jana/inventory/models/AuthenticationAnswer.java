/*
 * Extends Answer with a SyncConfig read from the JSON key "SyncInstructions", so one reply carries
 * both the usual return fields and the sync settings. The getter and setter expose that public
 * field to Java callers.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * @purpose provides server status read from back WEB Apis
 */

@JsonRootName("AuthenticationAnswer")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class AuthenticationAnswer extends Answer{

    @JsonProperty("SyncInstructions")
    public SyncConfig syncConfig;

    public SyncConfig getSyncConfig() {
        return syncConfig;
    }

    public void setSyncConfig(SyncConfig syncConfig) {
        this.syncConfig = syncConfig;
    }
}
