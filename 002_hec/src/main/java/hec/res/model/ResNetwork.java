package hec.res.model;

import hec.csinterface.RmiWorkspace;
import hec.io.AsciiSerializable;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.CommonDataList;
import hec.model.Manager;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.model.TSDataSet;
import hec.model.TSManager;
import hec.model.TSRecordProxy;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Diversion;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Class to describe the overall river network structure
 * and manage the display and simulation of the Elements
 * in the system
 */
public class ResNetwork extends Manager implements MapObjectInterface, TSManager, AsciiSerializable
{
	int _version=-1;
	/**
	 * These are the next free indices, post-incremented by nextElementIndex and nextNodeIndex.
	 */
	int _nextElementIndex=0;
	int _nextNodeIndex=0;
			
	// Id of associated watershed configuration
	long _configurationID = Long.MIN_VALUE;
	
	// list of nodes in the overall system
	protected Vector _nodeVector = new Vector();
	
	// list of elements in the system at the root of the element tree
	protected Vector _elementVector = new Vector();

	// names of the input TS data
	Vector _inputTSDataNameVector = new Vector();
	
	// input and output data to be used for computation
	transient TSDataSet _inputTSDataSet = null;
	transient TSDataSet _outputTSDataSet = null;	
	
	// Stream Align object for mapping
	transient StreamAlignment _align=null;

	// descriptor of the drainage network and basins and computation points
	transient Condition _configuration;

	// variables for hold elements list sort order
	transient int[] _elementOrder=null;
	transient Vector _activeElemVec=null;
	transient Vector _iterationBlockVec=null;

	// reservoir operation data lists
	transient CommonDataList _reservoirOpDataList;
	transient CommonDataList _reservoirSysOpDataList;

	// base directory and name of dss file for paired data for this system	
	transient String _baseDirectory=null;
	transient String _pairedDataDssFileName=null;
	
	// Element type definitions
	public static final int REACH	   = 0;
	public static final int RESERVOIR   = 1;
	public static final int JUNCTION    = 2;
	public static final int DIVERSION   = 3;
	public static final int SPILLWAY    = 4;

	// key string token
	public static final String KEYMARK = "~";
	public static final String KEYDELIM = ":";

	
	/** Version number for this class. */
	public static final int VERSION = 1012;
	
	/**
	 * Construct an empty River Network.
	 */
 	public ResNetwork() {
        super();
 	}  
 	
	/**
	 * finalize routine
	 * @throws Throwable
	 */
	public void finalize() throws Throwable 
	{
		// Removes the observer registered in getAlignment, so the alignment stops notifying this
		// network.
		if(_align != null)
			_align.deleteObserver(this);
			
		super.finalize();
	}
		

	// **********************************************************
	// ******  Manage Object Support **************************
	// **********************************************************
	
	/**
	 * See if a string is a key string
	 * The key string contains the elements element index
	 * which is used to search for the elements in the 
	 * ResNetwork
	 */
	public boolean isKeyString(String text)
	{
		// A key string needs more than two characters and a key mark somewhere in it. "~E5"
		// qualifies; "~E" does not.
		if(text != null && text.length() > 2 && text.indexOf(KEYMARK) >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Return the fully qualified name for a key string
	 * or just return the key string since its not valid
	 * when the back tree lookup fails for any reason
	 */
	public String getNameForKeyString(String key)
	{
		if(!isKeyString(key))
			return key;

		// Text before the first key mark is kept as a prefix and text after the last mark as a
		// suffix. For "~E5~Flow", with element 5 displayed as "Res A", the result is "Res A Flow".
		// For "~E5" or "~E5~" no suffix is added, because the last mark sits at the start or at
		// the very end.
		int idx0=key.indexOf(KEYMARK);
		String prefix;
		if(idx0 > 0)
			prefix = key.substring(0,idx0);
		else
			prefix = "";
			
		NamedType obj=getObjectForKeyString(key);
		if(obj == null)
			return key;
			
		String name=obj.getDisplayName();
		if(isKeyString(name))
		{
			// the display name is itself a key string, so resolve it
			name = getNameForKeyString(name);
		}
			
		name = prefix + name;

		int idx=key.lastIndexOf(KEYMARK);

		if(idx > 0 && idx < key.length()-1)
		{
			name = name + " " + key.substring(idx+1);
		}

		return name;
	}
	
	/**
	 * return a valid key string for an object belonging
	 * to the ResNetwork
	 */
	public String getKeyStringForObject(Object obj)
	{
		if(obj == null)
			return null;

		String keystr=null;		
		
		if(obj instanceof Element)
		{
			// The key holds the element index rather than its name, so renaming an element does
			// not invalidate keys already handed out. Only Element objects produce a key; any
			// other object yields null.
			keystr = KEYMARK + "E" + Integer.toString(((Element)obj).getIndex());
		}
		
		return keystr;
	}
	
	/**
	 * Construct an object from the key specification
	 * by iterating down the object's element tree
	 */
	public NamedType getObjectForKeyString(String keystr)
	{
		if(keystr == null)
			return null;

		// The string has the format xxxxxx~Elements:Old name~
		// or ~Elements:Old name~ where xxxxxx is the incorrect
		// fully qualified name
		NamedType pobj=null;
		NamedType obj=null;
		String key=null;

		// strip off possible incorrect qualified name
		int idx0=keystr.indexOf(KEYMARK);
		// Only the text between the first and last key marks is parsed, or everything after a
		// single mark. "Reach 1~E5~" reduces to "E5". A string with no mark at all is parsed
		// whole.
		int idx1=keystr.lastIndexOf(KEYMARK);
		if(idx0 >= 0)
		{
			if(idx0 != idx1) 
				keystr = keystr.substring(idx0+1,idx1);
			else
				keystr = keystr.substring(idx0+1);
		}
			
		// Tokens are split on the key delimiter. Each token starting with E or N replaces the
		// result, so the last resolvable token wins. Tokens with any other leading letter leave
		// the result unchanged. The text after the letter must parse as an int, or parseInt throws
		// NumberFormatException.
		StringTokenizer tok=new StringTokenizer(keystr,KEYDELIM);
						
		// get entry list (element types)
		while(tok.hasMoreElements())
		{
			pobj = obj;
			key = tok.nextToken();
			if(key.substring(0,1).equals("E"))
			{
				obj = getElement(Integer.parseInt(key.substring(1)));
			}
			else if(key.substring(0,1).equals("N"))
			{
				obj = getNode(Integer.parseInt(key.substring(1)));
			}			
		}
		
		return obj;
	}

	/**
	 * set up res sys elements for serialization
	 */
	public void setupForSerialization()
	{
		int imax = _elementVector.size();
		for (int i = 0; i < imax; i++)
		{
			Element e = (Element) _elementVector.get(i);
			e.setupForSerialization();
		}		
	}
	
	/**
	 * cleanup after deserialization
	 */
	public void cleanupFromDeSerialization()
	{
		System.out.println("RES SYSTEMS CLEANUP");
	}
 
 	/**
	* Get the path for the opened file
	* @returns the directory path
	*/
 	public String getBaseDirectory()
 	{
 		// A base directory set during read or write takes precedence over the folder of the
 		// identifier's path.
 		if(_baseDirectory != null)
 			return _baseDirectory;
 			
 		return RMAIO.getDirectoryFromPath(getIdentifier().getPath());
 	}
 	
 	/**
	* Get the path for the paired data if it exists	
	* @returns the pairs data file path
	 */
 	public String getDssPairedDataFilePath()
 	{
 		String fileName = RMAIO.getFileFromPath(getIdentifier().getPath());
 		// Without an explicit paired-data name, the DSS file uses the system file's name with its
 		// extension removed and ".dss" appended, in the same base directory.
 		if(_pairedDataDssFileName == null)
 			return getBaseDirectory() + "/" + RMAIO.removeFileExtension(fileName) + ".dss";
		else
 			return getBaseDirectory() + "/" + _pairedDataDssFileName;
 	}

	/**
	* Set the currently opened configuration for the system.
	* @param config - the Condition object to use
 	 */
	public void setConfiguration(Study study,Condition config)
	{
		// Long.MIN_VALUE in _configurationID means "no configuration". getConfiguration checks for
		// that value before trying a lookup.
		_configuration = config;
		if(_configuration == null)
		{
			_configurationID = Long.MIN_VALUE;
			return;
		}

		_configurationID = _configuration.getId();

		if(study == null)
			return;
		
		// make sure every computation point has a matching element node
		Object[] compPtArray = study.getComputationPointList();
		ComputationPoint cp;
		if(compPtArray != null)
		{
			for(int i=0;i<compPtArray.length;i++)
			{
				cp = (ComputationPoint)compPtArray[i];
				// Only points snapped to a stream with a non-negative stream id get a node and a
				// junction. Each such point gets a new junction holding the node on its downstream
				// side (direction 0).
				if(cp != null && cp.getSnapToStream() && cp.getStreamId() >= 0)
				{
					// make sure junction exists at this locaton
					ResNode onode = this.createNode(cp);
					JunctionElement junc = this.newJunctionElement(cp);
					junc.addNode(onode,0);
				}
			}
		}

		// Insert all reservoir projects into Res System
		Vector resvec = _configuration.getProjects("hec.watershed.model.Reservoir");
		// Reservoirs are inserted after the computation-point junctions above.
		// createReservoir(Reservoir) attaches each reservoir node to the junction whose
		// computation point id matches, so those junctions must already exist.
		int imax = resvec.size();
		for(int i=0;i<imax;i++)
		{
			Reservoir resproj = (Reservoir)resvec.elementAt(i);
			if(resproj != null)
			{
				this.createReservoir(resproj);
			}
		}
		
		// Insert all diversion projects into Res System
		Vector divvec = _configuration.getProjects("hec.watershed.model.Diversion");
		// Diversions come last. createDiversion(Diversion, Reservoir) looks up the
		// ReservoirElement by reservoir project id, so the reservoirs must already be in the
		// element list.
		imax = divvec.size();
		for(int i=0;i<imax;i++)
		{
			Diversion divproj = (Diversion)divvec.elementAt(i);
			if(divproj != null)
			{
				Reservoir resproj = null;
				long resid = divproj.getReservoirId();
				// A negative reservoir id leaves resproj null, and createDiversion then takes its
				// off-stream branch.
				if(resid >= 0)
				{
					int jmax=resvec.size();
					for(int j=0;j<jmax;j++)
					{
						Reservoir res = (Reservoir)resvec.elementAt(j);
						if(res != null && res.getId() == divproj.getReservoirId())
						{
							resproj = res;
							break;
						}
					}
				}
				
				this.createDiversion(divproj,resproj);
			}
		}
		
		this.setModified(true);
	}

	/**
	* get the currently opened configuration for the system.
	* @returns the Condition opened
	*/
	public Condition getConfiguration()
	{
		// The condition is fetched lazily from the common data list by the stored id. This lets a
		// network that holds only the id still return its configuration.
		if((_configuration == null) && (_configurationID != Long.MIN_VALUE))
		{
			// try to open configuration from saved maneger on demand
			ConditionDataList conditionList = (ConditionDataList) getCommonDataList(Condition.class.getName(), "");
			_configuration = (Condition) conditionList.getObject(_configurationID); 
		}

		return _configuration;
	}

	/**
	 * sync everything when the watershed configuration is being refreshed
	 */
	public void updateConfiguration()
	{
		Condition conf = getConfiguration();
		if(conf == null)
			return;

		// needs to sync vectors to make sure
		// all objects are linked before proceeding
		this.cleanVectors();

		this.setModified(true);
		
		System.out.println("\n\nFinished updating configuration\n\n");		
	}
	
	/**
	 * clear the input TS data when this system is saved under another name
	 */
	 public boolean modifiyForSaveAs()
	 {
	 	// Both the name list and the loaded input set are dropped, so the system under its new
	 	// name starts without input data.
	 	_inputTSDataNameVector.clear();
	 	_inputTSDataSet = null;
	 	this.setModified(true);
	 	
		return true;
	 }
	 
	// **********************************************************
	// ******  Save Input TSData for the Simulation **************
	// **********************************************************

	public void addInputTSData(String name)
	{
		// Null names and names already present are ignored and do not set the modified flag.
		if(name != null && !_inputTSDataNameVector.contains(name))
		{
			_inputTSDataNameVector.addElement(name);
			setModified(true);
		}
	}

	/**
	 * get a copy of the list of input time series data names
	 * @returns Vector containing the input data names
	 */
	public java.util.Vector getInputTSDataList()
	{
		java.util.Vector vec = null;

		// Returns a shallow clone, so callers can add or remove names without changing this
		// network's list.
		vec = (Vector)_inputTSDataNameVector.clone();
			
		return vec;
	}
	
	public void deleteInputTSData(String name)
	{
		if(name == null)
			return;

		_inputTSDataNameVector.removeElement(name);
		setModified(true);
	}

	public void renameInputTSData(String old, String newName)
	{
		if(old == null || newName == null)
			return;

		// The new name is appended at the end. If old is absent, newName is still appended, and it
		// is not checked against names already present.
		_inputTSDataNameVector.removeElement(old);
		_inputTSDataNameVector.addElement(newName);
		setModified(true);
	}

	/**
	 * get the vector of elements downstream of the starting Element;
	 * currently always returns an empty vector
	 */
	public Vector getDownstreamElements(Element startingElem)
	{	
		Vector elemVec = new Vector();

		return elemVec;
	}
	
	/**
	 * get the vector of nodes downstream of the starting Element;
	 * currently always returns an empty vector
	 */
	public Vector getDownstreamNodes(Element startingElem)
	{	
		return new Vector();
	}
	
	// **********************************************************
	// ******  Base Object Support **********************************
	// **********************************************************
	
	/**
	* Initialize this manager as a new manager of the superclass type.
	*/
	public void init() {
	}
	
	// **********************************************************
	// ******  Stream Alignment(Mapping) Attribute *******************
	// **********************************************************

	/**
	 * Get the StreamAlignment object associated with this
	 * network.
	 * @return instance of StreamAlignment
	 */
	public StreamAlignment getAlignment()
	{
		if(_align == null)
		{
			// The alignment is opened on first use and observed once. Later calls reuse it.
			_align = (StreamAlignment)_proxyList.openManager("main","stream.align");
			if(_align != null)
				_align.addObserver(this);
		}
		return _align;
	}
	
	/**
	 * see how many elements of the same class exist in this network
	 * @return int number of objects of same class already in network
	 */
	public int getElementCount(String classname)
	{
		// make sure its a valid class
		int icnt=0;

		Class c;

		try
		{
			c = Class.forName(classname);
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			// An unknown class name counts as zero elements.
			return 0;
		}

		// Find out how many objects of this class are in the network
		Object obj;
		for(int i=0;i<_elementVector.size();i++)
		{
			obj = _elementVector.elementAt(i);
			if(c.isInstance(obj))
			{
				icnt++;
			}

		}

		return icnt;
 	}

	public Vector getElementNameVector(String classname)
	{
		// make sure its a valid class
		Class c;

		try
		{
			c = Class.forName(classname);
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return null;
		}

		// collect the names of the objects of this class in the network
		Vector vec = new Vector();
		Object obj;
		for(int i=0;i<_elementVector.size();i++)
		{
			obj = _elementVector.elementAt(i);
			if(c.isInstance(obj))
			{
				vec.addElement( ((Element)obj).getName() );
			}

		}
		return vec;
 	}

	// ************************************************************
	// ****** Element Creation Methods ****************************
	// ************************************************************
	
	/**
	 * Create a new default Element and optionally
	 * add it to the list of Root Elements
	 */

	public Element newElement(boolean addtolist)
	{
		Element elem = new Element(this,nextElementIndex());
	    if(addtolist)
			_elementVector.addElement(elem);
		elem.setName("Elem " + elem.getIndex());

		return elem;
	}

	public ReachElement newReachElement()
	{
		String name = getNextDefaultName(REACH);
		return newReachElement(name);
	}
	
	public ReachElement newReachElement(String name)
	{
		ReachElement reach = newReachElement(this,nextElementIndex());
		reach.setName(name);
		_elementVector.addElement(reach);
		
		return reach;
	}

    protected ReachElement newReachElement(ResNetwork network, int index) {
        return new ReachElement(network, index);
    }
    
    
    
	public DiversionElement newDiversionElement()
	{
		String name = getNextDefaultName(DIVERSION);
		return newDiversionElement(name);
	}
	
	public DiversionElement newDiversionElement(String name)
	{
		DiversionElement div = newDiversionElement(this,nextElementIndex());
		div.setName(name);
		_elementVector.addElement(div);
		div.createDefaultElements();

		this.setModified(true);

		return div;
	}
	
    protected DiversionElement newDiversionElement(ResNetwork network, int index) {
        return new DiversionElement(network, index);
    }
    
    
	public JunctionElement newJunctionElement()
	{
		String name = getNextDefaultName(JUNCTION);
		return newJunctionElement(name);
	}
	
	public JunctionElement newJunctionElement(String name)
	{
		JunctionElement junc = newJunctionElement(this,nextElementIndex());
		junc.setName(name);
		_elementVector.addElement(junc);
		
		return junc;
	}

	public JunctionElement newJunctionElement(ComputationPoint cp)
	{
		// This variant leaves the name unset and takes its label position from the computation
		// point.
		JunctionElement junc=newJunctionElement(this,nextElementIndex());
		junc.setComputationPoint(cp);
		junc.setLabelPosition(cp.getLabelPosition());
		_elementVector.addElement(junc);
		
		return junc;
	}
	
    protected JunctionElement newJunctionElement(ResNetwork network, int index) {
        return new JunctionElement(network, index);
    }
    
    
	// ************************************************************
	// ****** Element Search Methods ******************************
	// ************************************************************

	/**
	 * find the diversion Element at a location within a tolerance
	 * @param wpt - world point for search location
	 * @param tol - tolerance in world units for search
	 * @returns Element object at that location
	 */
	public DiversionElement findDiversion(WorldPt wpt,double tol)
	{
		WorldRect rc=new WorldRect(wpt,tol);

		Element elem;
		int imax,i;
		DiversionElement diversion;
		WorldPt pt;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof DiversionElement)
			{
				// A diversion is hit when the point is near its line or when either end node lies
				// in the box around the point.
				diversion = (DiversionElement)elem;

				// check for point in line ...
				if(diversion.getLine().nearPt(wpt,tol))
				{
					return diversion;
				}
				
				// check for point near either node
				ResNode n = diversion.getUpstreamNode();
				if(n != null)
				{
					pt = n.getLocation();
					if(rc.contains(pt))
						return diversion;
				}
				
				n = diversion.getDownstreamNode();
				if(n != null)
				{
					pt = n.getLocation();
					if(rc.contains(pt))
						return diversion;
				}
			}
		}
		return null;
	}

	/**
	 * find the diversion at a location by name
	 * @param name - string - containing diversion name
	 * @returns DiversionElement object at that location
	 */
	public DiversionElement findDiversion(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof DiversionElement)
			{
				if(elem.getName().equals(name))
					return (DiversionElement)elem;
			}
		}
		return null;
	}

	/**
	 * delete a Diversion from the system
	 * @param name - description
	 * @return true if diversion was found and deleted
	 */
	public boolean deleteDiversion(String name)
	{
		Element elem;
		DiversionElement div;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof DiversionElement)
			{
				div = (DiversionElement)elem;
				if(div.getName().equals(name))
				{
					// After disposing, cleanVectors removes anything else now flagged as disposed.
					// Removal by imax-i is fine because the method returns right away.
					div.dispose();
					_elementVector.removeElementAt(imax-i);

					// take a pass to get rid of anything that
					// is disposed
					this.cleanVectors();

					// now updated the frame structure
					this.setModified(true);
						
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Create a junction connecting two nodes
	 * @param node0 - upstream node of the junction
	 * @param node1 - downstream node, created from node0 if null
	 * @param tol - tolerance in world units for search
	 * @param name - descriptive name for the created object
	 * @param descrip - description for the created object
	 * @returns JunctionElement object created or null if
	 * both nodes are null
	 */

	public JunctionElement createJunction(ResNode node0,ResNode node1, double tol,String name,String descrip)
	{
		if(node0 == null && node1 == null)
			return null;
			
		// create new junction object with one node
		JunctionElement junc = newJunctionElement();
		// node0 becomes the junction's upstream node (1). A missing node1 is created from node0's
		// location and stream data.
		junc.addNode(node0,1);
		if(node1 == null)
			node1 = createNode(node0);
		junc.addNode(node1,0);
	    if(name == null || name.length() == 0)
		{
			name = getNextDefaultName(JUNCTION);
			junc.setName(name);
		}
	    else
	    {
		    junc.setName(name);
		    junc.setDescription(descrip);
	    }

		this.setModified(true);
		
		return junc;
	}
	
	// ************************************************************
	// ****** Reach Element Search Methods ************************
	// ************************************************************
	
	/**
	 * find the reach Element at a location withing a tolerance
	 * @param wpt - world point for search location
	 * @param tol - tolerance in world units for search
	 * @returns ReachElement object at that location
	 */
	public ReachElement findReach(WorldPt wpt,double tol)
	{
		int imax=_elementVector.size();
		Object elem;
		// This scan runs forward, so the oldest matching reach is returned, unlike the name
		// searches that scan from the end.
		for(int i=0;i<imax;i++)
		{
			elem = _elementVector.elementAt(i);
			if(elem != null && elem instanceof ReachElement)
			{
				ReachElement rch = (ReachElement)elem;
				WorldLine line=null;
				ResNode n0,n1;
				n0 = rch.getUpstreamNode();
				n1 = rch.getDownstreamNode();
				// The hit test follows the stream line between the two node coordinates,
				// downstream coordinate first. When the alignment has no such stream, a straight
				// line between the nodes is used.
				StreamElement stream = this.getAlignment().findReach(n0.getStreamIndex());
				if(stream != null)
				{
					double c0=n0.getStreamCoord();
					double c1=n1.getStreamCoord();
					line = stream.getLineSegment(c1,c0);
				}
				else
				{
					line = new WorldLine();
					line.pts.addElement(n0.getLocation());
					line.pts.addElement(n1.getLocation());
				}

				if(line.nearPt(wpt,tol))
				{
					return rch;
				}
			}
		}
		return null;
	}

	/**
	 * find the reach Element of a name
	 * @param name - the name to search for
	 * @returns ReachElement object associated with name
	 */
	public ReachElement findReach(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		// The search runs from the end, so with duplicate names the most recently added element
		// wins.
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReachElement)
			{
				ReachElement reach = (ReachElement)elem;
				if(reach.getName().equals(name))
					return reach;
			}
		}
		return null;
	}
	
	/**
	 * Placeholder for breaking a reach at a given location;
	 * currently does nothing
	 * @param rch - ReachElement to be broken
	 * @param wpt - position of the junction
	 */
	public void breakReach(ReachElement rch, WorldPt wpt)
	{
		return;
	}

	/**
	 * delete a reach from the system
	 * @param name - the name of the reach
	 * @return true if reach was found and deleted
	 */
	public boolean deleteReach(String name)
	{
		Element elem;
		ReachElement reach;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReachElement)
			{
				reach = (ReachElement)elem;
				if(reach.getName().equals(name))
				{
					reach.dispose();
					_elementVector.removeElementAt(imax-i);

					// take a pass to get rid of anything that
					// is disposed
					this.cleanVectors();

					// now updated the frame structure
					this.setModified(true);
						
					return true;
				}
			}
		}

		return false;
	}

	// ************************************************************
	// ****** Junction Element Search Methods *********************
	// ************************************************************

	/**
	 * find the junction at a location within a tolerance
	 * @param wpt - world point for search location
	 * @param tol - tolerance in world units for search
	 * @returns JunctionElement object at that location
	 */
	public JunctionElement findJunction(WorldPt wpt,double tol)
	{
		WorldRect rc=new WorldRect(wpt,tol);

		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof JunctionElement)
			{
				// A junction matches when its reference point lies in the box around wpt. The
				// newest junction wins when several match.
				if(rc.contains(elem.getReferencePt()))
					return (JunctionElement)elem;
			}
		}
		return null;
	}

	/**
	 * find a junction by name
	 * @returns JunctionElement object by that name
	 */
	public JunctionElement findJunction(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof JunctionElement)
			{
				if(elem.getName().equals(name))
					return (JunctionElement)elem;
			}
		}
		return null;
	}
	
	/**
	 * find a junction by computation point
	 * @returns JunctionElement object by that comp point
	 */
	public JunctionElement findJunction(ComputationPoint cp)
	{
		if(cp == null)
			return null;

		long cid = cp.getId();
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof JunctionElement)
			{
				JunctionElement j = (JunctionElement)elem;
				if(j.getComputationPointId() == cid)
					return j;
			}
		}
		return null;
	}

	/**
	 * delete a junction from the system
	 * @param name - the name of the junction
	 * @return true if junction was found and deleted
	 */
	public boolean deleteJunction(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof JunctionElement)
			{
				if(elem.getName().equals(name))
				{
					elem.dispose();
					_elementVector.removeElementAt(imax-i);

					// take a pass to get rid of anything that
					// is disposed
					this.cleanVectors();

					// now updated the frame structure
					this.setModified(true);
						
					return true;
				}
			}
		}

		return false;
	}

	
	// ************************************************************
	// ****** Data Management Methods *********************
	// ************************************************************
	
	/**
	 * clean the element and node vectors of items that
	 * have been disposed
	 */
	public void cleanVectors()
	{
		Element elem;
		ResNode node;
		int i,imax;

		// let each element clean up and remove the disposed ones
		imax = _elementVector.size();
		// The loop walks backward so that removing index imax-i never shifts an entry not yet
		// visited. Each element cleans its own children first and is then dropped if it is
		// disposed.
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null)
			{
				elem.cleanVectors();
				if(elem.isDisposed())
				{
					System.out.println("Clean Vectors: removing element " + elem.getFullName());
					_elementVector.removeElementAt(imax-i);
				}
			}
		}
		
		// remove any disposed nodes
		imax = _nodeVector.size();
		// Nodes are swept after the element pass, so nodes disposed during that pass are removed
		// in the same call.
		for(i=1;i<=imax;i++)
		{
			node = (ResNode)_nodeVector.elementAt(imax-i);
			if(node != null && node.isDisposed())
			{
				System.out.println("Clean Vectors: removing node " + node.getName());
				_nodeVector.removeElementAt(imax-i);
			}
		}
	}
	
	// ************************************************************
	// ****** Reservoir Element Methods ****************************
	// ************************************************************
	
	/**
	 * find the reservoir at a location
	 * @param wpt - world point for search location	 
	 * @returns ReservoirElement object to use
	 */
	public ReservoirElement findReservoir(WorldPt wpt)
	{
		int imax,i;
		Element elem;

		imax = _elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement)elem;
				if(res.getRegion().contains(wpt))
					return res;
			}
		}

		return null;
	}

	/**
	 * find the reservoir with a given id
	 * @param id - the index of the reservoir
	 * @returns ReservoirElement object to use
	 */
	public ReservoirElement findReservoir(int id)
	{
		int imax,i;
		Element elem;

		imax = _elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement)elem;
				// This compares the element index, not the reservoir project id.
				if(res.getIndex() == id)
					return res;
			}
		}

		return null;
	}

	/**
	 * find a reservoir by name
	 * @returns ReservoirElement object by that name
	 */
	public ReservoirElement findReservoir(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement)elem;
				if(res.getName().equals(name))
					return res;
			}
		}

		return null;
	}

	/**
	 * find a reservoir for a given stream location
	 * @param streamIndex index of the stream
	 * @param coord coordinate of the stream
	 * @returns ReservoirElement object at that position
	 */
	public ReservoirElement findReservoir(int streamIndex, double coord)
	{
		// Stream coordinates grow upstream here. A segment matches when downstreamCoord <= coord
		// <= upstreamCoord, with both ends inclusive. A negative stream index or a coordinate of
		// negative infinity always returns null.
		if(streamIndex < 0 || coord == Double.NEGATIVE_INFINITY)
			return null;

		int i;
		int size;
		StreamSegment ss;
		ReservoirElement reservoir=null;

		Vector segvec;
		for(int ii=0;ii<_elementVector.size();ii++)
		{
			Object elem = _elementVector.elementAt(ii);
			if(elem != null && elem instanceof ReservoirElement)
			{
				reservoir = (ReservoirElement)elem;
				segvec = reservoir.getStreamSegmentVector();
				if(segvec != null)
				{
					size = segvec.size();
					for(i=0;i<size;i++)
					{
						ss = (StreamSegment)segvec.elementAt(i);
						if(ss != null && ((streamIndex == ss.streamIndex) && (ss.downstreamCoord <= coord) && (ss.upstreamCoord >= coord)))
						{
							return reservoir;
						}
					}
				}
				else
				{
					// Without segments, two reservoir nodes on the requested stream bound the
					// reservoir. c1 is the first other node on that stream in node order, not the
					// nearest one.
					double c0,c1;
					Vector nvec = reservoir.getNodeVector();
					ResNode node;
					StreamElement stream;
					for(i=0;i<nvec.size();i++)
					{
						node = (ResNode)nvec.elementAt(i);
						if(node != null && node.getStreamIndex() == streamIndex)
						{
							stream = node.getStream();
							if(stream != null)
							{
								c0 = node.getStreamCoord();
								c1 = Double.NEGATIVE_INFINITY;
								for(int j=0;j<nvec.size();j++)
								{
									if(i==j)
										continue;

									ResNode node1 = (ResNode)nvec.elementAt(j);
									if(node1 != null && node1.getStreamIndex() == node.getStreamIndex())
									{
										c1 = node1.getStreamCoord();
										break;
									}
								}
								// A node with no partner on the same stream is paired with
								// coordinate 0.0. A single node at 12.0 therefore covers 0.0 to
								// 12.0.
								if(c1 == Double.NEGATIVE_INFINITY)
									c1 = 0.0;

								// Only the pairing where this node is the upstream end counts (c1
								// < c0). Nodes at 12.0 and 4.0 match coord 7.0 once, from the 12.0
								// node.
								if(c1 < c0 && c0 >= coord && c1 <= coord)
								{
									return reservoir;
								}
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Add an existing reservoir to the vector of elements
	 * @param resElem reservoir to add
	 */
	public void addReservoir(ReservoirElement resElem)
	{
		if(resElem == null)
			return;

		_elementVector.addElement(resElem);		
	}
		
	/**
	 * delete a reservoir from the system
	 * @param name - the name of the reservoir
	 * @return true if reservoir was found and deleted
	 */
	public boolean deleteReservoir(String name)
	{
		Element elem;
		int imax,i;

		imax=_elementVector.size();
		for(i=1;i<=imax;i++)
		{
			elem = (Element)_elementVector.elementAt(imax-i);
			if(elem != null && elem instanceof ReservoirElement)
			{
				if(elem.getName().equals(name))
				{
					elem.dispose();
					_elementVector.removeElementAt(imax-i);

					// take a pass to get rid of anything that
					// is disposed
					this.cleanVectors();

					// now updated the frame structure
					this.setModified(true);
						
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Create an unconnected new reservoir element 
	 * @param reg - WorldRegion of the reservoir
	 * @returns ReservoirElement object created
	 */
	public ReservoirElement createReservoir(WorldRegion reg)
	{
		if(reg == null)
			return null;

		ReservoirElement reservoir = newReservoirElement(this,nextElementIndex());		
		reservoir.createDefaultElements();
		reservoir.setRegion(reg);
		_elementVector.addElement(reservoir);

		// The count includes the reservoir just added, so the first one is named "Reservoir
		// Element 1". This name is not checked against existing names.
		int ir = getElementCount(reservoir.getClass().getName());
		reservoir.setName("Reservoir Element "+ Integer.toString(ir));

		this.setModified(true);
		
		return reservoir;
	}
	
	/**
	 * Create a reservoir by connecting it to 
	 * the lines or junctions contained in the vector
	 * @param reg - WorldRegion of the reservoir
	 * @param nodeVec - list of nodes to connect it
	 * @param ndirVec - vector of direction for nodes
	 *        1 = upstream, otherwise downstream
	 * @param tol - tolerance to use to look for closed shape
	 * @param name - name of the object
	 * @param descrip - description of the object
	 * @return ReservoirElement object created
	 */
	public ReservoirElement createReservoir(WorldRegion reg, Vector nodeVec, Vector ndirVec, double tol,String name,String descrip)
	{
		int i,ii;
		WorldRect rc;

		if(reg == null)
			return null;

		ReservoirElement reservoir = newReservoirElement(this,nextElementIndex());
		reservoir.setRegion(reg);
		_elementVector.addElement(reservoir);

		// The description is stored only when an explicit name is given.
		if(name == null || name.length() == 0)
		{
			name = getNextDefaultName(RESERVOIR);
			reservoir.setName(name);
		}
		else
		{
			reservoir.setName(name);
			reservoir.setDescription(descrip);
		}
		reservoir.createDefaultElements();

		this.setModified(true);

		ResNode node;
		int ndir,jdir;
		Element e;
		JunctionElement j;
		Element junc;

		rc = new WorldRect();

		// attach reservoir to all the nodes at it's boundary
		for(ii=0;ii<nodeVec.size();ii++)
		{
			// get the elements starting node included in the poly region
			node = (ResNode)nodeVec.elementAt(ii);

			// insert outer nodes into Vector
			if(!_nodeVector.contains(node))
			{
				// A node not yet owned by this network is adopted and given the next node index,
				// which keeps node indices unique within the network.
				node.setNetwork(this);
				node.setIndex(nextNodeIndex());
				_nodeVector.addElement(node);
			}

			// set the proper node direction for the junction and reservoir
			// and create or add to the junction on the conveyance elements
			// side of the reservoir boundary
			ndir = ((Integer)ndirVec.elementAt(ii)).intValue();
			// ndirVec must hold an Integer at the same position as each node in nodeVec. The
			// junction sees the node from the opposite side: a reservoir inflow node (1) becomes
			// the junction's downstream node (0), and the reverse.
			if(ndir == 1)
				jdir = 0;
			else
				jdir = 1;

			// Only the first junction whose reference point falls in the tolerance box around the
			// node is used.
			rc.init(node.getLocation(),tol);
			junc = null;
			for(i=0;i<_elementVector.size();i++)
			{
				e = (Element)_elementVector.elementAt(i);
				if(e != null && e instanceof JunctionElement)
				{
					j = (JunctionElement)e;
					if(junc == null)
					{
						if(rc.contains(j.getReferencePt()))
						{
							junc = j;
							
							// dispose connecting node that has nothing now
							ResNode onode = junc.getDownstreamNode();
							if(onode != null && onode.getDownstreamElement() == null)
								onode.dispose();
							
							junc.addNode(node,jdir);
						}
					}
					if(junc != null)
						break;
				}
			}

			// add a new junction if needed to the unconnected node
			if(junc == null)
			{
				junc = newJunctionElement();
				junc.addNode(node,jdir);

				// When the reservoir node is the junction's upstream side, a new node is made the
				// junction's downstream node. It copies the location and stream position so the
				// junction still has an outlet.
				if(jdir == 1)
				{
					ResNode onode = this.createNode(node.getLocation());
					onode.setStreamIndex(node.getStreamIndex());
					onode.setStreamCoord(node.getStreamCoord());
					onode.setStreamStation(node.getStreamStation());
					junc.addNode(onode,0);
				}

			}
			
			// now add the node to the reservoir
			reservoir.addNode(node,ndir);
		 }

		return reservoir;
	}

    protected ReservoirElement newReservoirElement(ResNetwork network, int index) {
        return new ReservoirElement(network, index);
    }
    
    
	/**
	 * Create a reservoir from an opened Reservoir
	 * project 
	 * @returns ReservoirElement object created
	 */
	public ReservoirElement createReservoir(Reservoir resProject)
	{
		if(resProject == null)
			return null;

		ReservoirElement reservoir = newReservoirElement(this,nextElementIndex());
		// The element gets its own clone of the project region rather than sharing it.
		reservoir.setRegion((WorldRegion)resProject.getRegion().clone());
		_elementVector.addElement(reservoir);

		reservoir.setName(resProject.getName());
		reservoir.setDescription(resProject.getDescription());

		// this creates reservoir operation defaults so we can list
		// properly after initialization
		reservoir.createDefaultElements();
		
		reservoir.setReservoirProjectId(resProject.getId());

		this.setModified(true);

		ResNode node;
		Node rnode;
		Integer indir;
		int ndir,jdir;

		Element e;
		JunctionElement j;
		Element junc;

		Vector nodeVec = resProject.getNodeVector();
		Vector nodeDirVec = resProject.getNodeDirVector();
			
		// attach reservoir to all the nodes at it's boundary
		for(int ii=0;ii<nodeVec.size();ii++)
		{
			// get the elements starting node included in the poly region
			rnode = (Node)nodeVec.elementAt(ii);
			// The node list, the direction list and getComputationPointAt are all read at the same
			// position ii, so the three must stay aligned.
			indir = (Integer)nodeDirVec.elementAt(ii);
						
			// Create a node item for the net from the reservoir project node
			node = this.createNode(rnode);

			// set the proper node direction for the junction and reservoir
			// and create or add to the junction on the conveyance elements
			// side of the reservoir boundary
			ndir = indir.intValue();
			if(ndir == 1)
				jdir = 0;
			else
				jdir = 1;

			// lookup if there is a matching Junction corresponding to
			// the computation point associated with this node
			junc = null;
			// Junctions are matched by computation point id. This relies on setConfiguration
			// having created a junction for each snapped computation point first.
			ComputationPoint cp = resProject.getComputationPointAt(ii);
			if(cp != null)
			{
				for(int i=0;i<_elementVector.size();i++)
				{
					e = (Element)_elementVector.elementAt(i);
					if(e != null && e instanceof JunctionElement)
					{
						j = (JunctionElement)e;
						if(j.getComputationPointId() == cp.getId())
						{
							junc = j;
							
							// dispose connecting node that has nothing now
							ResNode onode = junc.getDownstreamNode();
							// Here the existing downstream node is disposed whenever the reservoir
							// node takes the junction's downstream side, whether or not anything
							// hangs below it.
							if(onode != null && jdir == 0)
								onode.dispose();
					
							junc.addNode(node,jdir);
						}
							
						if(junc != null)
							break;
					}
				}
			}

			// add a new junction if needed to the unconnected node
			if(junc == null)
			{
				junc = newJunctionElement();
				junc.addNode(node,jdir);

				if(jdir == 1)
				{
					ResNode onode = this.createNode(node.getLocation());
					onode.setStreamIndex(node.getStreamIndex());
					onode.setStreamCoord(node.getStreamCoord());
					onode.setStreamStation(node.getStreamStation());
					junc.addNode(onode,0);
				}
			}
							
			// now add the node to the reservoir
			reservoir.addNode(node,ndir);
		 }
		 
		 // setup the segments in the reservoir object
		 reservoir.updateSegments();

		return reservoir;
	}

	// ************************************************************
	// ****** Element Connection Methods **************************
	// ************************************************************
	
	/**
	 * check for an existing junction near a location and
	 * attach a new node to it
	 * @param pt - world point for search location
	 * @param tol - tolerance in world units for search
	 * @param idir - direction of the node in the junction
	 * @returns ResNode object created, or null if no junction was found
	 */
	public ResNode getConnectionNode(WorldPt pt,double tol,int idir)
	{
		if(pt == null)
			return null;

		ResNode node=null;

		int imax;
        int i;
        Element elem;
        WorldPt ptj;
        ReachElement reach;
        ResNode rchNode;

		imax = _elementVector.size();

		WorldRect rc = new WorldRect(pt.e-tol,pt.n+tol,pt.e+tol,pt.n-tol); 

		// first check for junction nodes within tolerance ...
		for(i=0;i<imax;i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null && elem instanceof JunctionElement)
			{
				ptj = elem.getReferencePt();
				if(ptj != null && rc.contains(ptj))
				{
					node = this.createNode(ptj);
					elem.addNode(node,idir);
					return node;
				}
			}
		}

		// now check for open reach elements near the location
		for(i=0;i<imax;i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null && elem instanceof ReachElement)
			{
				reach = (ReachElement)elem;
				rchNode = reach.getUpstreamNode();

				// now see if node is contained within tolerance
				if(rc.contains(rchNode.getLocation()))
				{
				}
			}
		}
		
		return null;
	}

	/**
	 * Connect two junctions with a new reach
	 * @return ReachElement object created
	 */
	public ReachElement createReach(JunctionElement junc0,JunctionElement junc1,ResNode node0, ResNode node1, String reachName)
	{
		// attach the nodes to the junctions if needed
		if(!junc0.getNodeVector().contains(node0))
			junc0.addNode(node0,0);
		// Nodes are attached only if the junction does not already hold them, so calling this
		// again does not add duplicates.
		if(!junc1.getNodeVector().contains(node1))
			junc1.addNode(node1,1);

		// new step is to create a reach element and link it in the
		// elements list so no data is lost
		ReachElement reach;
        
		reach = newReachElement(reachName);

		reach.addNode(node0,1);
		reach.addNode(node1,0);

		this.setModified(true);
		
		return reach;
	}
	
	/**
	 * Connect two junctions with a new reach
	 * @return ReachElement object created
	 */
	public ReachElement createReach(ResNode node0,ResNode node1, double tol,String name,String descrip)
	{
		if(node0 == null || node1 == null)
			return null;

		Element j;
		WorldRect rc0 = new WorldRect(node0.getLocation(),tol);
		WorldRect rc1 = new WorldRect(node1.getLocation(),tol);

		// create the new junction objects where the lines cross into the Res System
		Element junc0=null;
		Element junc1=null;
		ResNode onode;
		
		for(int i=0;i<_elementVector.size();i++)
		{
			j = (Element)_elementVector.elementAt(i);
			if(j != null && j instanceof JunctionElement)
			{
				// The checks j != junc1 and j != junc0 keep one junction from serving both ends.
				// When a single junction lies within both boxes, it takes the upstream end.
				if(junc0 == null && j != junc1 && rc0.contains(j.getReferencePt()))
				{
					junc0 = j;
					onode = junc0.getDownstreamNode();
					if(onode != null && onode.getDownstreamElement() == null)
						onode.dispose();
					// node0 is the reach's upstream node, so it is attached as the junction's
					// downstream node (0).
					junc0.addNode(node0,0);
				}
				else if(junc1 == null && j != junc0 && rc1.contains(j.getReferencePt()))
				{
					junc1 = j;
					junc1.addNode(node1,1);
					
					ResNode onode0 = junc1.getDownstreamNode();
					// If junc1's outflow node sits on a different stream with a coordinate below
					// 0.01, it is moved onto node1's stream position so that it follows the
					// incoming reach's stream.
					if(onode0 != null && onode0.getStreamIndex() != node1.getStreamIndex() &&
						onode0.getStreamCoord() < 0.01)
					{
						onode0.setStream(node1.getStream());
						onode0.setStreamIndex(node1.getStreamIndex());
						onode0.setStreamStation(node1.getStreamStation());
						onode0.setStreamCoord(node1.getStreamCoord());
					}
				}
				if(junc0 != null && junc1 != null)
					break;
			}
		}

		if(junc0 == null)
		{
			junc0 = this.newJunctionElement();
			junc0.addNode(node0,0);
		}
		if(junc1 == null)
		{
			junc1 = this.newJunctionElement();
			junc1.addNode(node1,1);
			
			// A newly made downstream junction also gets an outflow node at node1's location and
			// stream position.
			onode = this.createNode(node1.getLocation());
			onode.setStreamIndex(node1.getStreamIndex());
			onode.setStreamCoord(node1.getStreamCoord());
			onode.setStreamStation(node1.getStreamStation());
			junc1.addNode(onode,0);
		}

		// new step is to create a reach element and link it in the
		// elements list so no data is lost
		ReachElement reach;
        
		reach = newReachElement();

		reach.addNode(node0,1);
		reach.addNode(node1,0);

	    if(name == null || name.length() == 0)
		{
			name = getNextDefaultName(REACH);
			reach.setName(name);
		}
	    else
	    {
		    reach.setName(name);
		    reach.setDescription(descrip);
	    }
		
		this.setModified(true);
		
		return reach;
	}

	/**
	 * Create a connecting Diversion object
	 * @param node0 - upstream node of the diversion
	 * @param node1 - downstream node of the diversion, may be null
	 * @param ptVec - vector of points for the diverrsion line
	 * @param tol - tolerance in world units for search
	 * @param name - descriptive name for the created object
	 * @param descrip - description for the created object
	 * @returns DiversionElement object created or null if
	 * there is no upstream node
	 */
	public DiversionElement createDiversion(ResNode node0,ResNode node1, Vector ptVec, double tol,String name,String descrip)
	{
		if(node0 == null)		//should have at least one node
			return null;

		// create new diversion object with its nodes
		DiversionElement div = newDiversionElement();
		div.addNode(node0,1);
		if(node1 != null)
			div.addNode(node1,0);

	    // The points are copied into a new line, so later changes to the ptVec list itself do not
	    // alter it.
	    WorldLine wl = new WorldLine();
		for(int i=0;i<ptVec.size();i++)
			wl.pts.addElement(ptVec.elementAt(i));

		div.setLine(wl);

	    if(name == null || name.length() == 0)
		{
			name = getNextDefaultName(DIVERSION);
			div.setName(name);
		}
	    else
	    {
		    div.setName(name);
		    div.setDescription(descrip);
	    }

		this.setModified(true);
		
		return div;
	}

	/**
	 * create a element to connect an open Diversion defined in the
	 * diversion project to a matching reservoir defined in the 
	 * reservoir project and the reservoir Element in the Res System
	 * 
	 * @param divproj diversion project to use as source
	 * @param resproj matching reservoir project in watershed project
	 * @returns Element added if created
	 */
	public Element createDiversion(Diversion divproj,Reservoir resproj)
	{
		if(divproj == null)
			return null;
			
		ComputationPoint cp;
		JunctionElement jup,jdown;
		DiversionElement div;
		WorldLine wl;
		
		long rid = divproj.getReservoirId();
		
		// its possible to have off stream diversions in the configuration
		// that are not connected to a reservoir
		if(rid < 0)
		{
			boolean bUpstream=true;
			jup = null;
			jdown = null;
			cp = divproj.getComputationPoint(bUpstream);
			if(cp == null)
				return null;
				
			// lookup matching node for the comp point
			// and its like diverting from the reach element too
			jup = this.findJunction(cp);
			// The junction is looked up by computation point id first, then by the point's name.
			// Without an upstream junction nothing is created.
			if(jup == null)
				jup = this.findJunction(cp.getName());
			if(jup == null)
				return null;

			bUpstream = false;
			ComputationPoint cpDown = divproj.getComputationPoint(bUpstream);
			if(cpDown != null)
			{
				jdown = this.findJunction(cpDown);
				if(jdown == null)
					jdown = this.findJunction(cpDown.getName());
			}
			
			ResNode node0 = this.createNode(cp);
			jup.addNode(node0,1);

			ResNode node1 = null;
			if(cpDown != null && jdown != null)
			{
				node1 = this.createNode(cpDown);
				// The diversion's end node is added as the downstream junction's upstream node
				// (1), so its flow enters that junction.
				jdown.addNode(node1,1);
			}
			
			//create diversion object
			div = newDiversionElement();
			div.setDiversionProjectId(divproj.getId());
			div.setName(divproj.getName());
			div.setDescription(divproj.getDescription());

			div.addNode(node0,1);
			if(node1 != null)
				div.addNode(node1,0);

		    wl = (WorldLine)divproj.getLine().clone();
			div.setLine(wl);

			this.setModified(true);
			
			return null;
		}

		if(resproj == null)
			return null;

		// find matching Res System reservoir to use for diversion
		ReservoirElement res = null;
		
		Element elem;
		ReservoirElement restmp;
		int iemax = _elementVector.size();
		for(int ie=0;ie<iemax;ie++)
		{
			elem = (Element)_elementVector.elementAt(ie);
			if(elem != null && elem instanceof ReservoirElement)
			{
				restmp = (ReservoirElement)elem;
				if(restmp.getReservoirProjectId() == resproj.getId())
				{
					res = restmp;
					break;
				}
			}
		}

		if(res == null)
			return null;
		
		// see if a diversion with that projects id already exists here
		// if so get return without adding again
		long divprojid = divproj.getId();
		// If a diversion with this project id already leaves the reservoir, nothing is added and
		// null is returned.
		Vector dvec = res.getDownstreamDiversions(null);
		int imax = dvec.size();
		int i;
		DiversionElement divout;
		for(i=0;i<imax;i++)
		{
			divout = (DiversionElement)dvec.elementAt(i);
			if(divout != null && divout.getDiversionProjectId() == divprojid)
				return null;
		}

		boolean bUpstream;
		jdown = null;
		bUpstream = false;
		cp = divproj.getComputationPoint(bUpstream);
		if(cp != null)
		{
			jdown = this.findJunction(cp);
			if(jdown == null)
				jdown = this.findJunction(cp.getName());
		}
		
		// connect to existing Reservoir Element at a reservoir node
		Node upnode = divproj.getUpstreamNode();
		// node0 copies the name and stream attributes of the project's upstream node, but not its
		// location.
		ResNode node0 = newNode();
		node0.setName(upnode.getName());
		node0.setStreamIndex(upnode.getStreamIndex());
		node0.setStreamName(upnode.getStreamName());
		node0.setStreamStation(upnode.getStreamStation());

		// lookup matching node for the downstream end of the diversion line
		ResNode node1 = null;
		if(cp != null && jdown != null)
		{
			node1 = this.createNode(cp);
			jdown.addNode(node1,1);
		}

	    wl = (WorldLine)divproj.getLine().clone();
		div = this.createDiversion(node0,node1,wl.pts,0.0,divproj.getName(),divproj.getDescription());
		
		div.setInflowType(1);

		this.setModified(true);
		
		return div;
	}

	/**
	 * find a reach containing a location	 	 
	 * @returns ReachElement object to use
	 */
	public ReachElement findReach(int streamIndex, double coord)
	{
		if(streamIndex < 0 || coord == Double.NEGATIVE_INFINITY)
			return null;

		int i;
		ResNode n0,n1;
		ReachElement rch=null;

		for(i=0;i<_elementVector.size();i++)
		{
			Object elem = _elementVector.elementAt(i);
			if(elem != null && elem instanceof ReachElement)
			{
				rch = (ReachElement)elem;
				n0 = rch.getUpstreamNode();
				n1 = rch.getDownstreamNode();
				if(n0 != null && n1 != null)
				{
					// Matches when coord lies between the downstream and upstream node
					// coordinates, inclusive. Only the upstream node's stream index is compared.
					// Reaches missing either node are skipped.
					if((streamIndex == n0.getStreamIndex()) && (n0.getStreamCoord() >= coord) && (n1.getStreamCoord() <= coord))
					{
						return rch;
					}
				}
			}
		}

		return null;
	}

	// **********************************************************
	// ******  Elements Tree Functionality **********************
	// **********************************************************
	
	/**
	 * get a list of all the elements of the main list
	 * @returns List containing top level Elements
	 */
	public java.util.Vector getElementVector()
	{
		return _elementVector;
	}

	/**
	 * get a list of all the nodes of the network
	 * @returns List containing top level nodes
	 */
	public java.util.Vector getNodeVector()
	{
		return _nodeVector;
	}

	/**
	 * get a list of all the Elements of a particular class
	 * @returns List containing top level Elements
	 */
	public java.util.Vector getElementVectorByClass(String classname)
	{
		Class c;
		// make sure it's a valid class
		try
		{
			c = Class.forName(classname);
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return null;
		}

		return getElementVectorByClass(c);
	}
	
	public java.util.Vector getElementVectorByClass(Class c)
	{
		Vector vec = new Vector();
		Enumeration e = _elementVector.elements();

		Object obj;
		while(e.hasMoreElements())
		{
			obj = e.nextElement();
			if(c.isInstance(obj))
				vec.addElement(obj);
		}
		
		return vec;
	}
	
	/**
	 * get a list of all the groups of the element order logical array
	 * @returns int[] containing group info for _elementvector elements
	 */
	public int[] getElementOrder()
	{
		return _elementOrder;
	}

	/**
	 * get the an element by index
	 * @param idx - index of the Element to return
	 * @returns Element object at idx or null
	 */
	public Element getElement(int idx)
	{
		Element e=null, echild=null;
		for(int i=0;i<_elementVector.size();i++)
		{
			e = (Element)_elementVector.elementAt(i);
			if(e != null)
			{
				// Roots are searched in list order, and each root is checked before its children.
				// findElement(int) checks roots only.
				if(e.getIndex() == idx)
				{
					return e;
				}
				
				echild = e.getElement(idx);
				if(echild != null)
				{
					return echild;
				}
			}
		}
		return null;
	}
	
	/**
	 * get the a root element by index
	 * @param idx - index of the Element to find
	 * @returns Element object at idx or null
	 */
	public Element findElement(int idx)
	{
		Element e=null;
		for(int i=0;i<_elementVector.size();i++)
		{
			e = (Element)_elementVector.elementAt(i);
			if(e != null)
			{
				if(e.getIndex() == idx)
				{
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * find an element by name
	 * @param name - name of the Element name to find
	 * @returns Element object at idx or null
	 */
	public Element findElement(String name)
	{
		String elemName = name;
		// A name may carry a child path after ';'. "Res 1;Outlet" finds root "Res 1" and asks it
		// for "Outlet". Only the first ';' splits at this level.
		int idx = name.indexOf(";");
		if(idx >= 0)
			elemName = name.substring(0,idx);
		
		Element elem;
		for(int i=0;i<_elementVector.size();i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null)
			{
				if(elemName.compareTo(elem.getName()) == 0)
				{
					if(idx<0)
						return elem;
					else
						return elem.findElement(name.substring(idx+1));
				}
			}
		}
		return null;
	}
	
	/**
	 * check for duplicate names in the elements
	 * @returns Vector containing duplicate names found
	 */
	public Vector checkForDuplicateNames()
	{
		Vector vec = new Vector();

		// Fewer than two elements cannot hold a duplicate, so an empty vector is returned.
		if(_elementVector == null || _elementVector.size() < 2)
			return vec;

		HashMap hashMap = new HashMap(_elementVector.size());
		int nsize = _elementVector.size();
		Element elem;
		for (int i = 0; i < nsize; i++)
		{
			elem = (Element)_elementVector.get(i);
			Object obj = hashMap.get(elem.getName());
			// Each repeat yields a pair [later element, first element with that name]. Three
			// elements named "Jct 1" give two pairs, both ending with the first one.
			if (obj != null)
			{
				Vector v = new Vector();
				v.add(elem);
				v.add(obj);
				
				vec.add(v);
				continue;
			}

			hashMap.put(elem.getName(), elem);
		}

		return vec;
	}
	
	/**
	 * get a list of all the nodess with TS data of the correct type occupying the location
	 * @param type - TSRecordProxy Type to look for
	 * @return the list of nodes with matching TS Data type
	 */
	public String[] getNodeNames(String type)
	{
		Vector v = new Vector();
		ResNode n=null;
		for(int i=0;i<_nodeVector.size();i++)
		{
			n = (ResNode)_nodeVector.elementAt(i);
			if(n != null)
			{
				TSRecordProxy proxy = n.getTSRecordProxy(type);
				if(proxy != null)
				{
					v.addElement(n.getName());
				}
			}
		}
		
		// Returns null, not an empty array, when no node has a proxy of that type.
		if(v.size() <= 0)
			return null;
			
		String [] names = new String[v.size()];
		for(int i=0;i<v.size();i++)
			names[i] = (String)v.elementAt(i);
			
		return names;
	}

	/**
	 * find the TS data for the requested node or element
	 * @param locType - type "Node" or "Element" to search for
	 * @param locName - node or element name
	 * @param param - TS parameter to look for
	 * @return the TS data of a matching node, otherwise null
	 */
	public double[] findTSArray(String locType,String locName, String param)
	{
		ResNode node;
		if(locType.compareTo("Node") == 0)
		{
			for(int i=0;i<_nodeVector.size();i++)
			{
				node = (ResNode)_nodeVector.elementAt(i);
				if(node != null && locName.compareTo(node.getName()) == 0)
				{
					return node.getTSArray(param);
				}
			}
		}
		else if(locType.compareTo("Element") == 0)
		{
			Element elem;
			for(int i=0;i<_elementVector.size();i++)
			{
				elem = (Element)_elementVector.elementAt(i);
				if(elem != null && locName.compareTo(elem.getName()) == 0)
				{
					return null;
				}
			}
		}

		return null;
	}
		
	// **********************************************************
	// ******  TimeSeries Data Handler Extensions ***********************
	// **********************************************************

	/**
	 * Initialize the Res System data for a run pass.
	 * @param outputTS TSDataSet to be used by the Elements
	 * @param inputTS TSDataSet to be used by the Elements
	 */
	public boolean initialize(TSDataSet inputTS, TSDataSet outputTS)
	{
		_inputTSDataSet = inputTS;
		_outputTSDataSet = outputTS;

		int imax,i;
		
		// do cleanup on vectors before initalization
		imax = _nodeVector.size();
		// The loop walks backward so removing an invalid node does not shift nodes still to be
		// visited.
		for(i=imax-1; i>=0; i--)
		{
			ResNode node = (ResNode)_nodeVector.elementAt(i);
			if(node == null || !node.isValid())
			{
				_nodeVector.remove(i);
			}
			if(node != null && node.isActive())
				node.initialize();
		}

		imax = _elementVector.size();
		for(i=0;i<imax;i++)
		{
			Element elem = (Element)_elementVector.elementAt(i);
			if(elem == null)
				continue;

			if(!elem.isActive())
				continue;

			// Stops at the first active element that fails. Elements after it are left
			// uninitialized.
			if(!elem.initialize())
				return false;
		}
		
		return true;
	}
	
	public void setInputTSDataSet(TSDataSet tsData)
	{
		_inputTSDataSet = tsData;
	}

	public TSDataSet getInputTSDataSet()
	{
		return _inputTSDataSet;
	}

	public void setOutputTSDataSet(TSDataSet tsData)
	{
		_outputTSDataSet = tsData;
	}

	public TSDataSet getOutputTSDataSet()
	{
		return _outputTSDataSet;
	}


	// **********************************************************
	// ******  Node Tree Handler Extensions ***********************
	// **********************************************************
	
	/**
	 * check for existing connection node with same name
	 * @param name - search name
	 * @returns ResNode object found by name
	 */
	public ResNode findNode(String name)
	{
		if(name == null || name.length() == 0)
			return null;

		ResNode n=null;
		for(int i=0;i<_nodeVector.size();i++)
		{
			n = (ResNode)_nodeVector.elementAt(i);
			if(n != null)
			{
				if(name.equals(n.getName()))
					return n;
			}
		}
		return null;
	}
	
	/**
	 * check for existing connection node withsn index
	 * @param idx - search index
	 * @returns ResNode object found by index
	 */
	public ResNode getNode(int idx)
	{
		ResNode n=null;
		for(int i=0;i<_nodeVector.size();i++)
		{
			n = (ResNode)_nodeVector.elementAt(i);
			if(n != null)
			{
				if(n.getIndex() == idx)
				{
					return n;
				}
			}
		}
		return null;
	}
	
	// **********************************************************
	// ******  MapObjectInterface Extensions ********************
	// **********************************************************

	/**
	 * Set MapIdentifier for Object	 
	 * See MapObjectInterface.setMapIdentifier()
	 */
	public void setMapIdentifier(MapIdentifier id)
	{
	}

	/**
	 * get MapIdentifier for Object	 
	 * See MapObjectInterface.setMapIdentifier()
	 */
	public MapIdentifier getMapIdentifier()
	{
		MapIdentifier id = new MapIdentifier(getIdentifier());
		id.setIsManager(true);
		return id;
	}

	/**
	 * Set Extent for Object	 
	 * See MapObjectInterface.setExtent()
	 */
	public void setExtent(WorldRect rc)
	{
	}

	/**
	 * get Extent of the river system
	 * @return WorldRect containing extent of the river network
	 */
	public WorldRect getExtent()
	{
 		return new WorldRect();
	}

	/**
	 * Load method for map object
	 */
	public void load()
		throws IOException
	{
		if(_identifier != null)
			readFile(_identifier);
	}

	/**
	 * unLoad method for map object
	 */
	public void unload()
	{
	}
	
	// ************************************************************
	// ****** Node Proxy Methods **********************************
	// ************************************************************
	
	/** 
	 * Clear the current Proxy list and associated Data.
	 */
	public void clearTSProxyList()
	{
		int imax = _nodeVector.size();
		int i;
        
        ResNode node;
		for(i=0;i<imax;i++)
		{
			node = (ResNode)_nodeVector.elementAt(i);
			if(node != null)
				node.clearTSProxyList();
		}

		imax = _elementVector.size();
        Element elem;
		for(i=0;i<imax;i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null)
				elem.clearTSProxyList();
		}
	}

	/** 
	 * Update the Proxy list with data from all Elements
	 */
	public void updateTSProxyList()
	{
		// Clearing first drops proxies held by nodes and elements. Only elements rebuild their
		// lists afterwards.
		clearTSProxyList();

		// get list of element items
		int imax = _elementVector.size();
        Element elem;
		for(int i=0;i<imax;i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null)
				elem.updateTSProxyList();
		}
	}

	/**
	 * add the observed data record proxies of all active
	 * elements to the given vector
	 */
	public Vector getObservedDataTSProxies(Vector vec)
	{
		// Appends to the caller's vector and returns that same vector. Inactive elements are
		// skipped.
		int imax = _elementVector.size();
		for(int i=0;i<imax;i++)
		{
			Element elem = (Element)_elementVector.elementAt(i);
			if(elem != null && elem.isActive())
			{
				Vector v=elem.getObsDataVector();
				if(v != null)
					vec.addAll(v);
			}
		}

		return vec;
	}

	public Vector getTSRecordProxies()
	{
		return new Vector();
	}

	public Vector getTSRecordProxies(boolean isInput)
	{
		return new Vector();
	}

	// **********************************************************
	// ******  Support method ******
	// **********************************************************
	
	public String getNextDefaultName(int type)
	{
		String classname,prefix;
		switch(type)
		{
  			case REACH:
	            classname = "hec.res.model.ReachElement";
	            prefix = "Reach";
	            break;
  			case JUNCTION:
	            classname = "hec.res.model.JunctionElement";
	            prefix = "Jct";
	            break;
  			case RESERVOIR:
	            classname = "hec.res.model.ReservoirElement";
	            prefix = "Res";
	            break;
  			case DIVERSION:
	            classname = "hec.res.model.DiversionElement";
	            prefix = "Div";
	            break;
            // SPILLWAY and any other unlisted type get "Untitled", with no uniqueness check.
            default:
            	return "Untitled";
		}
		
		// Find out how many elements of this class are in the system
		int icnt = getElementCount(classname);

		String[] names = getElementNames(classname);
		String name = prefix + " " + Integer.toString(icnt);
		
		if(names == null)
			return name;

		// if same name then rename this one
		boolean notdone = true;
		// Starts from the current count and increments it until no existing name of that class
		// matches, ignoring case. With "Reach 1" and "Reach 2" present, the count 2 gives "Reach
		// 2", which is taken, so "Reach 3" is returned.
		while(notdone)
		{
			notdone = false;	
			for(int i=0;i<names.length;i++)
			{
				if(names[i].equalsIgnoreCase(name))
				{
					notdone = true;
					icnt++;
					name = prefix + " " + Integer.toString(icnt);
				}
			}
		}
		return name;
	}

	/**
	 * get a list of all the elements of a class by name
	 * @returns List containing element names in the system
	 */
	public String[] getElementNames(String classname)
	{
		Class c=null;
		try
		{
			c = Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			System.out.println(e.toString());
			return null;
		}

		// Find all objects of this class in the system
		Vector tempNames = new Vector();
		Element elem;
		for(int i=0;i<_elementVector.size();i++)
		{
			elem = (Element)_elementVector.elementAt(i);
			if(elem != null)
			{
				if(c.isInstance(elem))
					tempNames.addElement(elem.getName());
			}
		}
		
		// Returns null rather than an empty array when nothing matches or the class is unknown.
		// getNextDefaultName checks for that null.
		if(tempNames.size() <= 0)
			return null;

		String [] names = new String[tempNames.size()];
		for(int i=0;i<tempNames.size();i++)
			names[i] = (String)tempNames.elementAt(i);

		return names;
	}

	/**
	 * get a list of all the reservoirs by name
	 * @returns List containing reservoir names in the system
	 */
	public String[] getReservoirNames()
	{
		return getElementNames("hec.res.model.ReservoirElement");
	}

	/**
	 * get a list of all the reach elements by name
	 * @returns List containing reach names in the system
	 */
	public String[] getReachNames()
	{
		return getElementNames("hec.res.model.ReachElement");
	}

	/**
	 * get a list of all the junction elements by name
	 * @returns List containing junction names in the system
	 */
	public String[] getJunctionNames()
	{
		return getElementNames("hec.res.model.JunctionElement");
	}

	/**
	 * get a list of all the diversion elements by name
	 * @returns List containing diversion names in the system
	 */
	public String[] getDiversionNames()
	{
		return getElementNames("hec.res.model.DiversionElement");
	}

	/**
	 * create a new Node
	 * @returns Node as new reference point
	 */
	public ResNode newNode()
	{
		// Every new node is registered in _nodeVector immediately and named after its index.
		ResNode node = new ResNode(this,nextNodeIndex());
		_nodeVector.addElement(node);
		node.setName("Node " + Integer.toString(node.getIndex()));
		node.setDescription("");
		
		this.setModified(true);
		
		return node;
	}
	
	/**
	 * create a new Node
	 * @returns Node as new reference point
	 */
	public ResNode createNode(WorldPt pt)
	{
		if(pt == null)
			return null;
			
		ResNode node = newNode();
		node.setLocation(pt);

		return node;
	}
	
	/**
	 * create a new Node
	 * @returns Node as new reference point
	 */
	public ResNode createNode(ComputationPoint cp)
	{
		if(cp == null)
			return null;
			
		ResNode node = newNode();
		node.setComputationPoint(cp);

		return node;
	}
	
	/**
	 * create a new Node from another Node
	 * @returns Node as new reference physical copy
	 */
	public ResNode createNode(Node n)
	{
		if(n == null)
			return null;
			
		ResNode node = newNode();
		node.setLocation(n.getLocation());
		node.setStreamIndex(n.getStreamIndex());
		node.setStreamCoord(n.getStreamCoord());
		node.setStreamStation(n.getStreamStation());

		return node;
	}
	/**
	 * delete a node from the vector
	 */
	public void deleteNode(ResNode node)
	{
		// A node not owned by this network is neither removed nor disposed.
		if(_nodeVector.contains(node))
		{
			_nodeVector.remove(node);
			node.dispose();
			this.setModified(true);
		}
	}
	
	/**
	 * find the downstream node for a location
	 * @param streamIndex is the stream index
	 * @param coord is the stream coordinate
	 */
	public ResNode findDownstreamNode(int streamIndex, double coord)
	{
		ResNode dnode=null;
		ResNode node=null;

		double diff;
		double tol = .000000001;
		
		for(int i=0;i<_nodeVector.size();i++)
		{
			node = (ResNode)_nodeVector.elementAt(i);
			if(node != null)
			{
				if(streamIndex == node.getStreamIndex())
				{
					diff = coord - node.getStreamCoord();
					// Picks the node with the largest coordinate strictly below coord, ignoring
					// nodes within 1e-9 of it. With nodes at 3, 8 and 10 on the stream and coord
					// 9, node 8 is returned.
					if(node.getStreamCoord() < coord && !(Math.abs(diff) < tol))
					{
						if(dnode == null || (dnode.getStreamCoord() < node.getStreamCoord()))
						{
							dnode = node;
						}
					}
				}
			}
		}
		return dnode;
	}
	
	/**
	 * find the upstream node for a location
	 * @param streamIndex is the stream index
	 * @param coord is the stream coordinate
	 */
	public ResNode findUpstreamNode(int streamIndex, double coord)
	{
		ResNode dnode=null;
		ResNode node=null;
		
		for(int i=0;i<_nodeVector.size();i++)
		{
			node = (ResNode)_nodeVector.elementAt(i);
			if(node != null)
			{
				if(streamIndex == node.getStreamIndex())
				{
					// Picks the smallest coordinate strictly above coord, with no tolerance. For
					// nodes at 3, 8 and 10 and coord 9, this is node 10. Returns null when nothing
					// lies upstream.
					if(node.getStreamCoord() > coord)
					{
						if(dnode == null || (dnode.getStreamCoord() > node.getStreamCoord()))
						{
							dnode = node;
						}
					}
				}
			}
		}
		return dnode;
	}
	
	/**
	 * find the downstream elements for a given start element
	 * continues the vector past any divergence until re-entry
	 * is found or element is determined to go to outlet
	 * @param Element firstElem the element of the first element
	 * @param Element lastElem the last Element to check for
	 */
	private Vector getDownstreamElementsWithDiv(Element firstElem, Element lastElem)
	{
		Vector evec = this.getDownstreamElements(firstElem);
		
		// remove trailing elements until the last element is reached
		int imax = evec.size();
		int i;
		Element elem;
		
		// Trailing elements are dropped back to lastElem. If lastElem is absent, the vector ends
		// up empty.
		for(i=imax-1;i>=0;i--)
		{
			elem = (Element)evec.elementAt(i);
			if(elem == lastElem)
				break;

			evec.removeElementAt(i);
		}
		
		// get vector of diversions on junction
		imax = evec.size();
		if(imax < 1)
			return evec;

		boolean gotdiv = false;
		Vector divVec = new Vector();
		DiversionElement div;
		int jmax,j;
		Element felem;
		Vector devec;
		Element te;
		for(i=0;i<imax;i++)
		{
			elem = (Element)evec.elementAt(i);
			if(elem == null)
				continue;

			
			// check junctions for diversions
			if(elem instanceof JunctionElement)
			{
				divVec.clear();
				divVec = ((JunctionElement)elem).getDiversions(divVec);
				jmax = divVec.size();
				for(j=0;j<jmax;j++)
				{
					System.out.println("\nElem " + elem.getName() + " has " + jmax + " diversions");
					div = (DiversionElement)divVec.elementAt(j);
					if(div != null)
					{
						// add div element if it exists
						evec.insertElementAt(div,i);
						// The diversion is inserted before the junction, and i advances so it
						// again points at the junction.
						i++;

						// get descending elem for the diversion
						// and get its descendents until the last Element
						// is detected or we find nothing
						// otherwise add the descendents of the diversion
						ResNode dn = div.getDownstreamNode();
						if(dn != null)
						{
							// The diversion's descendants are inserted right after the junction,
							// stopping at the first one already in the vector.
							int k=i+1;

							felem = dn.getDownstreamElement();
							devec = this.getDownstreamElements(felem);
							devec.insertElementAt(felem,0);
							if(!devec.contains(lastElem))
								continue;

							System.out.println("Div " + div.getName() + " does connect back at " + lastElem.getName());

							int lmax=devec.size();
							for(int l=0;l<lmax;l++)
							{
								te = (Element)devec.elementAt(l);
								System.out.println("devec elem " + te.getName());
								if(te == lastElem)
									break;
							}
							gotdiv = true;

							// insert the diversion's descendents that are
							// not already in the vector
							for(int l=0;l<lmax;l++)
							{
								Element delem = (Element)devec.elementAt(l);
								if(evec.contains(delem))
									break;
									
								evec.insertElementAt(delem,k);
								k++;
							}
						}
					}
				}
			}
			// The vector grows during the loop, so the bound is refreshed each pass.
			imax = evec.size();
		} // for each elem in vector

		// if a div was found then check for last elem
		if(gotdiv)
		{
			for(i=0;i<evec.size();i++)
			{
				te = (Element)evec.elementAt(i);
				System.out.println("evec elem " + te.getName());
				if(te == lastElem)
					return evec;
			}
			return evec;
		}

		return evec;
	}

	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch(IllegalAccessException e)
		{
		}
		
		// Falls back to the superclass when this class cannot access the field.
		return super.getFieldObject(fld);
	}
	
	//set the value of a field, if it is possible to set that field
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this,fobj);
			return true;
		}
		catch(IllegalAccessException e)
		{
		}
		catch(IllegalArgumentException e)
		{
		}
		
		// Also falls back when the value's type does not fit the field.
		return super.setFieldObject(fld,fobj);
	}

	/**
	 * Return the index for an element in the system.
	 * @return index for the Element in the system
	 */
	public int nextElementIndex()
	{
		// Indices start at 0 and are never reused within this object, even after deletions. Key
		// strings and findReservoir(int) depend on them staying unique.
		int i=_nextElementIndex;
		_nextElementIndex++;
		return i;
	}

	private int nextNodeIndex()
	{
		int i=_nextNodeIndex;
		_nextNodeIndex++;
		return i;
	}

	// ************************************************************
	// ****** IO Methods ******************************************
	// ************************************************************

	public boolean refreshData(Manager otherMgr)
	{
		if ( !(otherMgr instanceof ResNetwork))
			return false;

		ResNetwork otherSys = (ResNetwork) otherMgr;
		// Name, description and index are kept across reading the other system's file. The manager
		// is then saved under the current user id.
		String name = getName();	
		String description = getDescription();	
		int index = getIndex();	
		readFile(otherSys.getIdentifier());	
		getIdentifier().setName(name);
		setName(name);
		setDescription(description);
		setIndex(index);
		_proxyList.saveManager(UserId.getUserId(), this);
		return true;
	}
	
	public void deleting()
	{
	}
	
	public void renamed(Identifier id)
	{
		super.renamed(id);
	}
	
	/**
	 * Read res system from an ascii file.
	 */
	public boolean readFile(Identifier id)
	{
		int maxNode = -1;
		int maxElem = -1;
		BufferedReader input;
		boolean success = true;				
		String recordParameter = new String();
		HecFile file = id.getFile();
			
		System.out.println( "opening " + file.getPath());
		try
		{
        	input = file.getBufferedReader();
			HecAsciiDeserializer deser = new HecAsciiDeserializer(input);

			// _baseDirectory is set while deserializing so getBaseDirectory resolves against the
			// file being read. It is cleared afterwards so later calls fall back to the
			// identifier's path.
			_baseDirectory = RMAIO.getDirectoryFromPath(id.getPath());
			deser.setDssFileManager(getDSSFileManager());
			RmiWorkspace workspace = (RmiWorkspace) getWorkspace().getRemote();
			deser.setWorkspacePath(_baseDirectory);
			success = deser.deserializeObject(this);
			_baseDirectory = null;
			// Resetting the paired-data name makes getDssPairedDataFilePath derive the name from
			// the system file again.
			_pairedDataDssFileName = null;
			input.close();
		}
		catch(IOException e_ioe)
		{
			printErrorMessage("Failed to open file " + id.getPath());
			return false;
		}

		// Loading does not count as a modification.
		this.setModified(false);

		if (!success)
		{
			printErrorMessage("Failed to correctly read file " + id.getPath());
		}
		// Cleanup and the proxy rebuild run even when deserialization reports failure. Only an
		// IOException skips them.
		this.cleanVectors();
		this.updateTSProxyList();
		
		return success;
	}

	/**
	 * Write res system to an ascii file.
	 */
	public boolean writeFile(Identifier id)
	{						
		BufferedWriter out;

		//First check that we have write access to the file
		if (getReadOnly())
		{
			System.out.println("File " + id.getFile().getPath() + " is marked readonly");
			return false;
		}

		// The current VERSION is stored in _version before serializing, so the written file
		// carries it.
		_version = VERSION;	
		super.writeFile(id);
		String recordParameter = new String();
			
		HecFile file = id.getFile();

		System.out.println("writing " + file.getPath());
		
		// Reloading is blocked while the file is being written. The finally block below re-enables
		// it.
		setReloadOk(false);
		try
		{
			out = file.getBufferedWriter();
			if (out == null)	return false;
			
			// A plain "System Name=" header and a blank line come before the serialized fields.
			out.write("System Name=" + getName());
			out.newLine();
			out.newLine();		

			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			RmiWorkspace workspace = (RmiWorkspace) getWorkspace().getRemote();
            _baseDirectory = RMAIO.getDirectoryFromPath(id.getPath());
			ser.setWorkspacePath(_baseDirectory);
			ser.setDssFileManager(getDSSFileManager());				
			ser.serializeObject(this);
			_baseDirectory = null;
			_pairedDataDssFileName = null;
			
		} catch(IOException e_ioe)
		{
			printMessage("Failed to open file " + id.getPath());
			return false;
		}

		
		try
		{
			out.flush();
   			out.close();
		} catch (Exception e)
		{
			System.out.println("An error occured trying flush/close the output stream");
			System.out.println(e.getMessage());
			e.printStackTrace();
			return true;  // just return true since everything is ok except for flush / close ops
		}
		finally
		{
			// mark the system as saved
			setModified(false);
			setReloadOk(true);
		}

         return true;
	}

	/**
	 * method to retrieve the coordinate reference system
	 * associated with this object.
	 * @return always null
	 */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
  	}
}
