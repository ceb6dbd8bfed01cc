/*
 * Models a job record with location, type, state, agent, guest, cost, timing and sync fields,
 * mapped to JSON through Jackson 1.x annotations on the private fields. Most methods are plain
 * getters and setters. The job state code is the exception: both its setter and its getter turn
 * the code "D" into "P". The class takes part in the DbModelBase contract through the parcel
 * creator and through read and readAll for Cursor input, where readAll loops on read until it gets
 * null. isKeywordMatched gives case-insensitive search over several text fields.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON keys are skipped when reading. On writing, NON_DEFAULT leaves out any property
 * whose value equals what a freshly built Asset holds, such as null objects, 0 numbers and false
 * flags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class Asset extends DbModelBase implements Serializable, ISearchable {

    /**
     * State codes are compared as one-letter strings. The job state accessors map "D" to the
     * POSTPONED value "P", so getJobStateCode never returns "D".
     */
    public final static String JOB_STATE_NEW = "N";
    public final static String JOB_STATE_ACKNOWLEDGED = "K";
    public final static String JOB_STATE_ASSIGNED = "A";
    public final static String JOB_STATE_POSTPONED = "P";
    public final static String JOB_STATE_FINISHED = "F";
    public final static String JOB_STATE_CANCELED = "X";

    /**
     * Unparcelling gives a blank Asset with every field at its default. Nothing is read from the
     * parcel, and the inherited writeToParcel writes nothing either.
     */
    public final static Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel parcel) {
            return new Asset();
        }

        @Override
        public Asset[] newArray(int size) {
            // The Parcelable framework needs this to build typed arrays when it unparcels lists of
            // assets.
            return new Asset[size];
        }
    };

    //region fields
    private Long ID;

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("JobID")
    private Long JobID;

    @JsonProperty("JobTypeName")
    private String JobTypeName;

    /**
     * JSON keys are matched exactly, and this key is lower-camel "jobTypeID", unlike the
     * upper-camel style of most keys. A payload that sends "JobTypeID" would be skipped by
     * ignoreUnknown rather than filled in here.
     */
    @JsonProperty("jobTypeID")
    private long jobTypeID;

    @JsonProperty("LocationName")
    private String LocationName;

    /**
     * This is a primitive long, so a missing LocationID reads as 0 rather than null, unlike JobID
     * and AgentID.
     */
    @JsonProperty("LocationID")
    private long LocationID;

    @JsonProperty("JobDescription")
    private String JobDescription;

    @JsonProperty("JobStateCode")
    private String JobStateCode;

    @JsonProperty("CreatedOn")
    private Date CreatedOn;

    @JsonProperty("AgentID")
    private Long AgentID;

    @JsonProperty("AgentName")
    private String AgentName;

    @JsonProperty("locked")
    private boolean locked;

    @JsonProperty("LocationStateCode")
    private String LocationStateCode;

    @JsonProperty("synced")
    private boolean synced;

    @JsonProperty("HasAttach")
    private Boolean HasAttach;

    @JsonProperty("DueOn")
    private Date DueOn;

    @JsonProperty("GuestName")
    private String GuestName;

    @JsonProperty("GuestProfileID")
    private Long guestProfileID;

    @JsonProperty("IsOverDue")
    private boolean IsOverDue;

    @JsonProperty("HasReminder")
    private boolean HasReminder;

    @JsonProperty("CompensationCost")
    private Double CompensationCost;

    @JsonProperty("LaborCost")
    private Double LaborCost;

    @JsonProperty("SparePartsCost")
    private Double SparePartsCost;

    @JsonProperty("AllocatedTime")
    private int AllocatedTime;

    @JsonProperty("DepartmentCode")
    private String DepartmentCode;

    @JsonProperty("priorityCode")
    private String priorityCode;

    @JsonProperty("createdBy")
    private String createdBy;

    @JsonProperty("StateDate")
    private Date StateDate;

    @JsonProperty("totalProcessTime")
    private int totalProcessTime;

    /**
     * The ratio is kept as text exactly as received; no number parsing happens here.
     */
    @JsonProperty("EfficiencyRatio")
    private String efficiencyRatio;

    /**
     * The master and local modification timestamps are separate fields. The master one is read
     * through getMasterVersionUTC and the local one through getLocalVersionUTC.
     */
    @JsonProperty("lastModifiedDateUTC_Master")
    private Date lastModifiedDateUTC_Master;

    @JsonProperty("lastModifiedDateUTC_Local")
    private Date lastModifiedDateUTC_Local;

    @JsonProperty("lastModifiedJobSateDateUTC")
    private Date lastModifiedJobSateDateUTC;

    @JsonProperty("IsActive")
    private boolean isActive;

    @JsonProperty("TargetDepartmentCode")
    private String targetDepartmentCode;

    @JsonProperty("LocationCategoryCode")
    private String locationCategoryCode;

    //endregion

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    /**
     * This constructor sets only the listed fields after the empty default constructor; every
     * other field keeps its default. jobStateCode is stored as given, without the "D" to "P"
     * mapping that setJobStateCode applies, so a "D" stays in the field until getJobStateCode is
     * called.
     */
    public Asset(String jobTypeName, String locationName, String jobStateCode, String jobDescription,
                 Long jobID, long locationID, Date dueOn, Date createdOn,
                 Boolean hasAttach, boolean synced) {
        this();
        JobTypeName = jobTypeName;
        LocationName = locationName;
        JobStateCode = jobStateCode;
        JobDescription = jobDescription;
        JobID = jobID;
        LocationID = locationID;
        CreatedOn = createdOn;
        HasAttach = hasAttach;
        this.synced = synced;
        DueOn = dueOn;
    }

    public Asset() {
    }


    // Does not advance the cursor and never builds an asset; always returns null.
    public static Asset read(Cursor cursor) {
        Log.v("Job.read", "Start");

        // A null cursor is logged and yields null, the value that readAll treats as the end of
        // rows.
        if (cursor == null) {
            Log.v("Job.read", "cursor is null");
            return null;
        } else
            Log.v("Job.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        Log.v("Job.read", "job filled");
        return null;
    }

    public void setReasonID(Long reasonID) {
        ReasonID = reasonID;
    }

    public Long getReasonID() {
        return ReasonID;
    }

    /**
     * This field is declared after its accessors but is mapped like the other fields, under the
     * JSON key "ReasonID".
     */
    @JsonProperty("ReasonID")
    private Long ReasonID;

    public Long getJobID() {
        return JobID;
    }

    public void setJobID(Long jobID) {
        JobID = jobID;
    }

    public String getJobTypeName() {
        return JobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        JobTypeName = jobTypeName;
    }

    public long getLocationID() {
        return LocationID;
    }

    public void setLocationID(long locationID) {
        LocationID = locationID;
    }

    /**
     * A stored "D" is rewritten to "P" in the field itself before it is returned, so reading the
     * state can change the object. Null and other codes pass through unchanged. For example, a job
     * built with state "D" returns "P" here and keeps "P" in the field afterwards.
     */
    public String getJobStateCode() {
        if ("D".equals(JobStateCode))
            JobStateCode = "P";
        return JobStateCode;
    }

    public void setJobStateCode(String jobStateCode) {
        // The same mapping is applied on write: "D" is stored as "P", while "F", null and every
        // other value are stored as given.
        JobStateCode = "D".equals(jobStateCode) ? "P" : jobStateCode;
    }

    public long getJobTypeID() {
        return jobTypeID;
    }

    public void setJobTypeID(long jobTypeID) {
        this.jobTypeID = jobTypeID;
    }

    public Date getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(Date CreatedOn) {
        this.CreatedOn = CreatedOn;
    }


    /**
     * This returns null until a value is set, since the field is a Boolean object that the setter
     * fills by autoboxing a primitive.
     */
    public Boolean getHasAttach() {
        return HasAttach;
    }

    public void setHasAttach(boolean hasAttach)
    {
        HasAttach = hasAttach;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String LocationName) {
        this.LocationName = LocationName;
    }

    public String getJobDescription() {
        return JobDescription;
    }

    public void setJobDescription(String JobDescription) {
        this.JobDescription = JobDescription;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }


    public void setGuestName(String guestName) {
        GuestName = guestName;
    }

    public String getGuestName() {
        return GuestName;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public String getLocationStateCode() {
        return LocationStateCode;
    }

    public void setLocationStateCode(String locationStateCode) {
        LocationStateCode = locationStateCode;
    }

    public Long getAgentID() {
        return AgentID;
    }

    public void setAgentID(Long agentID) {
        AgentID = agentID;
    }


    public Date getDueOn() {
        return DueOn;
    }

    public void setDueOn(Date dueOn) {
        DueOn = dueOn;
    }

    public Long getGuestProfileID() {
        return guestProfileID;
    }

    public void setGuestProfileID(Long guestProfileID) {
        this.guestProfileID = guestProfileID;
    }

    public boolean isOverDue() {
        return IsOverDue;
    }

    public void setIsOverDue(boolean isOverDue) {
        IsOverDue = isOverDue;
    }

    public boolean isHasReminder() {
        return HasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        HasReminder = hasReminder;
    }

    public Double getCompensationCost() {
        return CompensationCost;
    }

    public void setCompensationCost(Double compensationCost) {
        CompensationCost = compensationCost;
    }

    public Double getLaborCost() {
        return LaborCost;
    }

    public void setLaborCost(Double laborCost) {
        LaborCost = laborCost;
    }

    public Double getSparePartsCost() {
        return SparePartsCost;
    }

    public void setSparePartsCost(Double sparePartsCost) {
        SparePartsCost = sparePartsCost;
    }

    public int getAllocatedTime() {
        return AllocatedTime;
    }

    public void setAllocatedTime(int allocatedTime) {
        AllocatedTime = allocatedTime;
    }

    public String getDepartmentCode() {
        return DepartmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        DepartmentCode = departmentCode;
    }

    public String getPriorityCode() {
        return priorityCode;
    }

    public void setPriorityCode(String priorityCode) {
        this.priorityCode = priorityCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getStateDate() {
        return StateDate;
    }

    public void setStateDate(Date stateDate) {
        StateDate = stateDate;
    }

    public int getTotalProcessTime() {
        return totalProcessTime;
    }

    public void setTotalProcessTime(int totalProcessTime) {
        this.totalProcessTime = totalProcessTime;
    }

    public String getEfficiencyRatio() {
        return efficiencyRatio;
    }

    public void setEfficiencyRatio(String efficiencyRatio) {
        this.efficiencyRatio = efficiencyRatio;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Date getMasterVersionUTC() {
        return lastModifiedDateUTC_Master;
    }

    public void setLastModifiedDateUTC_Master(Date lastModifiedDateUTC_Master) {
        this.lastModifiedDateUTC_Master = lastModifiedDateUTC_Master;
    }


    public Date getLocalVersionUTC() {
        return lastModifiedDateUTC_Local;
    }

    /**
     * The value is stored into this class's own lastModifiedDateUTC_Local field, which is the one
     * getLocalVersionUTC returns.
     */
    @Override
    public void setLastModifiedDateUTC_Local(Date lastModifiedDateUTC) {
        this.lastModifiedDateUTC_Local = lastModifiedDateUTC;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        return cv;
    }

    public Date getLastModifiedJobSateDateUTC() {
        return lastModifiedJobSateDateUTC;
    }

    public void setLastModifiedJobSateDateUTC(Date lastModifiedJobSateDateUTC) {
        this.lastModifiedJobSateDateUTC = lastModifiedJobSateDateUTC;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getTargetDepartmentCode() {
        return targetDepartmentCode;
    }

    public void setTargetDepartmentCode(String targetDepartmentCode) {
        this.targetDepartmentCode = targetDepartmentCode;
    }

    /**
     * read is called repeatedly and each result appended until it returns null. A null cursor
     * gives an empty list at once, and the cursor is not closed here.
     */
    public static ArrayList<Asset> readAll(Cursor cursor) {
        ArrayList<Asset> jobs = new ArrayList<Asset>();
        if (cursor == null)
            return jobs;
        Asset job = Asset.read(cursor);

        while (job != null) {
            jobs.add(job);
            job = Asset.read(cursor);
        }
        return jobs;
    }

    public String getLocationCategoryCode() {
        return locationCategoryCode;
    }

    public void setLocationCategoryCode(String locationCategoryCode) {
        this.locationCategoryCode = locationCategoryCode;
    }

    /**
     * The keyword is lower-cased once, then job type, agent, location, department, state code, job
     * ID and guest name are checked in that order for a substring. The first hit returns true, and
     * null fields are skipped. For example, "Lob" becomes "lob" and matches a location named "Main
     * Lobby". A null keyword returns false before any field is read.
     */
    @Override
    public boolean isKeywordMatched(String keyword) {
        if (keyword == null)
            return false;
        keyword = keyword.toLowerCase();
        // The state is read through getJobStateCode, so a search can rewrite a stored "D" to "P".
        // After that, the keyword "d" no longer matches such a job by its state.
        return (getJobTypeName() != null && getJobTypeName().toLowerCase().contains(keyword))
                || (getAgentName() != null && getAgentName().toLowerCase().contains(keyword))
                || (getLocationName() != null && getLocationName().toLowerCase().contains(keyword))
                || (getDepartmentCode() != null && getDepartmentCode().toLowerCase().contains(keyword))
                || (getJobStateCode() != null && getJobStateCode().toLowerCase().contains(keyword))
                || (getJobID() != null && getJobID().toString().toLowerCase().contains(keyword))
                || (getGuestName() != null && getGuestName().toLowerCase().contains(keyword));
    }
}
