package hec.watershed.model;

import hec.io.AsciiSerializable;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;

public class StoragePool extends Project implements Serializable, AsciiSerializable, StudyRegion, WorldRegionHolder 
{

	/**
	 * The given region is stored without cloning, so later edits by the caller change this pool.
	 * The centroid reference point is recomputed at once.
	 */
	public void setRegion(WorldRegion region) {
		_region = region;
		updateReferencePt();
	}

	

	static final long serialVersionUID = -831239624550836867L;

	private WorldRegion _region = new WorldRegion();

	/**
	 * The menu name displayed for the Off Channel Storage Area
	 */
	public final static String MENU_NAME = "Off Channel Storage Area";

	

	
	@Override
	public WorldRegion getRegion() {
		return _region;
	}

	@Override
	public String getUserDisplayedType() {
		return "OffChannel Storage";
	}

	@Override
	public String getLabelName() {
		return MENU_NAME;
	}

	

	/**
	 * Falls back to the region's first point, which requires a non-empty region. The point object
	 * itself becomes the reference, so editing that region point also moves the reference.
	 */
	@Override
	public WorldPt getReferencePt() 
	{
		if (_referencePt.isValid())
			return _referencePt;
		_referencePt = (WorldPt)_region.pts.elementAt(0);
		return _referencePt;
		
	}

	/**
	 * Mean of the region points. For example, (0,0) and (4,2) give (2,1).
	 */
	private void updateReferencePt()
	{
		for (int i = 0; i < _region.pts.size(); ++i) 
		{
			WorldPt pt = (WorldPt)_region.pts.elementAt(i);
			if(pt != null)
			{
				if (i == 0)
					_referencePt.init(pt);
				else
				{
					_referencePt.e += pt.e;
					_referencePt.n += pt.n;
				}
			}
		}

		double xnum = _region.pts.size();

		if (xnum > 1.0) 
		{
			_referencePt.e /= xnum;
			_referencePt.n /= xnum;
		}
	}

	@Override
	public boolean loadData() 
	{
		if (_loaded == false || _outOfDateData == true) 
		{
			Object obj = _dataList.loadObject(this);
			if (obj instanceof StoragePool)
				copyInto((StoragePool) obj);
			if (super.loadData() == true)
				_loaded = true;
			setModified(false);
		}
		return _loaded;
	}

	/**
	 * copy the data of another object of the same type into this object.
	 * <p>
	 * This method is run after the object has been loaded.  This method is normally used
	 * to copy contents of the temporary loaded object into the working object.
	 * Normally a call to this method will call super's copyInto() as well.
	 * @param sp the object to copy variables from.  Will be of the same type as in the caller.
	 */
	public void copyInto(StoragePool sp)
	{
		// Only the region is copied; the reference point is not recomputed here.
		if (sp == null)
			return;
		super.copyInto(sp);
		_region = (WorldRegion)sp._region.clone();
	}
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}

	}
	
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}


	@Override
	public WorldRegion getRegion(int idx)
	{
		return getRegion();
	}


	@Override
	public Color getRegionColor(int idx)
	{
		return Color.CYAN;
	}


	@Override
	public int getRegionCount()
	{
		return 1;
	}


	@Override
	public String getRegionDescription(int idx)
	{
		return getDescription();
	}


	@Override
	public String getRegionName(int idx)
	{
		return getName();
	}


	/**
	 * -1 means an off-channel pool lies on no stream.
	 */
	@Override
	public int getStreamIndex()
	{
		return -1;
	}


	/**
	 * Ignored, because the pool has no stream index to set.
	 */
	@Override
	public void setStreamIndex(int idx)
	{
		
	}

}
