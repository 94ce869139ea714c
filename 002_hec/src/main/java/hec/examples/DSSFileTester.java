/*
 * Opens the DSS file named by the first argument and walks its catalog. Each pathname whose E part
 * is 1HOUR, in any case, is read twice: once whole and once limited to a fixed date range. For
 * each read it prints the start time, the first value time and the value count. A read that throws
 * HecMathException prints its stack trace, and the loop moves on to the next pathname.
 */
package hec.examples;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

/**
 * Reads DSS file given as argument to main and opens any 1Hour timeseries and reads start and time.
 *
 */
public class DSSFileTester {
	
	public static void main(String[] args) {
		
		// With no argument, this prints usage and exits with status 1.
		if(args.length == 0)
		{
			System.out.println("main:USAGE: " + DSSFileTester.class.getName() + " dssfile");
			System.exit(1);
		}
		DSSFile file = DSS.open(args[0]);
		Vector pathnames;
		pathnames = file.getCatalogedPathnames();
		// One DSSPathname and one HecTime are reused for every pathname; each is overwritten
		// before it is printed.
		DSSPathname pathname = new DSSPathname();
		HecTime time = new HecTime();
		TimeSeriesContainer container;
		for(int i = 0; i < pathnames.size(); ++i)
		{
			pathname.setPathname((String)pathnames.get(i));
			if("1HOUR".equalsIgnoreCase(pathname.getEPart()))
			{
				System.out.println("pathname=" + pathnames.get(i));
				try {
					TimeSeriesMath math1 = (TimeSeriesMath)file.read((String)pathnames.get(i));
					// The second read asks only for values between the two time strings.
					TimeSeriesMath math2 = (TimeSeriesMath)file.read((String)pathnames.get(i), "20Apr2008 0000", "30Apr2008 0000");
					container = math1.getContainer();
					// startTime is printed even when the read returned no values.
					time.set(container.startTime);
					System.out.println("main:start time 1=" + time);
					// times[0] is read only when a read returns values, since an empty read
					// has no first time.
					if (container.numberValues > 0) {
						time.set(container.times[0]);
						System.out.println("main:first time 1=" + time);
					}
					System.out.println("main:numbervalues 1=" + container.numberValues);
					container = math2.getContainer();
					time.set(container.startTime);
					System.out.println("main:start time 2=" + time);
					if (container.numberValues > 0) {
						time.set(container.times[0]);
						System.out.println("main:first time 2=" + time);
					}
					System.out.println("main:numbervalues 2=" + container.numberValues);
				} catch (HecMathException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
