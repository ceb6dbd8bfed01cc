/*
 * The application entry point, which prepares the shared ApplicationSingleton and registers the
 * sync account when the process starts. onCreate must run before the other members that read
 * syncAccount, because they all look it up through the singleton. The language helpers keep the
 * preferred language as user data on that account. changePreferredLanguage stores a new code and
 * restarts at the startup screen, and applyApplicationLocale reads the code back and pushes it
 * into a context's resources.
 */
package solutions.jana.inventory.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;
import java.util.Objects;

import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.sync.SyncAdapter;

public class ApplicationController extends Application {


    private boolean isLoading = true;



    @Override
    public void onCreate() {
        super.onCreate();
        //Initialize the singleton
        ApplicationSingleton.initInstance();

        ApplicationSingleton.getInstance().syncAccount = CreateApplicationAccount(getApplicationContext());
    }


    /**
     * Builds an Account from a fixed name and type and tries to add it with no password and no
     * user data. It returns that Account either way, which still identifies an existing one
     * because Account equality compares only name and type.
     */
    private Account CreateApplicationAccount(Context context) {
        // Create account, if needed
        String accountName = "account@sync.example";
        String accountType = "com.skysoftware.jana.sync";
        Account newAccount = new Account(
                accountName, accountType);

        AccountManager accountManager = getAccountManager(context);
        // addAccountExplicitly returns true only when the account was newly added, so sync
        // registration happens once, on the first launch.
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            // Enable periodic updates
            startMainSyncService(newAccount);
            startDocTransferService(newAccount);
            Log.v("CreateAppAccount", "Account created successfully");
        } else {
            Log.v("CreateAppAccount", "Account exists or some other error occurred");
        }

        return newAccount;
    }

    private AccountManager getAccountManager(Context context) {
        return (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    }

    /**
     * All three calls must use the same authority string, and it has to match the content provider
     * the sync adapter serves; the period passed to addPeriodicSync is in seconds.
     */
    @SuppressWarnings("WeakerAccess")
    public void startMainSyncService(Account newAccount) {
        // Inform the system that this account supports sync
        ContentResolver.setIsSyncable(newAccount, "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider", 1);
        // Inform the system that this account is eligible for auto sync when the network is up
        ContentResolver.setSyncAutomatically(newAccount, "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider", true);
        // Recommend a schedule for automatic synchronization. The system may modify this based
        // on other scheduled syncs and network utilization.
        ContentResolver.addPeriodicSync(
                newAccount, "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider",
                Bundle.EMPTY,
                60);
    }

    public void startDocTransferService(Account newAccount) {
    }




    /**
     * File name and key for the private SharedPreferences that setLocaleLanguageIntoPreferences
     * writes to.
     */
    private static final String APP_PREFERENCES = "AppPreferences";
    private static final String APP_PREFERENCES_Languages = "Preference_Language";

    /**
     * Returns the language code of the JVM default locale, such as "en". Once
     * applyApplicationLocale has run, that default is the account's language.
     */
    public static String getCurrentLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null only when the context is null; otherwise the context is not used and the result
     * matches getCurrentLocale.
     */
    public static String getCurrentLocaleLanguage(Context context){
        if(context!=null){
            return Locale.getDefault().getLanguage();
        }else {
            return null;
        }
    }

    /**
     * Reads the Language user data from the sync account; the result is null until
     * changePreferredLanguage has stored a code.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getLocaleLanguageFromAccount(Context context){
        return SyncAdapter.getSyncAccountManager(context).getUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_LANGUAGE);

    }

    private static void setLocaleLanguageIntoPreferences(Context context, String newLanguage){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(APP_PREFERENCES,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(APP_PREFERENCES_Languages, newLanguage);
        // commit writes synchronously and blocks until the value is on disk.
        editor.commit();

    }

    /**
     * CLEAR_TOP removes activities above an existing StartupActivity. NEW_TASK is required when
     * the context passed in is not an Activity, such as the application context.
     */
    public static void restartApplication(Context context) {
        Intent mStartActivity = new Intent(context, StartupActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
    }

    public static void changePreferredLanguage(Context context, String preferredLanguageCode) {
        String currentLanguageCode = getCurrentLocaleLanguage(context);
        // Objects.equals also handles null codes. For example, with current "en" and preferred
        // "fr" the code is stored and the app restarts; with preferred "en" nothing happens.
        if (!Objects.equals(currentLanguageCode, preferredLanguageCode)) {
            AccountManager accountManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
            accountManager.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_LANGUAGE, preferredLanguageCode);
            restartApplication(context);
        }
    }

    /**
     * Returns early when no language has been stored, which leaves the system locale in place.
     * Otherwise it changes the JVM default locale and updates only the resources of the given
     * context.
     */
    public static void applyApplicationLocale(Context context){

        AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
        String accountLocalLanguage = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_LANGUAGE);

        if(accountLocalLanguage == null){
            return;
        }

        // The stored value is used as a bare language code, so "de" becomes a Locale with no
        // country.
        Locale myLocale = new Locale(accountLocalLanguage);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

}
