/*
 * Declares what a holder of conditions offers: removing a project from every condition, finding
 * which conditions hold a project, tracking the current and Study conditions, and basic object
 * list management.
 */
package hec.watershed.model;

import hec.model.DataObject;

import java.util.List;

public interface ConditionContainer
{
    public void deleteProject(Project proj);
    public List getConditionsForProject(Project proj);

    public Condition getCurrentCondition();
    public void setCurrentCondition(Condition condition);
    public Condition getStudyCondition();
    
    public DataObject[] getObjects();
    public DataObject newDataObject(String objname, String estructName);
    public boolean addNewObject(DataObject nobj);
    public boolean removeObject(long id);
    public List getNamesVector();
}
