/*
 * Base for model objects that carry an id, a name and a description plus a modified flag, and that
 * report changes through bound property events. Listeners added through addPropertyChangeListener
 * receive "Id", "Name", "Description" and "Modified" events from the setters. Of these setters,
 * only setName and setModified change the flag; subclasses can override getModified to also
 * consider their child objects.
 */
package hec.efm.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NamedObject {

    // ------------------------------------------------------------------------
    // Properties --------------------------------
    // ------------------------------------------------------------------------
    // Changing Fires Updates
    protected PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);
    /**
     * Set by setName and by callers of setModified; setId and setDescription leave it unchanged.
     */
    private boolean mModified = false;
    private long mId;
    private String mName;
    private String mDescription;

    // ------------------------------------------------------------------------
    // Constructors --------------------------------
    // ------------------------------------------------------------------------
    public NamedObject() {
    }

    /**
     * Copies through the setters, so the new object ends up marked modified because setName sets
     * the flag.
     */
    public NamedObject(NamedObject no) {
        setId(no.getId());
        setName(no.getName());
        setDescription(no.getDescription());
    }

    /**
     * Assigns the fields directly, firing no events and leaving the modified flag as it was; an
     * argument that is not a NamedObject is ignored.
     */
    public void copyInto(Object obj) {
        if (!(obj instanceof NamedObject)) {
            return;
        }

        NamedObject mo = (NamedObject) obj;
        this.mId = mo.mId;
        this.mName = mo.mName;
        this.mDescription = mo.mDescription;
    }

    // ------------------------------------------------------------------------
    // Properties --------------------------------
    // ------------------------------------------------------------------------
    /**
     * Gets mDescription.
     *
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets mDescription.
     * FIres Events.
     *
     */
    public void setDescription(String val) {
        /*
         Update mDescription
         
         */
        String oldDesc = mDescription;
        mDescription = val;

        // FIRE EVENT: Update all instances of Property Change
        mPropertyChange.firePropertyChange("Description", oldDesc, val);
    }

    /**
     * Gets mId.
     *
     */
    public long getId() {
        return mId;
    }

    /**
     * Sets mId.
     *
     */
    public void setId(long val) {
        /*
         Update mId
         
         */
        long oldId = mId;
        // The event below boxes the old and new ids; PropertyChangeSupport sends nothing when the
        // two are equal.
        mId = val;

        // FIRE EVENT: Update all instances of Property Change
        mPropertyChange.firePropertyChange("Id", (Long) oldId, (Long) mId);
    }

    /**
     * Gets mName.
     *
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets mName.
     * Fires Property Events
     *
     */
    public void setName(String val) {
        /*
         Update mName
         
         */

        String oldName = mName;
        mName = val;
        setModified(true);

        // FIRE EVENTS: Update all instances of Property Change
        mPropertyChange.firePropertyChange("Name", oldName, mName);
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getName();
    }

    /**
     * Gets mModified.
     *
     */
    public boolean getModified() {
        return mModified;
    }

    /**
     * Sets mModified.
     *
     */
    public void setModified(boolean val) {
        /*
         Sets Modified Flag
         */

        boolean oldVal = mModified;
        // Setting true twice fires only one event, since PropertyChangeSupport skips the call when
        // old and new values are equal.
        mModified = val;

        // FIRE EVENT: Update all instances of Property Change
        mPropertyChange.firePropertyChange("Modified", oldVal, mModified);
    }

    // ------------------------------------------------------------------------
    // Event Hooks --------------------------------
    // ------------------------------------------------------------------------
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        mPropertyChange.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        mPropertyChange.removePropertyChangeListener(pcl);
    }
}
