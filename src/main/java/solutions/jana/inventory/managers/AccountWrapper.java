/*
 * Holds the key strings under which per-account values such as registration, sync state, agent and
 * department details, and job permissions are named. The keys are non-static final fields, so
 * reading one needs an instance, and the only constructor is private, so only code inside this
 * class can create one.
 */
package solutions.jana.inventory.managers;

import android.accounts.AccountManager;
import android.content.Context;

public class AccountWrapper {

    /**
     * Each constant is the exact key text for one value, so changing a string changes which stored
     * entry is read or written; the literal must stay as it is even where it differs from the
     * constant's name.
     */
    public final String ACCOUNT_REGISTRATION_KEY = "RegistrationID";
    public final String ACCOUNT_USER_KEY = "UserKey";
    public final String ACCOUNT_LAST_SYNCH_DATE_UTC = "lastSyncDateUTC";
    public final String ACCOUNT_SYNC_INPROGRESS = "syncInProgress";
    public final String ACCOUNT_SYNC_RESULT = "syncResult";
    public final String ACCOUNT_AUTHENTICATION_FEEDBACK = "Authentication_Feedback";
    public final String ACCOUNT_USER_ACCOUNT = "UserAccount";
    public final String ACCOUNT_DEVICE_NAME = "DeviceName";
    public final String ACCOUNT_WEB_API = "WebApi";
    public final String ACCOUNT_WORK_VOLUME_CHART_DATA = "workVolumeBreakdownChartData";
    public final String ACCOUNT_REGISTRATION_URL = "RegistrationURL";
    /**
     * The keys from here to the attach-document key name one job permission each, for example
     * whether the user may add, cancel, finish or reactivate a job.
     */
    public final String ACCOUNT_PERMESSION_ADD_NEW_JOB = "AddNewJob";
    public final String ACCOUNT_PERMESSION_ADD_NEW_NOTE = "AddNewNote";
    public final String ACCOUNT_PERMESSION_ASSIGN_OTHER_DEPARTMENT = "AssignOtherDepartments";
    public final String ACCOUNT_PERMESSION_ASSIGN_JOB = "AssignJob";
    public final String ACCOUNT_PERMESSION_CANCEL_JOB = "CacnelJob";
    public final String ACCOUNT_PERMESSION_FINISH_OTHER_DEPARTMENT = "FinishOtherDepartment";
    public final String ACCOUNT_PERMESSION_FINISH_JOB = "FinishJob";
    public final String ACCOUNT_PERMESSION_MODIFY_JOB_AGENTS = "ModifyJobAgents";
    public final String ACCOUNT_PERMESSION_MODIFY_JOB = "ModifyJob";
    public final String ACCOUNT_PERMESSION_POSTPONED_OTHER_DEPARTMENT = "PostponedOtherDepartment";
    public final String ACCOUNT_PERMESSION_POSTPONED_JOB = "PostponedJob";
    public final String ACCOUNT_PERMESSION_REACTIVATE_CANCEL_JOB = "ReactivateCancelJob";
    public final String ACCOUNT_PERMESSION_REACTIVATE_FINISH_JOB = "ReactivateFinishedJob";
    public final String ACCOUNT_PERMESSION_ATTACH_DOCUMENT_TO_JOB = "AttachDocumentTojob";
    public final String ACCOUNT_FIRST_SYNC = "FirstSync";
    public final String ACCOUNT_SYNC_ERROR = "SyncError";
    public final String ACCOUNT_USER_CODE = "UserCode";
    public final String ACCOUNT_DEPARTMENT_CODE = "DepartmentCode";
    public final String ACCOUNT_AGENT_ID = "AgentID";
    public final String ACCOUNT_AGENT_CODE = "AgentCode";
    public final String ACCOUNT_AGENT_NAME = "AgentName";
    public final String ACCOUNT_DEPARTMENT_NAME = "DepartmentName";
    public final String ACCOUNT_TARGET_DEPARTMENT_NAME = "TargetDepartmentCode";
    public final String ACCOUNT_LOGIN_NAME = "LoginName";
    public final String ACCOUNT_USER_NAME = "UserName";

    /**
     * A private constructor blocks `new AccountWrapper()` from any other class.
     */
    private AccountWrapper() {}

    /**
     * Fetches the platform AccountManager from the context's system services and casts it, since
     * getSystemService returns a plain Object.
     */
    private static AccountManager getAccountManager(Context context) {
        return (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    }
}
