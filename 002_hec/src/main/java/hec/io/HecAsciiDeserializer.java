/*
 * Rebuilds paired-value and seasonal-record objects from an ASCII object stream, either from
 * fields written inline or by fetching the data from a DSS record named in the stream. readOBJECT
 * dispatches on the class name. PairedValues (stream version 3 or later) and SeasonalRecord
 * (version 4 or later) go to their own readers, which hand off to the matching ...FromDss reader
 * when they meet a DSSPATH line. PairedValuesExt is always tried against DSS first. All readers
 * share the base class's reader _in and its cursor fields _curLine, _curType and _curParam, and
 * each normally stops on the record's closing brace. The workspace path and DSS manager must be
 * set before any DSS-backed record is read.
 */
package hec.io;

import hec.csinterface.BaseDSSManager;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.lang.DeserializeObjectException;
import hec.lang.Logger;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.SeasonalRecord;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;

import rma.util.RMAIO;

public class HecAsciiDeserializer extends AsciiDeserializer implements AsciiSerializableConstants{
	/**
	 * DSS access used by all three ...FromDss readers; while it is null they print a banner and
	 * return an empty object instead of reading.
	 */
	private BaseDSSManager _dssManager = null;
	/**
	 * Directory joined with "/" to the file name on the line after DSSPATH; for example, workspace
	 * "/w" and a file value "a.dss" give "/w/a.dss".
	 */
	private String _workspacePath = null;

	/**
	 * Both setters may be called at any point before the first DSS-backed record is read.
	 */
	public HecAsciiDeserializer(BufferedReader in){
		super(in);
	}

	public void setWorkspacePath(String path){
		_workspacePath = path;
	}

	public void setDssFileManager(BaseDSSManager dssManager){
		_dssManager = dssManager;
	}

	/**
	 * Entered with _curLine on the object's header line. Returns null for a "null" value or when
	 * the next line is not DSSPATH. In that second case the stream is rewound, so readOBJECT can
	 * go on and build the object by reflection.
	 */
	protected PairedValuesExt readPairedValuesExtFromDss(){
		_curParam = RMAIO.getParam(_curLine, "=");
		double [] yords;
		boolean firstArray = true;

		if(_curParam.equals("null")){
			return null;
		}
		try {
			// Peeks one line ahead; reset puts it back when it is not DSSPATH, so the generic
			// reader still sees it.
			_in.mark(500);
			String line = _in.readLine();
			if( line != null && RMAIO.getType(line, "=").trim().equals("DSSPATH")) {
				_curLine = line;
			}
			else{
				_in.reset();
				return null;
			}

			_curParam = RMAIO.getParam(_curLine, "=");
			String dssPath = RMAIO.getParam(_curLine, "=");
			// The line after DSSPATH carries the DSS file name relative to the workspace; it is
			// combined with the workspace path further down.
			_curLine = _in.readLine();
			PairedValuesExt pv = new PairedValuesExt();

			if(_workspacePath == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readPairedValuesExtFromDSS()> : Null Workspace Path, Returning  ");
				System.out.println("empty PairedValuesExt object");
				System.out.println("Can't get here unless Paired Values Ext was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return pv;
			}
			if(_dssManager == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readPairedValuesExtFromDSS()> : Null DSS Manager Path, Returning");
				System.out.println("empty PairedValuesExt object");
				System.out.println("Can't get here unless Paired Values Ext was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return pv;

			}
			String dssFilePath = _workspacePath + "/" + RMAIO.getParam(_curLine, "=");
			PairedDataContainer pdc =	_dssManager.readPairedDataContainer(new DSSIdentifier(dssFilePath, dssPath));
			// yOrdinates is indexed [curve][ordinate], so each column becomes the y array for one
			// x. For example, 2 curves by 3 ordinates give 3 pairs, each carrying 2 y values.
			for(int z=0; z<pdc.numberOrdinates; z++){
				yords = new double[pdc.yOrdinates.length];
				for(int y=0; y<pdc.yOrdinates.length; y++){
					yords[y] = pdc.yOrdinates[y][z];
				}
				pv.addPair(pdc.xOrdinates[z], yords);
			}
			try{
				// A parameter name that Parameter rejects is stored as id -1 instead of aborting
				// the read.
				pv.setParamXId(new Parameter(pdc.xparameter).getParameterId());
			}catch(DataSetIllegalArgumentException e){
				pv.setParamXId(-1);
				if(Logger.canDebug("AsciiDeserializer")){
				System.out.println("\n" + e + "\n");
				}
			}

			try{
				pv.setParamYId(new Parameter(pdc.yparameter).getParameterId());
			}catch(DataSetIllegalArgumentException e){
				pv.setParamYId(-1);
				if(Logger.canDebug("AsciiDeserializer")){
					System.out.println("\n" + e + "\n");
				}
			}
			// Having both parameters undefined is only reported under debug logging; the object is
			// still returned.
			if(pv.getParamYId() == Parameter.PARAMID_UNDEFINED && pv.getParamXId() == Parameter.PARAMID_UNDEFINED){
				if(Logger.canDebug("AsciiDeserializer")){
					System.out.println("Undefined units in - " + dssPath + " \nfrom file - " + dssFilePath);					
				}
			}
			// The y units choose the unit system, and the x units are used only when the y units
			// are not recognised; if neither is known, the unit system is left as constructed.
			try{
				pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.yunits));
			} catch(IllegalArgumentException unitsError){
				try{
					pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.xunits));
				}catch(IllegalArgumentException e){
					if(Logger.canDebug("AsciiDeserializer")){
						System.out.println("Undefined units in - " + dssPath + " \nfrom file - " + dssFilePath);					
					}
				}
			}
			if(pdc.labelsUsed && pdc.labels != null)
				pv.setCurveLabels(pdc.labels);
			// Consumes the remaining lines up to "}". Only ID lines matter: they register this
			// object so later references resolve to it, and all other keys are ignored.
			_curLine = _in.readLine();
			while(_curLine != null){
				_curLine = _curLine.trim();
				if(_curLine.length() == 0) {
					_curLine = _in.readLine();
					continue;
				}
				_curType = RMAIO.getType(_curLine, "=");

				if(_curType.equals("ID")){
					Integer objId = readInteger();
					if(objId != null){
						putObjectInTable(objId, pv);
					}
				}
				else if(_curType.equals("}")){
					return pv;
				}

				_curLine = _in.readLine();
			}

		} catch(java.io.IOException e){
			System.out.println("ERROR");
			System.out.println("readPairedValues():Error reading file in AsciiDeserializer. " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());
	}		return new PairedValuesExt();
	}

	/**
	 * Called from readSeasonalRecord with _curLine on the DSSPATH line. It reads the file-name
	 * line, then key lines up to "}" for the time window and defaults, and finally fetches the
	 * series from DSS.
	 */
	protected SeasonalRecord readSeasonalRecordFromDss(){
		_curParam = RMAIO.getParam(_curLine, "=");

		if(_curParam.equals("null")){
			return null;
		}
		try {
			String dssPath = RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();
			String dssFilePath = _workspacePath + "/" + RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();
			SeasonalRecord sr = new SeasonalRecord();

			if(_workspacePath == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readSeasonalRecordFromDSS()> : Null Workspace Path, Returning  ");
				System.out.println("empty SeasonalRecord object");
				System.out.println("Can't get here unless SeasonalRecord was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return sr;
			}
			if(_dssManager == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readSeasonalRecordFromDSS()> : Null DSS Manager Path, Returning");
				System.out.println("empty SeasonRecord object");
				System.out.println("Can't get here unless SeasonalRecord was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return sr;

			}
			DSSIdentifier dssId = new DSSIdentifier(dssFilePath, dssPath);
			// Both times stay at their default values unless "start" or "end" lines set them;
			// together they form the window passed to the DSS read.
			HecTime end = new HecTime();
			HecTime start = new HecTime();

			// The update clause reads the next line, so the continue for blank lines still
			// advances the stream.
			for( ; _curLine != null; _curLine = _in.readLine() ){
				_curLine = _curLine.trim();
				if(_curLine.length() == 0) {
					continue;
				}
				_curType = RMAIO.getType(_curLine, "=");
				if(_curType.equals("ID")){
					Integer objId = readInteger();
					if(objId != null){
						putObjectInTable(objId, sr);
					}
				}
				else if(_curType.equals("interpType")){
					_curParam = RMAIO.getParam(_curLine, "=");
					sr.setInterpolationType(RMAIO.parseInt(_curParam,0));
				}
				else if(_curType.equals("start")){
					_curParam = RMAIO.getParam(_curLine, "=");
					start.set(RMAIO.parseInt(_curParam,0));
				}
				else if(_curType.equals("end")){
					_curParam = RMAIO.getParam(_curLine, "=");
					end.set(RMAIO.parseInt(_curParam,0));
				}
				else if(_curType.equals("param")){
					_curParam = RMAIO.getParam(_curLine, "=");
					sr.setParameterId(RMAIO.parseInt(_curParam,0));
				}
				else if(_curType.equals("units")){
					_curParam = RMAIO.getParam(_curLine, "=");
					sr.setUnitSystem(RMAIO.parseInt(_curParam, 1));
				}
				else if(_curType.equals("}")){
					break;
				}

			}

			// The window is applied only after the loop, so start and end both reflect every line
			// read.
			dssId.setTimeWindow(start, end);
			
			TimeSeriesContainer tsc = null;
			// Read failures are caught and printed; the record then keeps only the values parsed
			// from the stream lines.
			try{
				tsc = _dssManager.readTS(dssId, false, false);
			} catch (Exception e) {
				System.out.println("readSeasonalRecordFromDSS:Error reading TimeSeries " + dssId + " Error:" + e);
			}
			
			if(tsc != null) {
				// When the series is read, its times and values fill the record, and its type and
				// units override any "param" and "units" lines parsed above.
				sr.setArrays(tsc.times, tsc.values);
				try{
					sr.setParameterId(new Parameter(tsc.type).getParameterId());
				}catch(DataSetIllegalArgumentException e){
					sr.setParameterId(-1);
					System.out.println("readSeasonalRecordFromDss:" + e + "\n");
				}
				try{
					sr.setUnitSystem(Units.getUnitSystemForUnits(tsc.units));
				}catch(IllegalArgumentException e){
					System.out.println("readSeasonalRecordFromDss:");
					System.out.println("Undefined units in - " + dssPath + " \nfrom file - " + dssFilePath);					
				}

			}



			return sr;
		} catch(java.io.IOException e){
			System.out.println("ERROR");
			System.out.println("readSeasonalRecordFromDSS():Error reading file in AsciiDeserializer. " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());
		}
	}

	/**
	 * Single-curve counterpart of readPairedValuesExtFromDss, reached from readPairedValues once a
	 * DSSPATH line is seen. It takes only the first curve and first label, and also copies datum,
	 * shift and offset.
	 */
	private PairedValues readPairedValuesFromDss(){
		try{
			PairedValues pv = new PairedValues();
			_curParam = RMAIO.getParam(_curLine, "=");
			String dssPath = RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();
			String dssFilePath = _workspacePath + "/" + RMAIO.getParam(_curLine, "=");

			if(_workspacePath == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readPairedValuesExtFromDSS()> : Null Workspace Path, Returning  ");
				System.out.println("empty PairedValuesExt object");
				System.out.println("Can't get here unless Paired Values Ext was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return pv;
			}
			if(_dssManager == null){
				System.out.println("----------------------------------------------------------------------------");
				System.out.println("Error <readPairedValuesExtFromDSS()> : Null DSS Manager Path, Returning");
				System.out.println("empty PairedValuesExt object");
				System.out.println("Can't get here unless Paired Values Ext was writteln to DSS. Serious Problem");
				System.out.println("----------------------------------------------------------------------------");
				return pv;

			}

			PairedDataContainer pdc =	_dssManager.readPairedDataContainer(new DSSIdentifier(dssFilePath, dssPath));
			for(int z=0; z<pdc.numberOrdinates; z++){
				// Uses curve 0 only; for example, a container with 3 curves and 5 ordinates yields
				// 5 pairs, all from the first curve.
				pv.addPair(pdc.xOrdinates[z], pdc.yOrdinates[0][z]);
			}
			try{
				pv.setParamXId(new Parameter(pdc.xparameter).getParameterId());
			}catch(DataSetIllegalArgumentException e){
				pv.setParamXId(-1);
				if(Logger.canDebug("AsciiDeserializer")){
					System.out.println("\n" + e + "\n");
				}
			}

			try{
				pv.setParamYId(new Parameter(pdc.yparameter).getParameterId());
			}catch(DataSetIllegalArgumentException e){
				pv.setParamYId(-1);
				if(Logger.canDebug("AsciiDeserializer")){
					System.out.println("\n" + e + "\n");
				}
			}
			try{
				pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.yunits));
			} catch(IllegalArgumentException unitsError){
				try{
					pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.xunits));
				}catch(IllegalArgumentException e){
					if(Logger.canDebug("AsciiDeserializer")){
						System.out.println("Undefined units in - " + dssPath + " \nfrom file - " + dssFilePath);
					}
				}
			}
			if(pdc.labelsUsed && pdc.labels != null){
				pv.setCurveLabel(pdc.labels[0]);
			}

			// Datum, shift and offset are copied only by this reader; the multi-curve reader does
			// not set them.
			pv.setDatum(pdc.datum);
			pv.setShift(pdc.shift);
			pv.setOffset(pdc.offset);
			// As in the multi-curve reader, lines up to "}" are consumed, and only ID lines
			// register the object.
			_curLine = _in.readLine();
			while(_curLine != null){
				_curLine = _curLine.trim();
				if(_curLine.length() == 0) {
					_curLine = _in.readLine();
					continue;
				}
				_curType = RMAIO.getType(_curLine, "=");

				if(_curType.equals("ID")){
					Integer objId = readInteger();
					if(objId != null){
						putObjectInTable(objId, pv);
					}
				}
				else if(_curType.equals("}")){
					return pv;
				}

				_curLine = _in.readLine();
			}

		} catch(java.io.IOException e){
			System.out.println("ERROR");
			System.out.println("readPairedValues():Error reading file in AsciiDeserializer. " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());
	}		return new PairedValues();	
	}


	/**
	 * Reads an object from the stream and returns it. Objects are created via the class type in our map. To map the class type
	 * to a new name, override the getNewClassMapping() method. The reference
	 * object passed in is used to avoid creating a new object.
	 * @param oldobj existing object to reuse if it has the same class
	 * @return the object read, or null
	 */
	@Override
	protected Object readOBJECT(Object oldobj){
		Object obj = null;
		Class  cls;
		int  idx;
		_curParam = RMAIO.getParam(_curLine, "=");
		// A "null" class name skips creation: obj stays null, but the body lines are still
		// consumed up to the closing brace, so an ID line maps that id to null.
		if(!_curParam.equals("null")){
		_curParam = getNewClassMapping(_curParam);
		// Version gates: streams older than version 3 (PairedValues) or 4 (SeasonalRecord) fall
		// through to the generic field-by-field reader below.
		if(_curParam.equals("hec.model.PairedValues") && _version >= 3){
			return readPairedValues();
		}
		// PairedValuesExt is tried against DSS whatever the version. A null result means there was
		// no DSSPATH line, and the object is then built by reflection like any other class.
		if(_curParam.equals("hec.model.PairedValuesExt")){
			Object pvExt = readPairedValuesExtFromDss();
			if( pvExt != null)
				return pvExt;
			
		}
		if(_curParam.equals("hec.model.SeasonalRecord") && _version >= 4){
			return readSeasonalRecord();
		}

		try {
			// The name has already passed through getNewClassMapping, so a renamed class is looked
			// up under its new name.
			cls = Class.forName(_curParam);
		}catch(ClassNotFoundException e){
			System.out.println("Error finding class for object " + _curParam + " Error " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error finding class for object " + _curParam +
					" Error " + e.toString());
	}		catch( NoClassDefFoundError e){
			System.out.println("Error finding class for object " + _curParam + " Error " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error finding class for object " + _curParam +
					" Error " + e.toString());
	}		catch( UnsatisfiedLinkError e){
			System.out.println("Error finding class for object " + _curParam + " Error " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error finding class for object " + _curParam +
					" Error " + e.toString());

		}
		// Arrays are handed to readArrayOBJECT along with the reference object.
		if(cls.isArray()){
			return readArrayOBJECT(oldobj);
		}
		// The reference object is reused only when its runtime class matches exactly; a subclass
		// or superclass instance gets a fresh object.
		if(oldobj != null && oldobj.getClass() == cls){
			obj = oldobj;
		}
		// check for inner class names
		else if((idx = _curParam.indexOf("$")) > 0){
			try {
				// The outer class is loaded first, so a missing outer class is reported under its
				// own name rather than the inner one.
				Class.forName(_curParam.substring(0, idx));
			}
			catch(ClassNotFoundException e){
				System.out.println("Error finding outer class for object " + _curParam.substring(0,idx) +
						" Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error finding class for object " + _curParam +
						" Error " + e.toString());
		}			catch( NoClassDefFoundError e){
				System.out.println("Error finding outer class for object " + _curParam + " Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error finding class for object " + _curParam +
						" Error " + e.toString());
			}
			// The first declared constructor is invoked with oldobj as its only argument, which
			// serves as the enclosing instance of a non-static inner class; when oldobj is null,
			// null is passed.
			Object[] params = new Object[1];
			params[0] = oldobj;
			try {
				obj = (cls.getDeclaredConstructors()[0]).newInstance(params);
			} catch( UnsatisfiedLinkError e){
				System.out.println("Error creating inner class object " + cls.getName() + " Error " + e);
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e);			
			} catch( NoSuchMethodError e){
				System.out.println("Error creating inner class object. (probably no default constructor) "
						+ cls.getName() + " Error " + e);
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object. (probably no default constructor) " + cls.getName() + " Error " + e);			
			} catch( InstantiationException e){
				System.out.println("Error creating inner class object " + cls.getName() + " Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e.toString());			
			} catch( IllegalAccessException e) {
				System.out.println("Error creating inner class object " + cls.getName() + " Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e.toString());			
			} catch( InvocationTargetException e) {
				System.out.println("Error creating inner class object " + cls.getName() + " Error " + e.toString() + " "
						+ e.getMessage());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e.toString()
						+ " " + e.getMessage());			
			}

		}
		else {
			try {
				// Top-level classes need an accessible no-argument constructor; every failure is
				// printed and rethrown as DeserializeObjectException.
				obj = cls.newInstance();
			} catch( UnsatisfiedLinkError e){
				System.out.println("Error creating object " + cls.getName() + " Error " + e);
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e);			
			} catch( NoSuchMethodError e){
				System.out.println("Error creating object. (probably no default constructor) " + cls.getName() + " Error " + e);
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object. (probably no default constructor) " + cls.getName() + " Error " + e);			
			} catch( InstantiationException e){
				System.out.println("Error creating object " + cls.getName() + " Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e.toString());			
			} catch( IllegalAccessException e) {
				System.out.println("Error creating object " + cls.getName() + " Error " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error creating object " + cls.getName() + " Error " + e.toString());			
			}
		}
		}
		// Reads the object's body line by line until a line whose type starts with "}".
		try {
			_curLine = _in.readLine();
			while(_curLine != null){
				// Blank lines are skipped without trimming, unlike the DSS readers, which trim
				// each line first.
				if(_curLine.length() == 0){
					_curLine = _in.readLine();
					continue;
				}
				_curType = RMAIO.getType(_curLine, "=");
				if(_showTiming)
					System.out.print(".");
				if(_curType.equals("ID")){
					Integer id = readInteger();
					if(id != null){
						// Registering the id lets later REF lines resolve to this same instance.
						_objectTable.put(id, obj);
					}
				}
				else if(_curType.equals("FLD")){
					readObjectField(obj);
				}
				else if(_curType.equals("{COLLECT")){
					if(obj instanceof Collection){
						readObjectCollection((Collection)obj);
					}
					else {
						System.out.println("incorrect Collection data in AsciiDeserialize");
						// A collection or map block whose target is not of that kind is skipped
						// whole, so the lines after it still parse.
						skipToNextEnd();
					}

				}
				else if(_curType.equals("{MAP")){
					if(obj instanceof Map){
						readObjectMap((Map)obj);
					}
					else {
						System.out.println("incorrect Map data in AsciiDeserialize");
						skipToNextEnd();
					}
				} // end curType is {MAP
				else if(_curType.indexOf("}") == 0){
					// return now we are at the end of the object
					return obj;
				}
				else if(_curType.indexOf("{") == 0){
					// Any other nested block is skipped up to its end, so unknown sub-structures
					// do not end the object early.
					skipToNextEnd();
				}
				_curLine = _in.readLine();
			}
		} catch(java.io.IOException e){
			System.out.println("readObject():Error reading file in AsciiDeserializer. " + e.toString());
			System.out.println("Line: " + _curLine);
			throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());			
		}

		// Reached only when the stream ends before a closing brace; whatever was built so far is
		// returned.
		return obj;
	}


	/**
	 * Read in seasonal record.
	 */
	@Override
	protected SeasonalRecord readSeasonalRecord(){
		SeasonalRecord sr = null;
		_curParam = RMAIO.getParam(_curLine, "=");
		if(!_curParam.equals("null")){
			sr = new SeasonalRecord();
			try {
				// The while condition reads each line, so the continue for blank lines still
				// advances.
				while( (_curLine = _in.readLine() ) != null ){
					if(_curLine.length() == 0) {
						continue;
					}
					_curType = RMAIO.getType(_curLine, "=");

					if(_curType.equals("DSSPATH")){
						return readSeasonalRecordFromDss();						
					}
					else if(_curType.equals("ID")){
						Integer id = readInteger();
						if(id != null){
							_objectTable.put(id, sr);
						}
					}
					else if(_curType.equals("REF")){
						// The referenced object is cast to SeasonalRecord; a reference to any
						// other type raises ClassCastException.
						sr = (SeasonalRecord)readREFERENCE();
						break;
					}
					else if(_curType.equals("FLD")){
						readObjectField(sr);
					}
					else if(_curType.indexOf("}") == 0){
						break;
					}
					else if(_curType.indexOf("{") == 0){
						skipToNextEnd();
					}
				}
			} catch(java.io.IOException e){
				System.out.println("readSeasonalRecord():Error reading file in AsciiDeserializer. " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());			
			}
		}
		return sr;
	}



	/**
	 * Reads paired values, either from inline x/y arrays or from a DSS record reference.
	 */
	@Override
	protected PairedValues readPairedValues(){
		PairedValues pv = null;

		_curParam = RMAIO.getParam(_curLine, "=");
		double [] xValues = null;
		double [] yValues = null;
		int i, len;
		boolean firstArray = true;
		if(!_curParam.equals("null")){
			pv = new PairedValues();
			try {
				_curLine = _in.readLine();
				while(_curLine != null){
					if(_curLine.length() == 0){
						_curLine = _in.readLine();
						continue;
					}
					_curType = RMAIO.getType(_curLine, "=");
					if(_curType.equals("DSSPATH")){
						return readPairedValuesFromDss();						
					}
					else if(_curType.equals("ID")){
						Integer id = readInteger();
						if(id != null){
							_objectTable.put(id, pv);
						}
					}
					else if(_curType.equals("{[")){
						_curParam = RMAIO.getParam(_curLine, "=");
						len = RMAIO.parseInt(_curParam);
						// A length that parses to Integer.MIN_VALUE skips the header line without
						// reading any elements.
						if(len == Integer.MIN_VALUE){
							_curLine = _in.readLine();
							continue;
						}
						if(firstArray){
							xValues = new double[len];
							firstArray = false;
							readArrayElements(xValues);
						}
						else {
							yValues = new double[len];
							readArrayElements(yValues);
							// Pairs are formed up to the y length, so xValues must hold at least
							// len entries.
							for(i = 0; i < len; i++){
								pv.addPair(xValues[i], yValues[i]);
							}
						}
					}
					else if(_curType.equals("FLD")){
						readObjectField(pv);
					}
					else if(_curType.indexOf("}") == 0){
						break;
					}
					else if(_curType.indexOf("{") == 0){
						skipToNextEnd();
					}
					// After a break on "}", _curLine stays on the closing line, matching what the
					// callers expect.
					_curLine = _in.readLine();
				}
			} catch(java.io.IOException e){
				System.out.println("readPairedValues():Error reading file in AsciiDeserializer. " + e.toString());
				System.out.println("Line: " + _curLine);
				throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());			
			}
		}
		return pv;
	}

}
