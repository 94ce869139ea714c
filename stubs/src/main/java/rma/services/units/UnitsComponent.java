package rma.services.units;

/**
 * Stands in for the outside library's rma.services.units.UnitsComponent: a component that shows
 * values in a units system (the system ids of hec.data.Units: 1 English, 2 SI) and can be told
 * to change it.
 */
public interface UnitsComponent
{
	/**
	 * Shows the component's values in the given units system.
	 */
	void setDisplayUnitsSystem(int unitSystem);
}
