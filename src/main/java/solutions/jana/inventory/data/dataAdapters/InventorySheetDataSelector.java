/*
 * Holds filter settings for inventory sheets and turns them into a selection string for the sheet
 * reader. Only the user ID reaches getSelection, which produces an equality test on AssignedToID.
 * The job-status flags, property code and source-view preference are stored and returned through
 * accessors without affecting the selection. Defaults are false for the flags, null for the
 * property code, and -1 for the source view.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;

/**
 * <h3>Class for Inventory sheets data selector</h3>
 * Used to get inventory sheets filtered by the assigned user
 */
public class InventorySheetDataSelector extends DataSelector {

    private static final String TAG = "JobSelector";

    // selector
    Context context;
    /**
     * Defaults to 0, so a selector whose user was never set selects AssignedToID = 0.
     */
    private int userID;
    private Boolean isOverDue = false;
    private Boolean isSynced = false;
    private Boolean isNewJob = false;
    private Boolean isAssignedJob = false;
    private Boolean isFinishedJob = false;
    private Boolean isCanceledJob = false;
    private Boolean isPostponedJob = false;
    private String PropertyCode = null;
    // selector

    // filter
    private int preferencesFilterSourceView = -1;


    // sourceView
    private static final int SOURCE_VIEW_OCCUPIED_ROOMS = 1;
    /**
     * These source-view codes start at 1, so the -1 default for the preference matches none of
     * them.
     */
    private static final int SOURCE_VIEW_VACANT_ROOMS = 2;
    private static final int SOURCE_VIEW_OUTLET_LOCATION = 3;
    private static final int SOURCE_VIEW_OTHERS_LOCATION = 4;
    // sourceView

    // filter

    /**
     * Compose selection string for the inventory sheets assigned to the user
     *
     * @return selection string
     */

    @Override
    public String getSelection() {
        // A user ID of 12 gives AssignedToID = 12. The flags and property code set on this object
        // do not change the result.
        String selection = "AssignedToID = " + userID;

        return selection;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * The flags are boxed Booleans and the setters accept null, so a getter can return null and
     * unboxing it at the call site would throw.
     */
    public Boolean isOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(Boolean isOverDue) {
        this.isOverDue = isOverDue;
    }

    public Boolean isSynced() {
        return isSynced;
    }

    public void setIsSynced(Boolean isSynced) {
        this.isSynced = isSynced;
    }

    public Boolean isNewJob() {
        return isNewJob;
    }

    public void setIsNewJob(Boolean isNewJob) {
        this.isNewJob = isNewJob;
    }

    public Boolean isAssignedJob() {
        return isAssignedJob;
    }

    public void setIsAssignedJob(Boolean isAssignedJob) {
        this.isAssignedJob = isAssignedJob;
    }

    public Boolean isFinishedJob() {
        return isFinishedJob;
    }

    public void setIsFinishedJob(Boolean isFinishedJob) {
        this.isFinishedJob = isFinishedJob;
    }

    public Boolean isCanceledJob() {
        return isCanceledJob;
    }

    public void setIsCanceledJob(Boolean isCanceledJob) {
        this.isCanceledJob = isCanceledJob;
    }

    public Boolean isPostponedJob() {
        return isPostponedJob;
    }

    public void setIsPostponedJob(Boolean isPostponedJob) {
        this.isPostponedJob = isPostponedJob;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public int getPreferencesFilterSourceView() {
        return preferencesFilterSourceView;
    }

    /**
     * Stores any int without checking it against the source-view codes above.
     */
    public void setPreferencesFilterSourceView(int preferencesFilterSourceView) {
        this.preferencesFilterSourceView = preferencesFilterSourceView;
    }

}
