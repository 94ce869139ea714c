package rma.services.units;

/**
 * Stands in for the outside library's rma.services.units.UnitsDisplayService: holds the units
 * system values are shown in (the system ids of hec.data.Units: 1 English, 2 SI). The first
 * system comes from the system property "rma.units.system" ("2" or "SI" for SI; English
 * otherwise).
 */
public class UnitsDisplayService
{
	/** The English units system. */
	public static final int ENGLISH = 1;
	/** The SI units system. */
	public static final int SI = 2;

	private int _unitSystem;

	public UnitsDisplayService()
	{
		String prop = System.getProperty("rma.units.system", "");
		_unitSystem = prop.equals(String.valueOf(SI)) || prop.equalsIgnoreCase("SI") ? SI : ENGLISH;
	}

	/**
	 * @return the units system values are shown in.
	 */
	public synchronized int getDisplayUnitsSystem()
	{
		return _unitSystem;
	}

	/**
	 * Sets the units system values are shown in.
	 */
	public synchronized void setDisplayUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
