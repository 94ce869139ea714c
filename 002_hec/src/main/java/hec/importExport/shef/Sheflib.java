/*
 * Exposes three native SHEF routines from the javaHeclib library, which is loaded when the class
 * is initialised. Each public static wrapper forwards its arguments unchanged to the matching
 * native method. Wrappers and native methods are all static synchronized, so every call is
 * serialised on the Sheflib class.
 */
package hec.importExport.shef;

import java.io.Serializable;

public class Sheflib implements Serializable {
    static {
        System.loadLibrary("javaHeclib");
    }

    /**
     * Java arrays such as ifltab, ntotal, nsets and status are passed as references, so native
     * code can read and write their elements.
     */
    public static synchronized native void Hec_RunShefDss(int[] ifltab,
            int logUnit, String inputFile, String ShefParamFile,
            String sensorFile, String parameterFile, int lstoreAll,
            int[] ntotal, int[] nsets, int[] status) ;

    public static synchronized native void Hec_ToShef(int shefFileUnit,
            int logUnit, String pathname, int interval, float[] data,
            int[] time, int numberData, String units);

    public static synchronized native void Hec_LoadParam(int logUnit,
            String parameterFile, String sensorFile);

	public synchronized static void RunShefDss(int[] ifltab, int logUnit,
			String inputFile, String ShefParamFile, String sensorFile,
			String parameterFile, int lstoreAll, int[] ntotal, int[] nsets,
			int[] status) {
        Hec_RunShefDss(ifltab, logUnit, inputFile, ShefParamFile, sensorFile, parameterFile, lstoreAll, ntotal, nsets, status);
		
	}

    public synchronized static void ToShef(int shefFileUnit, int logUnit,
            String pathname, int interval, float[] data, int[] time,
            int numberData, String units) {
    	Hec_ToShef(shefFileUnit, logUnit, pathname, interval, data, time, numberData, units);
	}


    public synchronized static void LoadParam(int logUnit, String parameterFile, String sensorFile) {
        Hec_LoadParam(logUnit, parameterFile, sensorFile);		
	}

}
