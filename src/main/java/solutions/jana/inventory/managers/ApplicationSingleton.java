/*
 * A process-wide holder created once by initInstance, which keeps default currency formatting, the
 * key strings for account user data, and the sync account set by ApplicationController.onCreate.
 * getInstance returns null until initInstance has been called, so initInstance must run first.
 */
package solutions.jana.inventory.managers;

import android.accounts.Account;

public class ApplicationSingleton {

    /**
     * Stays null until initInstance creates the single instance.
     */
    private static ApplicationSingleton instance = null;

    /**
     * Mutable display settings. initInstance sets them to "$" and "#0.00", the latter giving two
     * decimals, so 5 formats as "5.00".
     */
    public String currencySymbol;
    public String currencyFormat;


    /**
     * Key names for values stored as user data on the sync account; the value of each string is
     * the stored key.
     */
    public final String ACCOUNT_REGISTRATION_KEY = "RegistrationID";
    public final String ACCOUNT_USER_KEY = "UserKey";
    public final String ACCOUNT_LAST_SYNCH_DATE_UTC = "lastSyncDateUTC";
    public final String ACCOUNT_USER_DEPARTMENT = "account_usesr_department";
    public final String ACCOUNT_DEVICE_NAME = "DeviceName";
    public final String ACCOUNT_WEB_API = "WebApi";
    public final String ACCOUNT_REGISTRATION_URL = "RegistrationURL";
    public final String ACCOUNT_FIRST_SYNC = "FirstSync";
    public final String ACCOUNT_SYNC_ERROR = "SyncError";
    public final String ACCOUNT_USER_ID = "UserID";
    public final String LICENSED_FOR_RECEIVING = "LicensedForReceiving";
    public final String LICENSED_FOR_CREATE_INVENTORY = "LicensedForCreateInventory";
    public final String CAN_CAPTURE_ITEMS_BARCODES = "CanCaptureItemsBarcodes";
    public final String MASTER_PROPERTY_CODE = "MasterPropertyCode";
    public final String MASTER_PROPERTY_NAME = "MasterPropertyName";
    public final String CURRENT_PROPERTY_CODE = "CurrentPropertyCode";
    public final String CURRENT_PROPERTY_NAME = "CurrentPropertyName";

    public final String ACCOUNT_DEPARTMENT_CODE = "DepartmentCode";
    public final String ACCOUNT_AGENT_ID = "AgentID";
    public final String ACCOUNT_AGENT_CODE = "AgentCode";
    public final String ACCOUNT_AGENT_NAME = "AgentName";
    public final String ACCOUNT_DEPARTMENT_NAME = "DepartmentName";
    public final String ACCOUNT_LOGIN_NAME = "LoginName";
    public final String ACCOUNT_USER_NAME = "UserName";
    /**
     * The key that ApplicationController uses to store and read the preferred language code.
     */
    public final String ACCOUNT_LANGUAGE = "Language";

    /**
     * The account used for sync and for language user data. It is assigned in
     * ApplicationController.onCreate and is null before then.
     */
    public Account syncAccount;


    private ApplicationSingleton(){}

    /**
     * Creates the instance only on the first call. The currency fields are reset on every call, so
     * a later call overwrites any values changed in between.
     */
    public static void initInstance(){
        if(instance == null)
        {
            instance = new ApplicationSingleton();
        }


        getInstance().currencySymbol = "$";
        getInstance().currencyFormat = "#0.00";

    }

    /**
     * Returns null if initInstance has not been called yet.
     */
    public static ApplicationSingleton getInstance(){
        return instance;
    }

    public void customSingletonMethod() {
    }

}
