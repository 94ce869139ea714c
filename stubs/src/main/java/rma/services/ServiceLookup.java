package rma.services;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

/**
 * Stands in for the outside library's rma.services.ServiceLookup: hands out the program's one
 * units display service and one time-zone display service.
 */
public class ServiceLookup
{
	private static UnitsDisplayService _unitsDisplayService;
	private static TimeZoneDisplayService _timeZoneDisplayService;

	private ServiceLookup()
	{
	}

	/**
	 * @return the program's units display service.
	 */
	public static synchronized UnitsDisplayService getUnitsDisplayService()
	{
		if (_unitsDisplayService == null)
		{
			_unitsDisplayService = new UnitsDisplayService();
		}
		return _unitsDisplayService;
	}

	/**
	 * @return the program's time-zone display service.
	 */
	public static synchronized TimeZoneDisplayService getTimeZoneDisplayService()
	{
		if (_timeZoneDisplayService == null)
		{
			_timeZoneDisplayService = new TimeZoneDisplayService();
		}
		return _timeZoneDisplayService;
	}
}
