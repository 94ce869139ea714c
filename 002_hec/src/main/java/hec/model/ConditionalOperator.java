/*
 * Evaluates a relational operator (=, !=, >, >=, <, <=) against two ConditionalValue operands for
 * a given RunTimeStep. compare first turns the two values into one int whose sign orders value1
 * against value2. How it does that depends on the pair of type codes the values report: numbers,
 * formatted dates, the step's own time, time-series values, day-month strings, clock times or
 * weekday numbers. It then tests that sign with the stored operator code. A shared, replaceable
 * start-of-year HecTime shifts day-month comparisons so days count from that date, and a static
 * scratch HecTime (TIME1) is overwritten by several branches.
 */
package hec.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import rma.util.RMAIO;

/**
 Conditional  Operators.
**/
public class ConditionalOperator implements AsciiSerializable, Cloneable {
    /**
     * Weekday names indexed from zero, starting with Sunday.
     */
    public static final String[] DAYS = { "Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday" };
    /**
     * Shared, mutable start of the year used by the day-month branches of compare; it starts as
     * 01JAN1900 at 2400 and setStartOfYear replaces it for every ConditionalOperator at once.
     */
    private static HecTime START_OF_YEAR = new HecTime("01JAN1900", "2400");
    /**
     * Static scratch time shared by all instances; each branch that uses it resets it with set()
     * before reading it.
     */
    private static final HecTime TIME1 = new HecTime();
    private static final HecTime TIME2 = new HecTime();

    /**
     * Builds a new formatter on each call with pattern ddMMMyyyy, HH:mm in GMT, so text such as
     * 01JAN2000, 12:00 parses to the same instant on any machine; a fresh instance avoids sharing
     * one mutable SimpleDateFormat between callers.
     */
    private static SimpleDateFormat date_format() {
        SimpleDateFormat DATE_FORMAT = 
            new SimpleDateFormat("ddMMMyyyy, HH:mm");
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return DATE_FORMAT;
    }

    /**
     * Operator codes double as indexes into TOSTRING_VALUES, so their order must match that array;
     * NO_OPERATOR makes compare return false for every input.
     */
    public static final int NO_OPERATOR = 0;
    public static final int EQUALS_OPERATOR = 1;
    public static final int NOT_EQUALS_OPERATOR = 2;
    public static final int GREATER_THAN_OPERATOR = 3;
    public static final int GREATER_THAN_EQUALS_OPERATOR = 4;
    public static final int LESS_THAN_OPERATOR = 5;
    public static final int LESS_THAN_EQUALS_OPERATOR = 6;

    /**
     * Bounds of the valid code range 0 to 6, checked by the constructor and by toString.
     */
    static final private int FIRST_OPERATOR = NO_OPERATOR;
    static final private int LAST_OPERATOR = LESS_THAN_EQUALS_OPERATOR;

    public static final String[] TOSTRING_VALUES = 
        {" ","=","!=",">",">=","<","<="};
    /**
     * Operator code; the no-argument constructor leaves it at 0 (NO_OPERATOR).
     */
    private int _operator;

    public ConditionalOperator() {
    }

    public ConditionalOperator(int operator) {
        this();
        // Rejects codes outside FIRST_OPERATOR..LAST_OPERATOR, e.g. 7 or -1, with
        // IllegalArgumentException.
        if(!(FIRST_OPERATOR <= operator && operator <= LAST_OPERATOR)) {
            throw new IllegalArgumentException(
                    "Illegal Operator " + operator );
        }
        _operator = operator;
    }

    /**
     * Two operators are equal when their codes match; null or any object that is not a
     * ConditionalOperator is unequal.
     */
    public boolean equals(Object ob) {
        if(!(ob instanceof ConditionalOperator)) {
            return false;
        }
        return ((ConditionalOperator)ob)._operator == _operator;
    }

    /**
     * Returns a shallow copy made by Object.clone; if cloning throws, the message is printed and
     * null is returned, so callers must handle null.
     */
    public Object clone() {
        ConditionalOperator operator = null;
        try {
            operator = (ConditionalOperator)super.clone();
        }
        catch(Exception ex) {
            System.out.println(ex.getMessage());
            return null;
        }
        operator._operator = _operator;
        return operator;
    }

    public String toString() {
        // Guards the array lookup: a code outside 0..6, such as one written reflectively through
        // setFieldObject, yields undefined instead of an index exception.
        if( !(FIRST_OPERATOR <= _operator && _operator <= LAST_OPERATOR) ) {
            return "undefined";
        }
        return TOSTRING_VALUES[_operator];
    }

    /**
     * Returns the shared object itself, so a caller that changes it affects every later day-month
     * comparison.
     */
    public static HecTime getStartOfYear() {
        return START_OF_YEAR;
    }
    /**
    * Sets the time for the beginning of the hydrologic year.
    *
    * @param hTime
    *        The time for the beginning of the hydrologic year.
    */
    public static void setStartOfYear(HecTime hTime) {
        // Stores the caller's reference rather than a copy.
        START_OF_YEAR = hTime;
    }

    /**
     * Returns false for type pairs it does not handle, for a missing operand in most branches, and
     * when any exception such as a parse failure or bad cast is caught; otherwise compareValue
     * holds a sign ordering value1 against value2, which the operator then tests.
     */
    public boolean compare( ConditionalValue value1,
            ConditionalValue value2, RunTimeStep rts ) {
        int compareValue = 0;
        int val1Type = value1.getType();
        int val2Type = value2.getType();
        Object value1Val = value1.getValue();
        Object value2Val = value2.getValue();
        try {
            SimpleDateFormat date_format = date_format();
            // Type 0 pairs are compared numerically from their string forms, so 2 against 10 gives
            // a negative result where a text comparison would give a positive one.
            if(val1Type == 0 && val2Type == 0) {
                if ((value1Val == null) || (value2Val == null)) {
                    System.out.println(
                        "compare:Warning missing info on constant.compareTo(constant)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+
                        "("+value2Val+")");
                }
                else {
                    compareValue = new Double(value1Val.toString()).compareTo(new Double(value2Val.toString()));       
                }
            } else if(val1Type == 1 && val2Type == 1) {
                if ((value1Val == null) || (value2Val == null)) {
                    System.out.println(
                        "compare:Warning missing info on DateTime.compareTo(DateTime)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+
                        "("+value2Val+")");
                    return false;
                }
                // Both type 1 values must match the ddMMMyyyy, HH:mm pattern; a ParseException
                // falls to the catch and the result is false.
                compareValue = date_format.parse(value1Val.toString()).compareTo(
                        date_format.parse(value2Val.toString()));
            } else if(val1Type == 2 && val2Type == 1) {
                if (value2Val == null){
                    System.out.println(
                        "compare:Warning missing info on Current.compareTo(DateTime)." +
                        " value="+value2+"("+value2Val+")");
                    return false;
                }
                // The step time is the lookback time plus step count times step length, e.g. a
                // 3600-second step at step 5 adds 18,000,000 ms; both sides are then epoch
                // milliseconds.
                long time1Long = rts.rtw.getLookbackTime().getTimeInMillis();
                time1Long += (long)(rts.getTimeStepSeconds()*1000*rts.step);
                long time2Long = date_format.parse(value2Val.toString()).getTime();
                compareValue = (time1Long < time2Long) ? -1 : ((time1Long > time2Long) ? 1 : 0);
            } else if(val1Type == 2 && val2Type == 7) {
                if (value2Val == null){
                    System.out.println(
                        "compare:Warning missing info on Current.compareTo(DateTime)." +
                        " value="+value2+"("+value2Val+")");
                    return false;
                }
                rts.rtw.getLookbackTime().getTimeInMillis();
                TIME1.set(rts.rtw.getLookbackTime());
                TIME1.addSeconds(rts.getTimeStepSeconds()*rts.step);
                // Midnight is shown in the operand's own form: 0000 asks for start-of-day display
                // and 2400 for end-of-day, so a step at midnight can equal whichever spelling the
                // condition used.
                if("0000".equals(value2Val.toString())) {
                    TIME1.showTimeAsBeginningOfDay(true);
                } else if("2400".equals(value2Val.toString())) {
                    TIME1.showTimeAsBeginningOfDay(false);
                }
                // The step time has its colons removed and is read as an integer, e.g. 14:30
                // becomes 1430 and compares greater than an operand of 1200.
                String time1Str = rma.util.RMAIO.removeChar(TIME1.time(),':');
                String time2Str = value2Val.toString();
                int time1 = rma.util.RMAIO.parseInt(time1Str);
                int time2 = rma.util.RMAIO.parseInt(time2Str);
                compareValue = (time1 < time2) ? -1 : ((time1 > time2) ? 1 : 0);
            } else if(val1Type == 2 && val2Type == 8) {
                if (value2Val == null){
                    System.out.println(
                        "compare:Warning missing info on Current.compareTo(DateTime)." +
                        " value="+value2+"("+value2Val+")");
                    return false;
                }
                rts.rtw.getLookbackTime().getTimeInMillis();
                TIME1.set(rts.rtw.getLookbackTime());
                TIME1.addSeconds(rts.getTimeStepSeconds()*rts.step);
                // The step's weekday number is shifted down by one before it is compared with the
                // Integer operand; an operand of another class throws ClassCastException, which
                // ends as false.
                int value1DayOfWeek = TIME1.dayOfWeek()-1;
                int value2DayOfWeek = ((Integer)value2Val).intValue();
                compareValue = (value1DayOfWeek < value2DayOfWeek) ? -1 : ((value1DayOfWeek > value2DayOfWeek) ? 1 : 0);
            } else if(val1Type == 1 && val2Type == 2) {
                if (value1Val == null){
                    System.out.println(
                        "compare:Warning missing info on DateTime.compareTo(Current)." +
                        " value="+value1+"("+value1Val+")");
            
                    return false;
                }
                // Same computation as the type 2 against type 1 branch with the operands swapped,
                // so the sign still orders value1 against value2.
                long time1Long = date_format.parse(value1Val.toString()).getTime();
                long time2Long = rts.rtw.getLookbackTime().getTimeInMillis();
                time2Long += (long)(rts.getTimeStepSeconds()*1000*rts.step);
                compareValue = (time1Long < time2Long) ? -1 : ((time1Long > time2Long) ? 1 : 0);
            } else if(val1Type == 2 && val2Type == 2) {
                // Two type 2 operands are treated as equal without inspecting their values.
                compareValue = 0;
            } else if (val1Type == 3 && val2Type == 0) {
                if ((value1Val == null) || (value2Val == null)) {
                    System.out.println(
                        "compare:Warning missing info on TS.compareTo(constant)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+
                        "("+value2Val+")");
                    return false;
                }
                // Delegates to the time-series operand, passing the constant side parsed as a
                // double.
                compareValue = 
                   ((TimeSeriesConditionalComparable)value1Val).compare(rts, 
                         rma.util.RMAIO.parseDouble(value2));
            } else if (val1Type == 0 && val2Type == 3) {
                if ((value1Val == null) || (value2Val == null)) {
                    System.out.println(
                        "compare:Warning missing info on Constant.compareTo(TS)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+
                        "("+value2Val+")");
                    return false;
                }
                compareValue = 
                   ((TimeSeriesConditionalComparable)value2Val).compare(rts, 
                         rma.util.RMAIO.parseDouble(value1Val));
                // The time series is the receiver here, so its result orders value2 against
                // value1; negating restores value1 order, e.g. a series value above the constant
                // returns 1, which becomes -1.
                compareValue *= -1;
            } else if (val1Type == 3 && val2Type == 3) {
                if ((value1Val == null) || (value2Val == null)) {
                    System.out.println(
                        "compare:Warning missing info on TS.compareTo(TS)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+
                        "("+value2Val+")");
                    return false;
                }
                compareValue = 
                   ((TimeSeriesConditionalComparable)value1Val).compare(rts, 
                         (TimeSeriesConditionalComparable)value2Val);
            } else if (val1Type == 6 && val2Type == 2) {
                if (value1Val == null){
                    System.out.println(
                        "compare:Warning missing info on CURRENT_TIME_STEP.compareTo(DDMMM)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+"("+value2Val+")");
                    return false;
                }
                HecTime currTime = rts.getHecTime();
                int year = currTime.year();
                String yrStr = String.valueOf(year);
                // Builds a date from the day-month text plus the current step's year, e.g. 15JAN
                // with 2001 gives 15JAN2001 at 2400.
                TIME1.set( value1Val+yrStr,"2400");
                HecTime startOfYear = 
                                    ConditionalOperator.getStartOfYear();
                int soy = startOfYear.dayOfYear();
                HecTime timeStepTime = rts.getHecTime();
                // days are counted from the start of the water year
                int dayOfYear = TIME1.dayOfYear()-soy;
                int kDivider = 365;
                // Year length for the wrap is taken from the current step's year.
                if (HecTime.isLeap(year)) {
                    kDivider = 366;
                }
                // Days before the start of year wrap past its end: with a start day of 274 and a
                // 365-day year, day 15 becomes 365-274+15 = 106 while day 305 becomes 31, so 15JAN
                // ranks after 01NOV.
                if (dayOfYear < 0){
                    dayOfYear = kDivider-soy+TIME1.dayOfYear();
                }
                int timeStepDayOfYear = timeStepTime.dayOfYear()-soy;
                if (timeStepDayOfYear < 0){
                    timeStepDayOfYear = kDivider-soy+timeStepTime.dayOfYear();
                }
                // value1 is the day-month here, so a later day-month in the water year than the
                // step yields 1.
                if (dayOfYear == timeStepDayOfYear){
                    compareValue = 0;
                } else if (dayOfYear < timeStepDayOfYear){
                    compareValue = -1;
                } else if (dayOfYear > timeStepDayOfYear){
                    compareValue = 1;
                }

            } else if (val1Type == 2 && val2Type == 6) {
                if (value2Val == null){
                    System.out.println(
                        "compare:Warning missing info on CURRENT_TIME_STEP.compareTo(DDMMM)." +
                        " value1="+value1+"("+value1Val+") value2="+value2+"("+value2Val+")");
                    return false;
                }
                HecTime currTime = rts.getHecTime();
                int year = currTime.year();
                String yrStr = String.valueOf(year);
                TIME1.set( value2Val+yrStr,"2400");
                HecTime timeStepTime = rts.getHecTime();

                HecTime startOfYear = 
                                    ConditionalOperator.getStartOfYear();
                 int soy = startOfYear.dayOfYear();              
                int dayOfYear = TIME1.dayOfYear()-soy;
                int kDivider = 365;
                if (HecTime.isLeap(year)) {
                    kDivider = 366;
                }
                if (dayOfYear < 0){
                    dayOfYear = kDivider-soy+TIME1.dayOfYear();
                }
                int timeStepDayOfYear = timeStepTime.dayOfYear()-soy;
                if (timeStepDayOfYear < 0){
                    timeStepDayOfYear = kDivider-soy+timeStepTime.dayOfYear();
                }

                // Here the step is value1, so the sign orders the step day against the day-month
                // day, the reverse of the previous branch.
                if (dayOfYear == timeStepDayOfYear){
                    compareValue = 0;
                } else if (timeStepDayOfYear < dayOfYear){
                    compareValue = -1;
                } else if (timeStepDayOfYear > dayOfYear){
                    compareValue = 1;
                }

            } else {
                return false;
            }
        } catch(Exception e) {
            System.out.println("compare: exception: "+
                "value1="+value1Val+" value2="+value2+
                " Error:"+e.getMessage());
            return false;
        }
        // The operator is applied only after the operands were reduced without error; NO_OPERATOR
        // and any unrecognized code give false.
        if(_operator == NO_OPERATOR) {
            return false;
        }
        if(_operator == EQUALS_OPERATOR) {
            return compareValue == 0;
        }
        if(_operator == NOT_EQUALS_OPERATOR) {
            return compareValue != 0;
        }
        if(_operator == GREATER_THAN_OPERATOR) {
            return compareValue > 0;
        }
        if(_operator == GREATER_THAN_EQUALS_OPERATOR) {
            return compareValue >= 0;
        }
        if(_operator == LESS_THAN_OPERATOR) {
            return compareValue < 0;
        }
        if(_operator == LESS_THAN_EQUALS_OPERATOR) {
            return compareValue <= 0;
        }
        return false;
    }

    /**
     * Returns 0 for any input; being protected, it can be overridden by subclasses.
     */
    protected int compareTimeSeriesValues(
            Object value1, Object value2, RunTimeStep rts) {
        return 0;
    }

    /**
     * Reads the given field of this object reflectively; an inaccessible field yields null, which
     * looks the same as a field holding null.
     */
    public Object getFieldObject(java.lang.reflect.Field fld) {
        try {
            Object obj = fld.get(this);
            return obj;
        } 
        catch(IllegalAccessException e) {
        }
        return null;
    }

    /**
     * Writes a field reflectively and reports success; an inaccessible field or a value of the
     * wrong type returns false.
     */
    public boolean setFieldObject(java.lang.reflect.Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } 
        catch(IllegalAccessException e) {
        } 
        catch(IllegalArgumentException e) {
        }
        return false;
    }
}
