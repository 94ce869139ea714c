package hec.efm.model;

/**
 * One EFM criterion (relationship) within a flow regime: a named set of DSS records and their line
 * properties, which can be switched active or inactive.
 */
public class Relationship extends BaseObject implements Active {

    boolean mActive = true;

    public Relationship() {
    }

    /**
     * Copies id, name, description and the active flag; pathnames and line properties are not
     * copied.
     */
    public Relationship(Relationship r) {
        super(r);
        mActive = r.mActive;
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
}
