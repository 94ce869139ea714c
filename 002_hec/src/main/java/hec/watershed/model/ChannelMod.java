/*
 * Models a channel-modification project covering a stretch of stream between start and end
 * stream-element indexes and stations. It links to an upstream and a downstream computation point
 * and draws on the map as one cyan line. Points are kept as ids that survive serialization. The
 * transient references are looked up lazily from the data list and cleared when a point is
 * detached or state is copied. Reflective field access falls back to the base class when this
 * class cannot read or write a field.
 */
package hec.watershed.model;

import hec.io.AsciiSerializable;
import hec.map.WorldLine;
import hec.map.WorldLineHolder;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;

public class ChannelMod
  extends Project
  implements Serializable, AsciiSerializable, ComputationPointHolder, WorldLineHolder
{
	  static final long serialVersionUID = 7454408268313094748L;
	public static final String MENU_NAME = "Channel Modification";
	private int _startStreamElementIndex;
	private int _endStreamElementIndex;
	private double _startStation;
	private double _endStation;
	/**
	 * A value of -1 means no point is linked, and getComputationPoint then skips the lookup.
	 */
	private long _upstreamCompPtId = -1;
	private long _downstreamCompPtId = -1;
	/**
	 * Cache of the point found by its id; it is rebuilt on demand after deserialization or
	 * copyInto.
	 */
	private transient ComputationPoint _upstreamCompPt;
	private transient ComputationPoint _downstreamCompPt;
	
	transient WorldLine _line = new WorldLine();

	public ChannelMod()
	{
		super();
	}

	  public int getStartStreamElementIndex()
	  {
	    return this._startStreamElementIndex;
	  }

	  public int getEndStreamElementIndex()
	  {
	    return this._endStreamElementIndex;
	  }

	  public double getStartStation()
	  {
	    return this._startStation;
	  }

	  public double getEndStation()
	  {
	    return this._endStation;
	  }

	  /**
	   * Unlike the station setters, the index setters do not mark the project modified.
	   */
	  public void setStartStreamElementIndex(int index)
	  {
	    this._startStreamElementIndex = index;
	  }

	  public void setEndStreamElementIndex(int index)
	  {
	    this._endStreamElementIndex = index;
	  }

	  public void setStartStation(double station)
	  {
	    this._startStation = station;
	    setModified(true);
	  }

	  public void setEndStation(double station)
	  {
	    this._endStation = station;
	    setModified(true);
	  }

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	public String getUserDisplayedType()
	{
		return "Channel Mod";
	}

	public String getLabelName()
	{
		return MENU_NAME;
	}

  /**
   * Detaches both ends; an end with no resolvable point is left as it is.
   */
  public void removeFromComputationPoint()
  {
    removeFromComputationPoint(true);
    removeFromComputationPoint(false);
  }

	public void removeFromComputationPoint(boolean upstream)
	{
      ComputationPoint cp = getComputationPoint(upstream);
		if (cp != null)
		{
			// The id is cleared along with the reference so that a later getComputationPoint
			// cannot find the point again.
			cp.removeProject(this);
			if (upstream)
			{
				_upstreamCompPt = null;
				_upstreamCompPtId = -1;
			}
			else
			{
				_downstreamCompPt = null;
				_downstreamCompPtId = -1;
			}
		}
	}

	public ComputationPoint getComputationPoint(boolean upstream)
	{
		if (upstream)
		{
			if (_upstreamCompPt == null)
			{
			  // If the lookup finds nothing the field stays null, so the next call searches again.
			  if (_upstreamCompPtId != -1)
			    _upstreamCompPt = 
			      (ComputationPoint)getDataList().findObjectById(_upstreamCompPtId, "hec.watershed.model.ComputationPoint");
			}
			return _upstreamCompPt;
		}
		if (_downstreamCompPt == null)
		{
		  if (_downstreamCompPtId != -1)
					_downstreamCompPt =
		      (ComputationPoint)getDataList().findObjectById(_downstreamCompPtId, "hec.watershed.model.ComputationPoint");
		}
		return _downstreamCompPt;
	}

  public void updateComputationPoint()
  {
  }

  public boolean loadData()
  {
    // Loads only the first time or when data is out of date; the stored copy is applied before the
    // base load runs.
    if (!_loaded || _outOfDateData)
    {
      Object obj = _dataList.loadObject(this);
      if (obj instanceof ChannelMod)
      {
        copyInto((ChannelMod)obj);
      }

      if (super.loadData())
      {
        // _loaded becomes true only if the base load succeeds, while the modified flag is cleared
        // either way.
        _loaded = true;
      }
      setModified(false);
    }
    return _loaded;
  }

    /**
     * Copies the stored fields, including the ids. The cached point references are cleared so they
     * are resolved again from the copied ids; the line is not touched.
     */
    public void copyInto( ChannelMod cm )
    {
      if (cm == null)
        return;
      super.copyInto(cm);
      _startStreamElementIndex = cm._startStreamElementIndex;
      _endStreamElementIndex = cm._endStreamElementIndex;
      _startStation = cm._startStation;
      _endStation = cm._endStation;
      _upstreamCompPtId = cm._upstreamCompPtId;
      _downstreamCompPtId = cm._downstreamCompPtId;
      _upstreamCompPt = null;
      _downstreamCompPt = null;
    }

    public Object getFieldObject( Field fld )
    {
      try
      {
        return fld.get(this);
      }
      catch (IllegalAccessException e)
      {
        // Access denied here is retried through the base class, which may hold the field.
        return super.getFieldObject(fld);
      }
    }

    public boolean setFieldObject( Field fld, Object fobj )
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

  public WorldLine getLine( int idx )
  {
    return getLine();
  }

  public Color getLineColor( int idx )
  {
    return Color.CYAN;
  }

  public int getLineCount()
  {
    // There is only one line, so every index-taking line method ignores its argument.
    return 1;
  }

  public String getLineDescription( int idx )
  {
    return getDescription();
  }

  public String getLineName( int idx )
  {
    return getName();
  }

  public int getStreamIndex()
  {
    // The stream index is the start element's index, and setting it moves only the start.
    return getStartStreamElementIndex();
  }

  public void setStreamIndex( int idx )
  {
    setStartStreamElementIndex(idx);
  }


}
