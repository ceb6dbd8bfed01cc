/*
 * Holds a reply that Jackson 1.x reads from or writes as JSON: text, numeric and object answer
 * slots, plus a return code, message and value. The fields are public and carry @JsonProperty
 * names, so Jackson can fill them directly, and the getters and setters give Java callers the same
 * values. Unknown JSON keys are skipped when reading. NON_DEFAULT leaves out, when writing, any
 * field still at its default value.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonRootName("Answer")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class Answer {

    @JsonProperty("ReturnMessage")
    public String ReturnMessage;

    @JsonProperty("TextAnswer")
    public String TextAnswer;

    @JsonProperty("ReturnCode")
    public String Returncode;

    @JsonProperty("ReturnValue")
    public String ReturnValue;

    @JsonProperty("NumericAnswer")
    public String NumericAnswer;

    /**
     * This field is declared as Object, so Jackson fills it with generic maps, lists, strings or
     * numbers rather than a specific model type.
     */
    @JsonProperty("ObjectAnswer")
    public Object ObjectAnswer;

    
    /**
     * This is a primitive int, so it reads as 0 when the key is absent. Under NON_DEFAULT, that 0
     * is left out on write.
     */
    @JsonProperty("WebAPI")
    public int WebAPI;



	public Object getObjectAnswer() {
        return ObjectAnswer;
    }

    public void setObjectAnswer(Object objectAnswer) {
        this.ObjectAnswer = objectAnswer;
    }


    public String getTextAnswer() {
        return TextAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.TextAnswer = textAnswer;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessager(String returnMessager) {
        this.ReturnMessage = returnMessager;
    }

    public String getReturncode() {
        return Returncode;
    }

    public void setReturncode(String returncode) {
        this.Returncode = returncode;
    }

    public String getReturnvalue() {
        return ReturnValue;
    }

    public void setReturnvalue(String returnvalue) {
        this.ReturnValue = returnvalue;
    }

    public String getNumericAnswer() {
        return NumericAnswer;
    }

    public void setNumericAnswer(String numericAnswer) {
        this.NumericAnswer = numericAnswer;
    }
    public int getWebAPI() {
		return WebAPI;
	}
}
