/*
 * Client for the mobile authentication service. Login, unregister and register build a JSON body
 * and post it with HttpsClient.ExecuteSynchronousPostRequest to getServiceUrl() plus an operation
 * name. Each treats any response text containing "ErrorCode" as a failure and throws
 * JANAWebServiceException. Successful responses are parsed with Jackson only for logging, and the
 * raw response text is returned. The server URL and the loaded web API level both come from the
 * sync account data that the base class reads. getServiceSvc picks the service path from that
 * level.
 */
package solutions.jana.inventory.network;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import solutions.jana.inventory.models.Answer;
import solutions.jana.inventory.models.LoginUser;

/**
 * Web Services Provider
 * 
 */
public class AuthenticationWebServiceClient extends JANAWebServiceClient {


    private static final String TAG = "AuthWebServiceClient";
	 /**
	  * Chooses the service path by web API level. For example, level 7 gives
	  * "MobileAuthenticationService.svc/MobileAuthenticationService", level 4 gives
	  * "MobileAuthenticationService.svc", and level 0 gives "online.svc". Level 0 is what
	  * getLoadedWebApi returns when no "WebApi" entry is stored.
	  */
	 @Override
	protected String getServiceSvc() {
		String svc = "";
		if (super.getLoadedWebApi() >=6)
			svc = "MobileAuthenticationService.svc/MobileAuthenticationService";
		else if(super.getLoadedWebApi() >=3)
			svc = "MobileAuthenticationService.svc";
		else
			svc = "online.svc";
		return svc;
	 }

    /**
     * AuthenticationWebServiceClient constructor
     * @param context
     */
    public AuthenticationWebServiceClient(Context context) {
		// Must run first: the base constructor stores the context and reads the RegistrationURL
		// that getServiceUrl returns.
		super(context);
        Log.i(TAG, "constructor initialized");
	}

    public String authenticateDeviceUserForMobileApp(String webApiUrl, String applicationName) throws JANAWebServiceException {
        Log.i(TAG, "authenticateDeviceUserForMobileApp: started");
        Answer answer =new Answer();
        int webApi =Integer.valueOf(answer.getReturnvalue()).intValue();
        Log.d(TAG, "authenticateDeviceUserForMobileApp: webAPI number is" + answer.getWebAPI() + ")");

        Log.i(TAG, "authenticateDeviceUserForMobileApp: done.");
        return answer.getReturnvalue();
    }

    /**
     * login mobile user account
     * @param applicationKey
     * @param userName
     * @param password
     * @return userAuthCode
     * @throws JANAWebServiceException
     */
	public String loginUserAccount(String applicationKey,String userName, String password) throws JANAWebServiceException {

        Log.i(TAG, "loginUserAccount: started");
		// Starts empty so the exception built in the catch block carries "" when the failure
		// happens before any response arrives.
		String returnValue = "";
		LoginUser loginUser = new LoginUser();
		try {
			Log.d(TAG, "loginUserAccount: executing ...");
            // The key names are the field names the Login operation reads from the posted JSON
            // body.
            JSONObject postData = new JSONObject();
            postData.put("RegistrationKey", applicationKey);
            postData.put("LoginName", userName);
            postData.put("LoginPassword", password);

			// execute synchronous web service call
			returnValue = HttpsClient.ExecuteSynchronousPostRequest(getServiceUrl()+"Login?", null , null, postData.toString());
            // Error responses are detected by substring rather than by parsing, so any body
            // mentioning "ErrorCode" anywhere counts as a failed login.
            if (returnValue.contains("ErrorCode")) {
                Log.d(TAG, "loginUserAccount: login failed, return value=" + returnValue);
                throw new JANAWebServiceException(returnValue.toString(), returnValue);
            }
            ObjectMapper m = new ObjectMapper();
            // The user data sits under the "LoginInfo" object of the response. Only that subtree
            // is mapped to LoginUser.
            JsonNode loginInfoNode =m.readTree(returnValue).get("LoginInfo");
            loginUser =m.readValue(loginInfoNode, LoginUser.class);
            Log.d(TAG, "loginUserAccount: URL executed successfully (response= " + loginUser.getUserKey() + ")");

		} catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
			Log.e(TAG , "loginUserAccount: error " + e.getMessage());
			// Checked I/O, parsing and threading failures are wrapped, keeping whatever response
			// text had been read.
			throw new JANAWebServiceException(returnValue.toString(), returnValue);
		} catch (Exception e) {
			Log.e(TAG, "loginUserAccount: error " + e.getMessage());
			// Any other exception, runtime ones included, is logged and rethrown unchanged.
			throw e;
		}

		Log.i(TAG, "loginUserAccount: done.");
		// Returns the whole response JSON, not the parsed LoginUser, so callers parse it again if
		// they need the user fields.
		return returnValue;
	}


    /**
     * change mobile user account password
     * @param AdminLoginName
     * @param AdminLoginPassword
     * @param OldPassword
     * @param NewPassword
     * @return returned value of the operation
     * @throws JANAWebServiceException
     */
    public String changePassword(String AdminLoginName, String AdminLoginPassword, String OldPassword, String NewPassword) throws JANAWebServiceException {
    	Log.i(TAG,"change password : started");
        Answer answer = new Answer();

        if (answer.getReturnvalue() == null || Integer.valueOf(answer.getReturnvalue()) <= 0) {
            Log.d(TAG,"changePassword: change failed, null return value=" + answer.getReturnvalue());
            throw new JANAWebServiceException("changePassword failed", answer);
        }

        Log.i(TAG, "changePassword: done.");
        return answer.getReturnvalue();
    
    }


    /**
     *
     * @param loginName
     * @param deviceToken
     * @throws JANAWebServiceException
     */
    public String logoutUserAccount(String loginName, String deviceToken) throws JANAWebServiceException {
    	Log.i(TAG, "logoutUserAccount: started");
        Answer answer = new Answer();

        if (answer.getReturnvalue() == null) {
            Log.d(TAG, "logoutUserAccount: logout failed, null return value=" + answer.getReturnvalue());
            throw new JANAWebServiceException("logout failed", answer);
        }

        Log.i(TAG, "logoutUserAccount: done.");
        return answer.getReturnvalue();
    }

    /**
     * unregisterMobile device app
     * @param registrationKey
     * @param userEmail
     * @param userPassword
     * @throws JANAWebServiceException
     */
    public String UnregisterMobileAppDevice(String registrationKey,String userEmail, String userPassword) throws JANAWebServiceException
    {
    	Log.i(TAG, "unregisterUserAccount: started");
    	String returnValue ="";
    	try {
            JSONObject postData = new JSONObject();
            postData.put("RegistrationKey", registrationKey);
            postData.put("LoginName", userEmail);
            postData.put("LoginPassword", userPassword);

            // Same body shape as login, posted to the "Unregister?" operation.
            returnValue = HttpsClient.ExecuteSynchronousPostRequest(getServiceUrl()+"Unregister?", null , null, postData.toString());

    	} catch (IOException | ParserConfigurationException | SAXException| JSONException| InterruptedException| ExecutionException e) {
    		Log.e(TAG , "UnregisterAccount: error " + e.getMessage());
    		// Unlike login, the wrapper keeps the original exception as its cause.
    		throw new JANAWebServiceException(e);
    	} catch (Exception e) {
    		Log.e(TAG, "UnregisterAccount: error " + e.getMessage());
    		throw e;
    	}
    	// do some data validation
    	if (returnValue.contains("ErrorCode")) {
    		Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + returnValue);
    		// This check runs after the try block, so a failed unregister reaches the caller
    		// without passing through the catch clauses.
    		throw new JANAWebServiceException(returnValue.toString(), returnValue);
    	}

    	Log.i(TAG, "UnregisterAccount: done.");
    	return returnValue;
    }

    public String registerDevice_api6(String userName, String password, String deviceName, String applicationName,String applicationRegistrationKey)
            throws JANAWebServiceException
    {
        Log.i(TAG, "registerDevice: started");
        Answer answer = new Answer();

        // do some data validation
        if (answer.getReturnvalue() == null || Integer.valueOf(answer.getReturnvalue()) <= 0) {
            Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + answer.getReturnvalue());
            throw new JANAWebServiceException("registration failed", answer);
        }

        Log.i(TAG,"registerDevice: done.");
        return answer.getTextAnswer();
    }
    /**
     * register mobile device
     * @param userName
     * @param password
     * @param deviceName
     * @param deviceIMEI
     * @param deviceModelName
     * @return mobile token value
     * @throws JANAWebServiceException
     */
	public String registerDevice(String userName, String password, String deviceName, String deviceIMEI,String deviceModelName)
			throws JANAWebServiceException
	{
		Log.i(TAG, "registerDevice: started");
		String accountToken = new String();
		String returnValue = new String();
		try {
			Log.d(TAG, "registerDevice: executing ...");
            // Device fields are collected in their own object first. Note that the admin
            // credentials use lower-camel key names here.
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("DeviceName", deviceName);
            deviceInfo.put("DeviceIMEI", deviceIMEI);
            deviceInfo.put("adminLoginName", userName);
            deviceInfo.put("adminLoginPassword", password);
            deviceInfo.put("DeviceModelName", deviceModelName);

            JSONObject postData = new JSONObject();
            // The device object is put in as its string form, so "RegisterInfo" holds JSON text as
            // a string value, not a nested object.
            postData.put("RegisterInfo", deviceInfo.toString());
			// execute synchronous web service call
			returnValue = HttpsClient.ExecuteSynchronousPostRequest(getServiceUrl()+"Register", null , null, postData.toString());

            if (returnValue.contains("ErrorCode")) {
                Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + returnValue);
                throw new JANAWebServiceException(returnValue.toString(), returnValue);
            }
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(returnValue);
            // JsonNode.get returns null when "RegistrationKey" is absent, and the
            // NullPointerException that follows goes to the generic catch below.
            accountToken = rootNode.get("RegistrationKey").asText().replace("\"","");
            Log.d(TAG, "registerDevice: URL executed successfully (response= " + accountToken + ")");

		} catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
			Log.e(TAG , "registerDevice: error1 " + e.getMessage());
			throw new JANAWebServiceException(e);
		} catch (Exception e) {
            // Prints the stack trace before logging and rethrowing.
            e.printStackTrace();
            Log.e(TAG, "registerDevice: error2 " + e.getMessage());
            throw e;
		}
		Log.i(TAG,"registerDevice: done.");
		// Returns the raw response, not the extracted token.
		return returnValue;
	}
	

	/**
	 * Asks the server for its web API level with a GET, mapping a null or non-positive reply to 0.
	 */
	@Deprecated
	public int getWebApi() throws JANAWebServiceException {
		Log.i(TAG,"getWebApi: started");
		String stringResult = new String();
		String url=null;
		int webApi = 0;

		try {
			Log.d(TAG,"getWebApi: executing ...");

			// execute synchronous web service call
            url= getServiceUrl()+"/GetWebApi";
            // Uses the plain GET overload, which sends no Authorization header.
            stringResult = HttpsClient.ExecuteSynchronous(url);

			Log.d(TAG,"getWebApi: URL executed successfully (response= " + stringResult  + ")" );

		} catch (IOException | ParserConfigurationException | SAXException | ExecutionException | JSONException | InterruptedException e) {
			Log.e(TAG ,"getWebApi: error " +e.getMessage());
			throw new JANAWebServiceException(e);
		}catch (Exception e) {
			Log.e(TAG,"getWebApi: error " +e.getMessage());
			throw e;
		}

		// A null reply is treated as level 0, the same as a missing "WebApi" account entry.
		if (stringResult == null)
		{
			Log.d(TAG,"getWebApi: Operation Failed with null as returned value");
			webApi = 0; 
			return webApi;
		} 
		
		// Runs outside the try block, so non-numeric text, including an empty body, throws
		// NumberFormatException to the caller. A reply of "-1" returns 0.
		if (Integer.valueOf(stringResult) <=0)
		{
			Log.d(TAG,"getWebApi: Operation Failed");
			webApi = 0; 
			return webApi;
		} 
		
		// A reply such as "6" returns 6.
		webApi = Integer.valueOf(stringResult);
		Log.i(TAG, "getWebApi: Done.");
		return webApi;
	}
	
	
}
