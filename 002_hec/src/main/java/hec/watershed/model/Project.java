/*
 * Base class for watershed projects, holding the state they share: existing and Corps flags,
 * stream id and name, reference point, year in service, label position and a stream alignment.
 * Most setters mark the object modified so changes are known to need saving. copyInto moves the
 * shared fields from one project to another, and each subclass supplies its display type and label
 * name. Computation-point callbacks are no-ops here and hasComputationPoint reports false.
 */
package hec.watershed.model;

import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.map.MapLabelItem;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.StreamReferenceHolder;

import java.io.Serializable;

public abstract class Project
    extends AbstractDataObject
    implements Serializable, StreamReferenceHolder
{
    static final long serialVersionUID = 344583493323138333L;
    
    /**
     * Fully qualified class names of the concrete project types; they match what getType returns
     * for instances of those classes.
     */
    public static final String[] KNOWN_PROJECT_TYPES = new String[]{
        Reservoir.class.getName(),
        Levee.class.getName(),
        ChannelMod.class.getName(),
        Diversion.class.getName(),
        StoragePool.class.getName(),
        OtherProject.class.getName()
    };

    protected boolean _isExisting = false;
    protected int _streamId = -1;
    /**
     * Never replaced, only updated in place through init, so a caller holding the returned point
     * sees later changes.
     */
    protected WorldPt _referencePt = new WorldPt();
    protected boolean _isCorpsProject = false;
    protected short _yearInService = 1900;
    /**
     * Index into MapLabelItem.POSITION_STRINGS; setLabelPosition rejects anything outside that
     * array.
     */
    protected int _labelPosition = 2;
    protected String _streamName;
    
    /**
     * The name is kept beside the transient alignment so it survives serialization while the
     * alignment object itself does not.
     */
    private String _alignmentName;
    private transient StreamAlignmentIfc _alignment;
    
    public void setIsExisting(boolean isExisting)
    {
        _isExisting = isExisting;
        setModified(true);
    }

    public void setIsCorpsProject(boolean corpsProject)
    {
    	_isCorpsProject = corpsProject;
    	setModified(true);
    }
    
    public boolean isCorpsProject(){
    	return _isCorpsProject;
    }
    
    public boolean isExisting()
    {
        return _isExisting;
    }

    public void setStreamId(int streamId)
    {
        _streamId = streamId;
        setModified(true);
    }
    
    public int getStreamId()
    {
        return _streamId;
    }
    
    public void setStreamName(String streamName){
        _streamName = streamName;
    }
    
    public String getStreamName(){
        return _streamName;
    }
    
    public void setStreamAlignment(StreamAlignmentIfc alignment)
    {
    	if (alignment != null)
    	{
    		_alignmentName = alignment.getName();
    		_alignment = alignment;
    	}
    	else
    	{
    		_alignment = null;
    		_alignmentName = null;
    	}
    }
    public String getStreamAlignmentName()
    {
    	return _alignmentName;
    }
    public StreamAlignmentIfc getStreamAlignment()
    {
    	return _alignment;
    }
    public short getYearInService()
    {
        return _yearInService;
    }

    public void setYearInService(short yis)
    {
        _yearInService = yis;
        setModified(true);
    }

    public void copyInto(DataObject dobj)
    {
        // Copies exactly the name, description, existing and Corps flags, stream id, reference
        // point and year in service; a DataObject that is not a Project is ignored.
        if (dobj instanceof Project) {
            Project p = (Project) dobj;
            setName(dobj.getName());
            setDescription(dobj.getDescription());
            _isExisting = p._isExisting;
            _isCorpsProject = p._isCorpsProject;
            _streamId = p._streamId;
            _referencePt.init(p._referencePt);
            _yearInService = p._yearInService;
        }
    }

    public void setLabelPosition(int position){
    	// Out-of-range positions are ignored without marking the object modified.
    	if(position < 0 || position >= MapLabelItem.POSITION_STRINGS.length){
    		return;
    	}
    	_labelPosition = position;
    	setModified(true);
    }
    
    public int getLabelPosition(){
    	return _labelPosition;
    }
    
    public void copyInto(DataStruct ds) {}

	public void DataChanged(DataChangeEvent dce) {}

	public void locked(LockEvent le) {	}

	public boolean loadId() {
        return true;
    }

    /**
     * Returns the runtime class name, so a Levee reports hec.watershed.model.Levee, matching its
     * KNOWN_PROJECT_TYPES entry.
     */
    public String getType() {  		return getClass().getName(); }
	public abstract String getUserDisplayedType();
    public abstract String getLabelName();

    public String toString() {return getName();}

    public void setReferencePt(WorldPt pt){
    	// A null point marks the reference as unset by setting both coordinates to negative
    	// infinity.
    	if(pt == null){
    		_referencePt.init(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
    	}else{
    		_referencePt.init(pt);
    	}
    	setModified(true);
    }
    
    public WorldPt getReferencePt(){
        return _referencePt;
    }

	public void computationPointMoved(ComputationPoint cpt) {
	}

	public void computationPointDeleted(ComputationPoint cpt) {
	}

    public boolean hasComputationPoint() {
		return false;
	}
}
