package hec.heclib.dss;

import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

/**
 * Converts the values of containers between English and SI units, each unit to its
 * usual counterpart in the other system (ft and m, cfs and cms, ac-ft and 1000 m3...).
 */
public class HecDataConversion
{
    /** English units and their SI counterparts, by place */
    private static final String[] ENGLISH = {"ft", "in", "mi", "ft2", "acre", "mi2", "ft3", "ac-ft",
        "kaf", "cfs", "kcfs", "mph", "ft/s", "in/hr", "in/day", "F", "lb", "ton", "psi", "in-hg", "gal", "mgd"};
    private static final String[] SI = {"m", "mm", "km", "m2", "ha", "km2", "m3", "1000 m3",
        "mcm", "cms", "kcms", "kph", "m/s", "mm/hr", "mm/day", "C", "kg", "tonne", "kPa", "mb", "m3", "cms"};

    /**
     * The units of the other system a unit converts to for a unit system (1 English, 2 SI),
     * or the units themselves when they are of that system already or have no counterpart.
     */
    public static String unitsFor(String units, int unitSystem)
    {
        String name = Units.getUnitsForAlias(units);
        if (name == null || !Units.isValidUnitsSystem(unitSystem)
                || Units.getUnitSystemForUnits(name) == unitSystem) {
            return units;
        }
        String[] from = unitSystem == Units.SI_ID ? ENGLISH : SI;
        String[] to = unitSystem == Units.SI_ID ? SI : ENGLISH;
        for (int i = 0; i < from.length; i++) {
            if (from[i].equalsIgnoreCase(name)) {
                return to[i];
            }
        }
        return units;
    }

    /** Converts a time series into a unit system; @return 0, or -1 when its units can't be */
    public static int convertUnits(TimeSeriesContainer tsc, int unitSystem)
    {
        String to = unitsFor(tsc.units, unitSystem);
        if (to == null || to.equals(tsc.units)) {
            return to == null ? -1 : 0;
        }
        try {
            Units.convertUnits(tsc.values, tsc.units, to);
            tsc.units = to;
            return 0;
        }
        catch (UnitsConversionException e) {
            return -1;
        }
    }

    /** Converts the X and Y ordinates of paired data into a unit system; @return 0, or -1 */
    public static int convertUnits(PairedDataContainer pdc, int unitSystem)
    {
        String toX = unitsFor(pdc.xunits, unitSystem);
        String toY = unitsFor(pdc.yunits, unitSystem);
        try {
            if (toX != null && !toX.equals(pdc.xunits)) {
                Units.convertUnits(pdc.xOrdinates, pdc.xunits, toX);
                pdc.xunits = toX;
            }
            if (toY != null && !toY.equals(pdc.yunits)) {
                for (int i = 0; pdc.yOrdinates != null && i < pdc.yOrdinates.length; i++) {
                    Units.convertUnits(pdc.yOrdinates[i], pdc.yunits, toY);
                }
                pdc.yunits = toY;
            }
            return 0;
        }
        catch (UnitsConversionException e) {
            return -1;
        }
    }
}
