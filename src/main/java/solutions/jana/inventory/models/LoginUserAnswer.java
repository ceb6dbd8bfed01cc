/*
 * Jackson-mapped result of a login request, holding the returned user under the JSON key
 * ObjectAnswer together with numeric, text, message, value and code answers, all as strings.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON keys are skipped on reading instead of failing, and NON_DEFAULT inclusion leaves
 * properties at their default values out of written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName(value = "LoginUserAnswer")
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class LoginUserAnswer {

    /**
     * The JSON key is ObjectAnswer, not LoginUser, so the field and accessor names do not match
     * the name used in the JSON.
     */
    @JsonProperty("ObjectAnswer")
    public LoginUser LoginUser;
    @JsonProperty("NumericAnswer")
    public String NumericAnswer;
    @JsonProperty("ReturnMessage")
    public String ReturnMessage;
    @JsonProperty("ReturnValue")
    public String ReturnValue;
    /**
     * Mapped from the key ReturnCode, while the Java field and its accessors use the spelling
     * Returncode.
     */
    @JsonProperty("ReturnCode")
    public String Returncode;
    @JsonProperty("TextAnswer")
    public String TextAnswer;

    public LoginUser getLoginUser() {
        return LoginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        LoginUser = loginUser;
    }

    public String getTextAnswer() {
        return TextAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        TextAnswer = textAnswer;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessager(String returnMessage) {
        ReturnMessage = returnMessage;
    }

    public String getReturncode() {
        return Returncode;
    }

    public void setReturncode(String returncode) {
        Returncode = returncode;
    }

    public String getReturnvalue() {
        return ReturnValue;
    }

    public void setReturnvalue(String value) {
        ReturnValue = value;
    }

    public String getNumericAnswer() {
        return NumericAnswer;
    }

    public void setNumericAnswer(String numericAnswer) {
        NumericAnswer = numericAnswer;
    }
}
