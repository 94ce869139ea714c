package hec.watershed.event;

/**
 * <p>Description: This listener receives notification of changes made to a Condition
 * object.</p>
 */

public interface ConditionListener {

    /**
     * Receives each ConditionEvent. Its type tells whether a project was added to or removed from
     * the condition.
     */
    public void conditionChanged(ConditionEvent event);

}
