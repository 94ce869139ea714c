/*
 * Gives access to the condition currently selected in a watershed display.
 */
package hec.watershed.client;

import hec.watershed.model.Condition;

public interface WatershedDisplayMode
{
	Condition getSelectedCondition();
}
