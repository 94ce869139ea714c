/*
 * Carries the settings and object references for one model compute as public fields that callers
 * assign directly, and is Serializable so an instance can be stored or passed whole. The only
 * behavior is print, which writes every field as a labeled line and turns the compute time,
 * compute type and I/O increment codes into readable text.
 */
package hec.model;

import hec.lang.ModelReference;
import hec.server.RemoteWrapper;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Date;

/**
 * General information about the model compute being executed, along with
 * references to objects which are typically used to control the compute.
 *
 */
public class ComputeInfo implements Serializable {
  /**
   * Fixed so that serialized instances stay readable after compatible changes to the class.
   */
  static final long serialVersionUID = 7186945818329641711L;

  // Compute Types
  public static final int FORECAST_COMPUTE = 0;
  public static final int SIMULATION_COMPUTE = 1;
  public static final int WAT_COMPUTE = 2;
  public String altname;                 // Alternative Name
  public String modelAltname;
  public int altIndex;
  /**
   * Milliseconds since the epoch, since print hands it to Date; zero or a negative value prints as
   * N/A.
   */
  public long modelAltComputeTime;
  /**
   * Denotes if compute input should be set up.
   */
  public boolean doCompute;
  public String user;
  public ModelReference modelRef;

  public String variant;

  public String clientDisplay;

  /**
   * String that includes the entire path
   * to the forecast.
   */
  public String forecastpath;
  public RunTimeWindow runTimeWindow;
  public String programName;
  public int inputPosition;
  public int modelPosition;
  public RemoteWrapper uiWrapper;
  public int nameMultiplier = 2;
  public int timeZoneOffset = 0;
  // One of FORECAST_COMPUTE, SIMULATION_COMPUTE or WAT_COMPUTE.

  public int computeType = FORECAST_COMPUTE;

  // Output DSS filename for the compute.
  public String outputDSSFileName;
  public String simRunPath;
  public Object additionalOptions;

  public int ioTimeStep = 1; // I/O TimeStep length
  /**
   * print reads this as 0 seconds, 1 minutes, 2 hours and 3 days, and any other value as an
   * invalid increment. With the defaults the step prints as "1 Hour(s)".
   */
  public int ioTimeIncrement = 2; // Hourly
  
  /**
   * Convenience overload that writes to standard output.
   */
  public void print() {
    print(System.out);
  }

  public void print(PrintStream out) {
    out.println("Compute Info:");
    out.println(" Forecast Alternative " + altname);
    out.println(" Model Alternative    " + modelAltname);
    out.println(" Model Alt Index      " + altIndex);
    out.println(" Last Compute Time    " + (modelAltComputeTime>0?(new Date(modelAltComputeTime).toString()):" N/A"));
    out.println(" Forecast Path        " + forecastpath);
    // runTimeWindow is dereferenced here, so it must be set before printing.
    out.println(" RunTimeWindow        " + runTimeWindow.toString()+" TimeStep:"+runTimeWindow.getTimeStepString(1));
    out.println(" Program Name         " + programName);
    out.println(" Input Position       " + inputPosition);
    out.println(" Model Position       " + modelPosition);
    out.println(" Name Multiplier      " + nameMultiplier);
    out.println(" User                 " + user);
    out.println(" Client Display       " + clientDisplay);
    out.println(" Recompute All        " + doCompute);
    out.println(" ModelReference       " + modelRef);
    // Any computeType other than 0 or 1 prints as WAT.
    out.println(" ComputeType          " + (computeType==FORECAST_COMPUTE?"Forecast":(computeType==SIMULATION_COMPUTE?"Simulation":"WAT")));
    out.println(" outputDSS File       " + outputDSSFileName);
    out.println(" simRunPath           " + simRunPath);
    out.println(" variant              " + variant);
    out.println(" I/O Time Step        " + ioTimeStep+" "+(ioTimeIncrement==3?"Days(s)":(ioTimeIncrement==2?"Hour(s)":(ioTimeIncrement==1?"Minute(s)":(ioTimeIncrement==0?"Second(s)":"Invalid Time Increment")))));
    // Printed only when set, so output without extra options has one line fewer.
    if (additionalOptions != null) {
      out.println(" AdditionalOptions    " + additionalOptions);

    }
  }
}
