package hec.cwmsVue.plugins.ratings;

import hec.examples.map.SimpleFile;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.login.ServerSuiteUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Holds one rating curve read from a comma-separated file, with a map for each direction.
 */
public class RatingTable {
	
	private TreeMap<Double, Double> _ratingMap = new TreeMap<Double, Double>();
	private TreeMap<Double, Double> _reverseRatingMap = new TreeMap<Double, Double>();
	private String _depName = "Dep";
	private String _inDepName = "Indep";
	
	RatingTable(Identifier id) {
				
		boolean isHeader = false;
		// A local file handed in with the identifier is read as it is; any other through the server.
		HecFile fl = id.getFile();
		if (fl == null) {
			System.out.println("Using server util: " + id.getDisplayName());
			fl = ServerSuiteUtil.getRemoteFileOpener().openFile(id, false).getFile();
		}
		
		try {
			
			
			BufferedReader br = fl.getBufferedReader();
			String line;
			
		    // A header line starts new maps, so data lines before a header are discarded when
		    // one is read.
		    while ((line = br.readLine()) != null) {

		    	String [] entry = line.split(",");
		    	
		    	// Lines without exactly two fields are skipped.
		    	if (entry.length != 2)
		    		continue;

		    	// Unfortunately this is how the header needs to be detected.
		    	try {
		    		Double.valueOf(entry[0]).doubleValue();
		    	} catch (NumberFormatException nfe) {
		    		isHeader = true;
		    	}
		    	
		    	// A header line sets the names and starts new maps
		    	if (isHeader) {
		    		_depName = entry[0];
		    		_inDepName = entry[1];
		    		isHeader = false;
		    		// A later header starts new maps, so only the data after the last header is
		    		// kept.
		    		_ratingMap = new TreeMap<Double, Double>();
				    _reverseRatingMap = new TreeMap<Double, Double>();
		    		continue;
		    	}
		    	
		    	_ratingMap.put(Double.valueOf(entry[0]), Double.valueOf(entry[1]));
		    	// When dependent values repeat, the later line wins in the reverse map.
		    	_reverseRatingMap.put(Double.valueOf(entry[1]), Double.valueOf(entry[0]));
		    	
		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs after a read error too, since those errors are caught above.
		try {
			fl.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// Return the header.
	String getHeader() {
		return _depName + "-" + _inDepName;
	}
	
	String getDepName() {
		return _depName;
	}
	
	String getInDepName() {
		return _inDepName;
	}
	
	// Use linear interpolation.
	// Keys outside the table's range give NaN.
	double map(double key, TreeMap<Double, Double> m) {
		
		// An exact key gives the stored value without interpolation.
		if (m.get(key) != null)
			return m.get(key);
		
		Double d1 = m.lowerKey(key);
		Double d2 = m.higherKey(key);
		
		if (d1 == null || d2 == null)
			return Double.NaN;
		
		Double v1 = m.lowerEntry(key).getValue();
		Double v2 = m.higherEntry(key).getValue();
		
		// Example: 10→100 and 20→300 with key 15 give factor 0.5, diff 200, result 200.
		Double diff = v2 - v1;
		Double factor = (key - d1) / (d2 - d1);
		
		return v1 + (diff * factor);
							
	}
	
	double lookup(double dep) {
		return map(dep, _ratingMap);
	}
	
	double reverseLookup(double indep) {
		return map (indep, _reverseRatingMap);
	}
	
	public static void main(String[] args) {
		
		Identifier id = new Identifier(args[0], new SimpleFile(args[0]));
		RatingTable rt = new RatingTable(id);
		System.out.println(rt.lookup(Double.valueOf(args[1]).doubleValue()));
	}

}
