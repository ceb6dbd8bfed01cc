/*
 * Base class for service clients. It binds a Context and reads two values from the sync account's
 * user data, the "RegistrationURL" used as the service URL and the "WebApi" level used by
 * subclasses to pick service paths. Static helpers turn a server return code into a localized
 * message, either by resource name or by a fixed table of negative codes.
 */
package solutions.jana.inventory.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import solutions.jana.inventory.R;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;

/**
 * Base Web Service Class
 * 
 */

		
public abstract class JANAWebServiceClient {

	private static final String TAG = "JANAWebServiceClient";
	private String serverUrl;
	/**
	 * Reads "WebApi" from the sync account each time it is called and returns 0 when the entry is
	 * absent. A stored value that is not a number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getLoadedWebApi()
	{
		int value=0;
		AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
		Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
		if (accountManager.getUserData(syncAccount, "WebApi") != null)
		{
			String web_api_str=SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi");
			int web_api_Int = Integer.valueOf(web_api_str);
			value = web_api_Int;
		}
		return value;
	}

	/**
	 * Same lookup for callers that have only a Context and no client instance.
	 */
	public static int getLoadedWebApi(Context con){
		int value=0;
		AccountManager accountManager = SyncAdapter.getSyncAccountManager(con);
		Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
		if (accountManager.getUserData(syncAccount, "WebApi") != null)
		{
			String web_api_str=SyncAdapter.getSyncAccountManager(con).getUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi");
			int web_api_Int = Integer.valueOf(web_api_str);
			value = web_api_Int;
		}
		return value;
	}

	protected Context context = null;

	protected abstract String getServiceSvc();

	/**
	 * JANAWebServiceClient constructor
	 * @param context
	 */
	public JANAWebServiceClient(Context context) {
		// Assigned before getLoadedWebApi is called below, because that method reads this field.
		this.context = context;
		serverUrl = SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
        Log.i(TAG, "constructor: Web API="+getLoadedWebApi());
        Log.i(TAG, "constructor: initialized");
	}
	
	/**
	 * Null when the account has no "RegistrationURL" entry, so callers appending an operation name
	 * would get "null" in the string.
	 */
	public String getServiceUrl() {
		if (this.serverUrl != null)
			return this.serverUrl;
		else
			return null; 
	}
	
	/**
	 * Uses the returned value as a string resource name. For example, "x" yields R.string.x when
	 * that resource exists. getIdentifier returns 0 when there is no match, which selects the
	 * generic failure message.
	 */
	public static String getReturnedMessage (Context context, String ReturnedValue)
	{
	    String outputMessage = "";
	    int resId = context.getResources().getIdentifier(
	     ReturnedValue, "string", context.getPackageName());
	    if (resId != 0) {
	    	outputMessage = context.getResources().getString(resId); 
	    }else
	    {
	    	outputMessage = context.getResources().getString(R.string.operation_failed_error_message);
	    }
	    return outputMessage;
	}
	
	/**
	 * Maps codes "-1" through "-8" to specific messages and anything else to the generic one. A
	 * null value throws on equals.
	 */
	public static String getDeviceRegistrationMessage (Context context, String ReturnedValue)
	{
		String outputMessage = "";
		if (ReturnedValue.equals("-1"))
	       outputMessage = context.getResources().getString(R.string.invalid_web_service_args_error_message);
		else if (ReturnedValue.equals("-2"))
			outputMessage = context.getResources().getString(R.string.invalid_user_password_error);
		else if (ReturnedValue.equals("-3"))
			 outputMessage = context.getResources().getString(R.string.inactive_user_error);
		else if (ReturnedValue.equals("-4"))
			 outputMessage = context.getResources().getString(R.string.blocked_user_error);
		else if (ReturnedValue.equals("-5"))
			 outputMessage = context.getResources().getString(R.string.expired_password_error);
		else if (ReturnedValue.equals("-6"))
			 outputMessage = context.getResources().getString(R.string.inactive_device_error);
		else if (ReturnedValue.equals("-7"))
			 outputMessage = context.getResources().getString(R.string.access_denied_error);
		else if (ReturnedValue.equals("-8"))
			 outputMessage = context.getResources().getString(R.string.device_name_not_available_error);	
		else 
			 outputMessage = context.getResources().getString(R.string.operation_failed_error_message);
		
		return outputMessage;
	}

}
