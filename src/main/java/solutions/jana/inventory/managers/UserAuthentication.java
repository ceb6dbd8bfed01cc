/*
 * Runs device registration, user login, logout, password change and device unregistration against
 * the authentication web service as Android background tasks, and keeps the resulting session in
 * the sync account's user data. A caller gets a task from a factory method and executes it, then
 * hears back through the listener with either onFinish and the result or onError and the stored
 * exception. Each task makes its network call in doInBackground, records a failure in its own
 * hasError and backgroundException fields, and reports in onPostExecute on the main thread.
 * Registration and login write keys such as RegistrationID and UserKey, logout and unregistration
 * set them to null, and IsLoggedIn and IsRegistered read them back.
 */
package solutions.jana.inventory.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.xml.sax.SAXException;

import solutions.jana.inventory.models.LoginUser;
import solutions.jana.inventory.network.AuthenticationWebServiceClient;
import solutions.jana.inventory.network.HttpsClient;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;

public class UserAuthentication {
	private static final String TAG = "UserAuthentication";

	/**
	 * Built on first use by getAuthenticationWebServiceClientInstance and then reused by every
	 * task made from this instance, because the tasks are inner classes that reach this field.
	 */
	private AuthenticationWebServiceClient authWebServiceClient;
	/**
	 * Used to build the web service client and to reach the sync account manager; most writes go
	 * through getApplicationContext, while logout's reads, IsLoggedIn and IsRegistered pass it as
	 * given.
	 */
	protected Context context;

	public UserAuthentication(Context appContext) {
		this.context = appContext;
	}

	/**
	 * Returns an unstarted task; an AsyncTask may be executed only once, so each attempt needs a
	 * new task from this method.
	 */
	public RegistrationAsyncTask getRegistrationAsyncTask(String adminUserName, String adminUserPassword, String deviceName,
			String IMEI, String deviceModel, IAsyncTaskCallbackListener callbackListener) {
		return new RegistrationAsyncTask(adminUserName, adminUserPassword, deviceName, IMEI, deviceModel, callbackListener);
	}
	
	public LoginAsyncTask getLoginAsyncTask(String registrationKey, String loginName, String password, IAsyncTaskCallbackListener callbackListener) {
		return new LoginAsyncTask(registrationKey, loginName, password, callbackListener);
	}
	
	public LogoutAsyncTask getLogoutAsyncTask(String registrationKey, String userKey, IAsyncTaskCallbackListener callbackListener) {
		return new LogoutAsyncTask(registrationKey, userKey, callbackListener);
	}
	
	public UnregisterAsyncTask getUnregisterAsyncTask(String registrationKey, String adminUserName, String adminUserPassword, IAsyncTaskCallbackListener callbackListener) {
		return new UnregisterAsyncTask(registrationKey, adminUserName, adminUserPassword, callbackListener);
	}
	
	public ChangePasswordAsyncTask getChangePasswordAsyncTask(String registrationKey, String loginName, String oldPassword, String newPassword, IAsyncTaskCallbackListener callbackListener) {
		return new ChangePasswordAsyncTask(registrationKey, loginName, oldPassword, newPassword, callbackListener);
	}

	/**
	 * Lazy getter: the first call builds the client with the stored context and later calls return
	 * that same object, so all tasks of one UserAuthentication share one client.
	 */
	private AuthenticationWebServiceClient getAuthenticationWebServiceClientInstance() {
		if (authWebServiceClient != null) {
			return authWebServiceClient;
		}
		
		authWebServiceClient = new AuthenticationWebServiceClient(this.context);
		
		return authWebServiceClient;
	}
	
	public class RegistrationAsyncTask extends AsyncTask<Void, Void, String> {
		private String adminUserName;
		private String adminUserPassword;
		private String deviceName;
		private String IMEI;
		private String deviceModel;
		/**
		 * Set on the worker thread when the call or parsing fails, then read in onPostExecute on
		 * the main thread to choose between onError and onFinish; backgroundException holds the
		 * cause handed to onError.
		 */
		private boolean hasError = false;
		private Exception backgroundException;
		private IAsyncTaskCallbackListener callbackListener;
		
		public RegistrationAsyncTask(String adminUserName, String adminUserPassword, String deviceName,
				String IMEI, String deviceModel, IAsyncTaskCallbackListener callbackListener) { 						
			this.adminUserName = adminUserName;
			this.adminUserPassword = adminUserPassword;
			this.deviceName = deviceName;
			this.IMEI = IMEI;
			this.deviceModel = deviceModel;
			this.callbackListener = callbackListener;
		}
		
		/**
		 * Only fetches the raw JSON on the worker thread; a JANAWebServiceException is kept for
		 * onPostExecute and null is returned, so parsing and storing happen later on the main
		 * thread.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				String jsonResponse = getAuthenticationWebServiceClientInstance().registerDevice(adminUserName, adminUserPassword, deviceName, IMEI, deviceModel);
				return jsonResponse;
			}
			catch (JANAWebServiceException expWebException) {
				hasError = true;
				backgroundException = expWebException;
				return null;				
			}
		}

		@Override
		protected void onPostExecute(String jsonResponse) {
			// Parses the registration response, e.g. {"RegistrationKey":"k","WebApiVersion":"v"}
			// gives returnVal "k" and stores RegistrationID as "k" and WebApi as "v".
			if(!this.hasError) {
				
				String returnVal = null;
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					JsonNode root = objectMapper.readTree(jsonResponse);
				    JsonNode registrationKeyNode = root.get("RegistrationKey");
				    
				    JsonNode apiVersionNode = root.get("WebApiVersion");
				    
					returnVal = registrationKeyNode.asText();
					String webApiVersion = apiVersionNode.asText();
					
			    	// The key is saved as RegistrationID, which IsRegistered checks and which
			    	// logout later reads back and sends as its auth token.
			    	SyncAdapter
					.getSyncAccountManager(context.getApplicationContext())
					.setUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID", returnVal);
					
					SyncAdapter
							.getSyncAccountManager(context.getApplicationContext())
							.setUserData(
									ApplicationSingleton.getInstance().syncAccount,
									"WebApi", webApiVersion);
					
					// FirstSync is set to "1" here, and again after login, logout and
					// unregistration.
					SyncAdapter
							.getSyncAccountManager(context.getApplicationContext())
							.setUserData(ApplicationSingleton.getInstance().syncAccount, "FirstSync", "1");
				}
				catch (IOException expIOException) {
					this.hasError = true;
					this.backgroundException = expIOException;
					this.callbackListener.onError(this.backgroundException);
					return;
				}
				this.callbackListener.onFinish(returnVal);
			}
			else {
				this.callbackListener.onError(this.backgroundException);
			}
		}
	}
	
	/**
	 * The result is the user key of the logged-in user, or null when the task fails.
	 */
	public class LoginAsyncTask extends AsyncTask<Void, Void, String> {
		private String registrationKey;
		private String loginName;
		private String password;
		
		private boolean hasError = false;
		private Exception backgroundException;
		private IAsyncTaskCallbackListener callbackListener;
		
		public LoginAsyncTask(String registrationKey, String loginName, 
							String password, IAsyncTaskCallbackListener callbackListener) {
			this.registrationKey = registrationKey;
			this.loginName = loginName;
			this.password = password;
			this.callbackListener = callbackListener;
		}
		
		/**
		 * Unlike registration, login parses the response and writes all session data on the worker
		 * thread; onPostExecute only forwards the result.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				String jsonResponse = getAuthenticationWebServiceClientInstance().loginUserAccount(this.registrationKey, this.loginName, this.password);
				
				ObjectMapper objectMap = new ObjectMapper();
				JsonNode root = objectMap.readTree(jsonResponse);
				// The LoginInfo object is turned back into text with toString and bound onto
				// LoginUser, while WebApiVersion is read separately from the same root.
				JsonNode node = root.get("LoginInfo");
				LoginUser userInfo = objectMap.readValue(node.toString(), LoginUser.class);

				String apiVersion = root.get("WebApiVersion").asText();
				
				if(userInfo != null) {
					// lastSyncDateUTC is set to null so that a last sync time stored by an earlier
					// session is not kept for the new user.
					SyncAdapter
						.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount,
								"lastSyncDateUTC", null);
					
					SyncAdapter
						.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount,
								"UserKey", userInfo.getUserKey());

					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "account_usesr_department", 
								userInfo.getUserDepartment());
					
					SyncAdapter
							.getSyncAccountManager(context.getApplicationContext())
							.setUserData(ApplicationSingleton.getInstance().syncAccount,
									"FirstSync", "1");
										
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserName",
								userInfo.getUserName());
					
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
					.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserID",
							userInfo.getUserID());
					
					// The rights flags are stored as the text their toString gives, since
					// setUserData is given strings here.
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
					.setUserData(ApplicationSingleton.getInstance().syncAccount, "LicensedForReceiving",
							userInfo.getUserRights().getLicensedForReceiving().toString());
						
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
					.setUserData(ApplicationSingleton.getInstance().syncAccount, "LicensedForCreateInventory",
							userInfo.getUserRights().getLicensedForCreateInventory().toString());
					
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, 
								"CanCaptureItemsBarcodes", userInfo.getCanCaptureBarcodes().toString());
					
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "MasterPropertyCode",
								userInfo.getMasterPropertyCode());
				
					// The current property starts as the master property: the Current keys take
					// the same code and name as the Master keys at each login.
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyCode",
								userInfo.getMasterPropertyCode());
					
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "MasterPropertyName",
								userInfo.getMasterPropertyName());
				
					SyncAdapter.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyName",
								userInfo.getMasterPropertyName());
				}
				// WebApi is written whether or not user info was parsed, as long as the version
				// text is present.
				if (apiVersion != null) {
					SyncAdapter
							.getSyncAccountManager(context.getApplicationContext())
							.setUserData(ApplicationSingleton.getInstance().syncAccount,
									"WebApi", apiVersion);
				}
				
				// A null user becomes an error whose message is the raw response, and no user key
				// is returned.
				if (userInfo == null) {
					this.hasError = true;
					this.backgroundException = new JANAWebServiceException(jsonResponse, jsonResponse);
					return null;
				}
				return userInfo.getUserKey();
				
			} catch (JANAWebServiceException expWebException) {
				this.hasError = true;
				this.backgroundException = expWebException;
				return null;				
			}
			catch (IOException e) {
				this.hasError = true;
				this.backgroundException = e;
				return null;
			}
		}		

		@Override
		protected void onPostExecute(String returnVal) {
			if(!this.hasError) {
				this.callbackListener.onFinish(returnVal);
			}
			else {
				this.callbackListener.onError(this.backgroundException);
			}
		}
	}
	
	/**
	 * The result is the Boolean read from the logout response text; user keys are cleared only on
	 * success.
	 */
	public class LogoutAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String registrationKey;
		private String userKey;
		private boolean hasError = false;
		private Exception backgroundException;
		private IAsyncTaskCallbackListener callbackListener;
		
		public LogoutAsyncTask(String registrationKey, String userKey, IAsyncTaskCallbackListener callbackListener) {
			this.registrationKey = registrationKey;
			this.userKey = userKey;
			this.callbackListener = callbackListener;
		}
		
		/**
		 * Logout does not use the web service client; it posts with HttpsClient, taking the base
		 * URL, registration ID and user key already stored in the sync account.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// Starts empty so that, after a caught exception, the ErrorCode check below is false
			// and the returned value is false.
			String jsonResponse = new String();
			try {
				String BASE_URL;
				String AuthToken;
				String UserKey;
				BASE_URL =
						SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");

				AuthToken =
						SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
				UserKey =
						SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

				// "Logout" is appended directly to the stored base URL, so any path separator must
				// already end RegistrationURL.
				jsonResponse = HttpsClient.ExecuteSynchronousPostRequest(BASE_URL + "Logout", AuthToken, UserKey, "");
			} catch (IOException | ParserConfigurationException | SAXException | JSONException
					| InterruptedException | ExecutionException e) {
				Log.e(TAG, "registerDevice: error1 " + e.getMessage());
				this.hasError = true;
				this.backgroundException = e;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "registerDevice: error2 " + e.getMessage());
				throw e;
			}
			
			// A response that contains ErrorCode counts as a failure even though the request
			// itself returned, and the whole response becomes the exception message.
			if (jsonResponse.contains("ErrorCode")) {
				Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jsonResponse);
				this.hasError = true;
				this.backgroundException = new JANAWebServiceException(jsonResponse, jsonResponse);
			}
			// Boolean.valueOf gives true only for the text "true" in any case, so "True" gives
			// true while a JSON object or an empty string gives false.
			return Boolean.valueOf(jsonResponse);
		}

		@Override
		protected void onPostExecute(Boolean returnVal) {
			// On success the user-level keys are cleared and FirstSync is reset, while
			// RegistrationID and RegistrationURL stay, so IsRegistered stays true and IsLoggedIn
			// becomes false.
			if(!this.hasError) {

				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserID", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey",
						null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, 
						"DepartmentCode", null);

				SyncAdapter
						.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount,
								"FirstSync", "1");
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentID", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentCode", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "DepartmentName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserName", null);

				this.callbackListener.onFinish(returnVal);
			}
			else {
				this.callbackListener.onError(this.backgroundException);
			}
		}
	}
	
	public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, Void> {
		private String registrationKey;
		private String loginName;
		private String newPassword;
		private String oldPassword;
		
		private boolean hasError = false;
		private Exception backgroundException;
		private IAsyncTaskCallbackListener callbackListener;
		
		public ChangePasswordAsyncTask(String registrationKey, String loginName, 
									String oldPassword, String newPassword, IAsyncTaskCallbackListener callbackListener) {
			this.loginName = loginName;
			this.newPassword = newPassword;
			this.registrationKey = registrationKey;
			this.callbackListener = callbackListener;
			this.oldPassword = oldPassword;
		}
		
		/**
		 * Success is signalled only by no JANAWebServiceException being thrown; nothing else from
		 * the call reaches the listener, and onFinish gets null.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				getAuthenticationWebServiceClientInstance().changePassword(this.registrationKey, this.loginName, this.oldPassword, this.newPassword);
				
			} catch (JANAWebServiceException expWebException) {
				this.hasError = true;
				this.backgroundException = expWebException;			
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void returnVal) {
			if(!this.hasError) {
				this.callbackListener.onFinish(returnVal);
			}
			else {
				this.callbackListener.onError(this.backgroundException);
			}
		}
	}
	
	/**
	 * The result is the Boolean read from the unregister response text.
	 */
	public class UnregisterAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String registrationKey;
		private String adminUserName;
		private String adminUserPassword;
		
		private boolean hasError = false;
		private Exception backgroundException;
		private IAsyncTaskCallbackListener callbackListener;
		
		public UnregisterAsyncTask(String registrationKey, String adminUserName, 
									String adminUserPassword, IAsyncTaskCallbackListener callbackListener) {
			this.adminUserName = adminUserName;
			this.adminUserPassword = adminUserPassword;
			this.registrationKey = registrationKey;
			this.callbackListener = callbackListener;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// The empty default means a failed call parses to false below.
			String jsonResponse = new String();
			
			try {
				jsonResponse = getAuthenticationWebServiceClientInstance().UnregisterMobileAppDevice(this.registrationKey, this.adminUserName, this.adminUserPassword);
				
			} catch (JANAWebServiceException expWebException) {
				this.hasError = true;
				this.backgroundException = expWebException;
			}
			// parseBoolean gives true only for "true" ignoring case, e.g. "TRUE" gives true and
			// "{}" gives false.
			return Boolean.parseBoolean(jsonResponse);
		}

		@Override
		protected void onPostExecute(Boolean returnVal) {
			// Clears the same user keys as logout plus LoginName and RegistrationID, so afterwards
			// both IsRegistered and IsLoggedIn return false.
			if(!this.hasError) {

				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserID", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey",
						null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, 
						"DepartmentCode", null);
								
				SyncAdapter
						.getSyncAccountManager(context.getApplicationContext())
						.setUserData(ApplicationSingleton.getInstance().syncAccount,
								"FirstSync", "1");
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentID", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentCode", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "AgentName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "DepartmentName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "LoginName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "UserName", null);
				
				SyncAdapter.getSyncAccountManager(context.getApplicationContext())
				.setUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID", null);
			
				this.callbackListener.onFinish(returnVal);
			}
			else {
				this.callbackListener.onError(this.backgroundException);
			}
		}
	}
	
	/**
	 * Needs both a stored UserKey and a RegistrationID; a user key left behind after
	 * RegistrationID was cleared still counts as logged out.
	 */
	public boolean IsLoggedIn() {
		boolean userKeyNull = SyncAdapter
				.getSyncAccountManager(context)
				.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey") == null;
		
		if(userKeyNull) {
			return false;
		}
		else {
			return IsRegistered();
		}
	}
	
	/**
	 * Registration is judged only by whether RegistrationID is present; registration sets it and
	 * unregistration clears it.
	 */
	public boolean IsRegistered() {
		return SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID") != null;
	}
}
