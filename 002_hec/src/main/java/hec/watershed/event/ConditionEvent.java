package hec.watershed.event;

import hec.watershed.model.Condition;
import hec.watershed.model.Project;

/**
 * <p>Description: This class identifies an event on a condition.  An event
 * is caused by a project that has either been added to or removed from the condition.</p>
 */

public class ConditionEvent {

    /**
     * Type codes returned by getType(). toString reports any value other than PROJECT_ADDED as a
     * removal.
     */
    public static final int PROJECT_ADDED = 0;
    public static final int PROJECT_REMOVED = 1;

    protected Condition _condition;
    protected Project _project;
    protected int _type;

    public ConditionEvent(Condition c, Project p, int type) {
        _condition = c;
        _project = p;
        _type = type;
    }

    public Condition getCondition() { return _condition; }
    public Project getProject() { return _project; }
    public int getType() { return _type; }

    @Override
    public String toString() {
        // Both the condition and the project must be non-null, or this throws a
        // NullPointerException.
        return "ConditionEvent: Condition=" + _condition.getName() + " Project=" +
                _project.getName() + " Type=" + (_type == PROJECT_ADDED ? " Added Project" : " Removed Project");
    }

}
