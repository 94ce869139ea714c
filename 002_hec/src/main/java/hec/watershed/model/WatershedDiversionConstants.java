/*
 * Shared integer codes 0, 1 and 2, named NONE, RESERVOIR and JUNCTION, for diversions.
 */
package hec.watershed.model;

public interface WatershedDiversionConstants
{
    public static final int JUNCTION = 2;
    public static final int NONE = 0;
    public static final int RESERVOIR = 1;
    
}
