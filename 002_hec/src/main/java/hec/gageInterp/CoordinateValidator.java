/*
 * Checks whether a coordinate string, written in one of several latitude or longitude notations,
 * converts to decimal degrees inside a given range. The constructor stores the text and bounds,
 * and can strip commas or turn blank text into zero. isValid then picks a notation by regular
 * expression, converts the text to decimal degrees and tests the range, recording the notation in
 * _type. printType reports that notation, so isValid must run first. main runs a fixed set of
 * sample strings through the check.
 */
package hec.gageInterp;

public class CoordinateValidator
{

    public enum FieldType
    {
        INVALID,
        DECIMAL,
        DMS,
        DEC_DEGREES,
        INT_DMS
    }
    private final static FieldType DEC = null;
    private String _coordinate;
    private double _min;
    private double _max;
    private double _degrees;
    private double _minutes;
    private double _seconds;
    /**
     * -9999 marks a value with no usable conversion; INVALID input keeps it and is still passed to
     * the range check.
     */
    private double _decDeg = -9999;
    public FieldType _type;
    /**
     * Set only by isValid, from the range check on the converted value.
     */
    private boolean _isValid = false;
    /**
     * Constant false, so printType prints nothing.
     */
    public final static boolean VERBOSE = false;

    public CoordinateValidator(String coordinate, double min, double max)
    {
        _coordinate = coordinate;
        _min = min;
        _max = max;
    }

    public CoordinateValidator(String coordinate, double min, double max, boolean ignoreCommas, boolean ignoreNull)
    {
        _coordinate = coordinate;
        _min = min;
        _max = max;
        if (ignoreCommas)
        {
            _coordinate = _coordinate.replaceAll(",", "");            
        }
        // Blank text becomes "0", which isValid then reads as DECIMAL zero.
        if (ignoreNull && (_coordinate == null || _coordinate.trim().length() == 0))
        {
            _coordinate = "0";
        }
    }

    public void printType()
    {
        String typeStr;
        // _type stays null until isValid runs, and a switch on null throws NullPointerException.
        switch (_type)
        {
            case INVALID:
                typeStr = "INVALID";
                break;
            case DECIMAL:
                typeStr = "DECIMAL";
                break;
            case DMS:
                typeStr = "DMS";
                break;
            case DEC_DEGREES:
                typeStr = "DEC_DEGREES";
                break;
            case INT_DMS:
                typeStr = "INT_DMS";
                break;
            default:
                typeStr = "UNDEFINED";
        }
        if (CoordinateValidator.VERBOSE) 
        {
            System.out.println(typeStr);
        }
       
    }

    /**
     * Bounds are inclusive, and the test uses the bounds stored at construction.
     */
    public boolean checkRange(double value, double min, double max)
    {
        if ((value < _min) || (value > _max))
        {
            return false;
        }
        return true;
    }

    /**
     * Patterns are tried in order, and the first match fixes the type. DMS needs d, m and s
     * markers, DEC_DEGREES a trailing d, INT_DMS six or seven bare digits, and DECIMAL any other
     * plain number with up to 15 integer digits. Because INT_DMS is tried before DECIMAL,
     * "1201030" is read as packed degrees, minutes and seconds rather than as a plain number. A
     * leading + matches none of the patterns, so such text is INVALID.
     */
    public boolean isValid()
    {
        if (_coordinate.length() == 0)
        {
            _type = FieldType.INVALID;
        }
        else if (_coordinate.matches("-?\\d+[dD]+\\d+[mM]+\\d+\\.?\\d*[sS]+"))
        {
            _type = FieldType.DMS;
        }
        else if (_coordinate.matches("-?\\d+\\.*\\d*[dD]+"))
        {
            _type = FieldType.DEC_DEGREES;
        }
        else if (_coordinate.matches("-?\\d{6,7}"))
        {    
            _type = FieldType.INT_DMS;
        }
        else if (_coordinate.matches("-?\\d{1,15}\\.?\\d*")
                || _coordinate.matches("-?\\.\\d+"))
        {
            _type = FieldType.DECIMAL;
        }
        else
        {
            _type = FieldType.INVALID;
        }
        //Print statement for debugging
        printType();
        if (_type == FieldType.DECIMAL)
        {
            _decDeg = Double.parseDouble(_coordinate);
        }
        else //Converting to Decimal coordinate
        {
            if ((_type == FieldType.DMS) || (_type == FieldType.DEC_DEGREES))
            {
                // Parts add in turn on the magnitude: 120d10m10.2s gives 120 + 10/60 + 10.2/3600,
                // about 120.1695, and a leading - applies to the whole. With only a d, the split
                // leaves one part.
                String[] s1 = _coordinate.split("[dD]");
                _decDeg = Math.abs(Double.parseDouble(s1[0]));
                if (s1.length > 1)
                {
                    String[] s2 = s1[1].split("[mM]");
                    _decDeg += Double.parseDouble(s2[0]) / 60;
                    if (s2.length > 1)
                    {
                        String[] s3 = s2[1].split("[sS]");
                        _decDeg += Double.parseDouble(s3[0]) / 3600;
                    }
                }
                if (_coordinate.startsWith("-")) _decDeg = -_decDeg;
            }
            else if (_type == FieldType.INT_DMS)
            {
                // Digits are read as DDDMMSS. For 1201030, dm becomes 1201000 and s becomes 30;
                // dm/10000 is 120.1, so d is 120 and m about 10, giving about 120.1750. The sign
                // is removed first and restored at the end.
                double value = Double.parseDouble(_coordinate);
                double sign = Math.signum(value);
                value = Math.abs(value);
                double dm = ((int) (value / 100)) * 100;
                double s = value - dm;
                dm = dm / 10000;
                double d = (int) dm;
                double m = (dm - d) * 100;
                _decDeg = d + m / 60 + s / 3600;
                _decDeg *= sign;                
             }
            else
            {
                // Text of no known notation keeps the sentinel, so the range check decides on
                // -9999.
                _decDeg = -9999.0;
            }

        }



        // The result overwrites _isValid on every call.
        _isValid = checkRange(_decDeg, _min, _max);

        return _isValid;
    }

    public static void printTest(boolean isValid)
    {
        if (isValid)
        {
            System.out.println("True");
        }
        else
        {
            System.out.println("False");
        }
    }

    public static void main(String[] args)
    {
        // Each entry pairs with the Max value at the same index. The allowed range runs from -Max
        // to +Max, with 180 for longitudes and 90 for latitudes.
        String Tests[] =
        {
        //Valid Longitudes and Latitudes
            "+120d10m10.2s",  //Longitude
            "-39.0d",
            ".1",
            "-.1",
            "0.1",
            "-0.1",
            "0.101010",
            "-0.101010",
            ".",  //Invalid
            "55.22.33", //invalid
            "-1201030",
            "1201030",
            "-801030",
            "801030",           
        //Invalid Longitudes and Latitudes
            "190d10m10.2s",  //Longitude
            "-99.0d",
            ".1",
            "-.1",
            "0.1",
            "-0.1",
            "0.101010",
            "-0.101010",
            ".",  //Invalid
            "55.22.33", //invalid
            "-1901030",
            "+1901030",
            "-901030",
            "+901030"
        };
        double Max[] =
        {
            180, 90, 90, 90, 90, 90, 90, 90, 90, 90, 180, 180, 90, 90,
            180, 90, 90, 90, 90, 90, 90, 90, 90, 90, 180, 180, 90, 90
        };
        for (int i = 0; i < Tests.length; i++)
        {
            CoordinateValidator V = new CoordinateValidator(Tests[i], -Max[i], Max[i]);
            boolean isValid = V.isValid();
            // Prints each result with its bounds rather than comparing it against an expected
            // value.
            System.out.println("\tValid: " + isValid + "\tMin: " + -(Max[i]) + "\tMax: " + Max[i]);
        }
    }
}
