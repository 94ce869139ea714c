package hec.efm.model;

import java.util.List;

/**
 *  Flow Type and its associated name and relationships
 * 
 */
public class FlowRegime extends NamedObject implements Active {

    boolean mActive = true;
    private List<Relationship> mRelationships;
    private DSSInfo mDSSInfo;
    private String mTimeSeriesFile;

    /**
     * Reports modified if this object or any relationship in the list is modified; the list must
     * be set first, as a null list throws here.
     */
    @Override
    public boolean getModified() {
        if (super.getModified()) {
            return true;
        }

        // Stops at the first modified relationship, so the rest are not checked.
        for (int i = 0; i < mRelationships.size(); i++) {
            if (mRelationships.get(i).getModified()) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return the mActive
     */
    @Override
    public boolean isActive() {
        return mActive;
    }

    /**
     * @param active the mActive to set
     */
    public void setActive(boolean active) {
        this.mActive = active;
        setModified(true);
    }

    /**
     * @return the mTimeSeriesFile
     */
    public String getTimeSeriesFile() {
        return mTimeSeriesFile;
    }

    /**
     * @param val the mTimeSeriesFile to set
     */
    public void setTimeSeriesFile(String val) {
        this.mTimeSeriesFile = val;
        setModified(true);
    }

    /**
     * @return the mDSSInfo
     */
    public DSSInfo getDSSInfo() {
        return mDSSInfo;
    }

    /**
     * @param val the mDSSInfo to set
     */
    public void setDSSInfo(DSSInfo val) {
        this.mDSSInfo = val;
        setModified(true);
    }

    /**
     * @return the mRelationships
     */
    public List<Relationship> getRelationships() {
        return mRelationships;
    }

    /**
     * @param val the mRelationships to set
     */
    public void setRelationships(List<Relationship> val) {
        // The list is stored as given, so later changes made through it are not themselves flagged
        // as modified.
        this.mRelationships = val;
        setModified(true);
    }

    /**
     * returns relationship which maches the Id
     * @param id
     * @return Relationship
     */
    public Relationship getRelationship(long id) {
        // Returns the first relationship whose id matches, or null when none does.
        Relationship r;

        for (int i = 0; i < mRelationships.size(); i++) {
            r = mRelationships.get(i);

            if (r.getId() == id) {
                return r;
            }
        }

        return null;
    }

    /**
     * returns relationship with a matching name
     * @param relationshipName
     * @return
     */
    public Relationship getRelationship(String relationshipName) {
        // Name match is exact and case sensitive; a relationship with a null name throws here.
        Relationship r;

        for (int i = 0; i < mRelationships.size(); i++) {
            r = mRelationships.get(i);

            if (r.getName().equals(relationshipName)) {
                return r;
            }
        }

        return null;
    }
}
