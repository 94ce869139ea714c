/*
 * Contract for components that expose a selected Condition and notify item listeners of changes.
 */
package hec.watershed.client;

import hec.watershed.model.Condition;

import java.awt.event.ItemListener;

public interface ConditionListContainer
{

  public void addConditionListListener(ItemListener conditionListener);

  public Condition getSelectedCondition();

}
