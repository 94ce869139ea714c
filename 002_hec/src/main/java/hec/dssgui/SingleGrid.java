/*
 * Holds one grid's values, its grid info and a path string, and presents them as a map object. The
 * extent is computed once from the lower-left cell indices times the cell size, then cached. Point
 * lookups turn a world point into a column counted east and a row counted north from the south
 * edge, then index the row-major data. The glyph data record is built lazily and cached. With null
 * data every size getter gives zero and the extent is null.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.map.GridGlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.Vector;

import rma.util.PrecipColorContour;

public class SingleGrid	implements MapObjectInterface
{
	/**
	 * The glyph draws cells holding this value as transparent; getValueAtPt returns them unchanged
	 * as -9999, not as getNoDataValue.
	 */
	public static final float NODATA = -9999.0f;
    private GridInfo  _info;
    private GridData  _data;
    private String    _pathName;
    private WorldRect _extents;
    /**
     * Created on the first getDataRecord call and reused afterward, even when the path could not
     * be parsed.
     */
    GridGlyphDataRecord _glyphDataRec;

    public SingleGrid( GridData data, String pathName )
    {
		this._data = data;
		this._pathName = pathName;
		if( data != null )
			this._info = data.getGridInfo();
		else
			this._info = null;
    }
    
    public GridInfo getGridInfo()
    {
    	return this._info;
    }
    
    public GridData getGridData()
    {
    	return this._data;
    }
    
    public float[] getData()
    {
    	if( _data == null )
    		return new float[0];
    	return _data.getData();
    }
    public int getAreaWidth()
    {
    	if( _info == null )
    		return 0;
    	return _info.getNumberOfCellsX();
    }
    
    public int getAreaHeight()
    {
    	if( _info == null )
    		return 0;
    	return _info.getNumberOfCellsY();
	}
    
    public double getResolutionX()
    {
    	if( _info == null )
    		return 0.0;
    	return _info.getCellSize();
    }
    /**
     * Returns the same single cell size as getResolutionX, so cells are treated as square.
     */
    public double getResolutionY()
    {
    	if( _info == null )
    		return 0.0;
    	return _info.getCellSize();
    }
    
	public void unload()
	{
	}

	public void load()
	{
	}

	public WorldRect getExtent()
	{
    	// Only a successful result is cached; with null info this returns null on every call.
    	// Example: lower-left cell (10, 20), 5 by 4 cells and cell size 2 give corners (20, 40)
    	// and (30, 48).
    	if( _extents == null )
    	{
    		if( _info == null ) 
    			return null;
        	double cellSize = _info.getCellSize();
    		double x  = _info.getLowerLeftCellX();
    		double y  = _info.getLowerLeftCellY();
    		double nx = _info.getNumberOfCellsX();
    		double ny = _info.getNumberOfCellsY();
    		_extents = new WorldRect( x * cellSize, y * cellSize, (x+nx) * cellSize, (y+ny) * cellSize );
    	}
        return _extents;
	}
	
	public double getNoDataValue()
	{
		return Double.NEGATIVE_INFINITY;
	}
	
	public double getElevation( WorldPt pt )
	{
		float f = getValueAtPt(pt);
		if( f == Float.NEGATIVE_INFINITY )
			return Double.NEGATIVE_INFINITY;
		return f;
	}
	/**
	 * With that extent, point (25, 47) gives icol (int)(5/2)=2, irow 3-(int)(1/2)=3 and index
	 * 3*5+2=17. A point on the east edge gives icol 5 and one on the south edge gives irow -1;
	 * both return negative infinity.
	 */
	public float getValueAtPt( WorldPt pt )
	{
        WorldRect rect = getExtent();
        if( rect == null) return Float.NEGATIVE_INFINITY;
        if( !rect.contains(pt) ) return Float.NEGATIVE_INFINITY;
        int numrow = getAreaHeight();
        numrow -= 1;
        int numcol = getAreaWidth();
        double cellsize = getGridInfo().getCellSize();
    	int icol = (int)( ( pt.e - rect.w ) / cellsize );
        if (icol >= numcol) return Float.NEGATIVE_INFINITY;
        int irow = numrow-(int)( ( rect.n - pt.n) / cellsize );
        if (irow < 0) return Float.NEGATIVE_INFINITY;
        float[] data = getData();
        int idx = irow*numcol + icol;
        if (idx < data.length)
        {
            return data[idx];
        }
        return Float.NEGATIVE_INFINITY;
	}

	public void setExtent(WorldRect extent)
	{
	}

	public String getName()
	{
		return getPathName();
	}

	/**
	 * @return the pathName
	 */
	public String getPathName()
	{
		return _pathName;
	}

	public MapIdentifier getMapIdentifier()
	{
		return new MapIdentifier();
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
	}

	/**
	 * getMinimumElevation
	 */
	public double getMinimumElevation()
	{
		if( this._info != null )
			return _info.getMinDataValue();
		return 0.0;
		
	}
	
	/**
	 * getMaximumElevation
	 */
	public double getMaximumElevation()
	{
		// Returns the stored maximum raised by 0.01; with null info both extremes are 0.0.
		if( this._info != null )
			return _info.getMaxDataValue()+0.01;
		return 0.0;
		
	}

	/**
	 * Returns {-1, -1} when the extent, info or data is missing, the point is outside, or the cell
	 * falls off the grid. Otherwise the row and column from the getValueAtPt math are shifted by
	 * the integer parts of the lower-left X and Y cell values, in that order.
	 */
	public int[] getRowColAtPt(WorldPt pt)
	{
        WorldRect rect = getExtent();
        int []xy = new int[2];
        xy[1] = -1;
        xy[0] = -1;
        if( rect == null ) return xy;
        else if( _info == null || _data == null )
        	return xy;
        
        if( !rect.contains(pt) ) return xy;
        
        int numrow = getAreaHeight();
        numrow -= 1;
        int numcol = getAreaWidth();
        double cellsize = getGridInfo().getCellSize();
    	int icol = (int)( ( pt.e - rect.w ) / cellsize );
        if (icol >= numcol) return xy;
        int irow = numrow-(int)( ( rect.n - pt.n) / cellsize );
        if (irow < 0) return xy;
        float[] data = getData();
        int idx = irow*numcol + icol;
        if (idx < data.length)
        {
        	double x = _info.getLowerLeftCellX();
        	double y = _info.getLowerLeftCellY();
        	xy[0] = irow+(int)x;
        	xy[1] = icol+(int)y;
        	return xy;
        }
        return xy;
	}

	public GridGlyphDataRecord getDataRecord()
	{
		// Only a third parsed path part exactly equal to "PRECIP" installs a color contour here;
		// fewer than five parts leaves none.
		if( this._glyphDataRec == null)
		{
			this._glyphDataRec = new GridGlyphDataRecord();
			String pathName = this.getPathName();
			Vector pathNames = DSSPathname.parseDssPath(pathName);
			if( pathNames == null || pathNames.size() < 5 )
				return _glyphDataRec;
			if( pathNames.elementAt(2).toString().equals("PRECIP") )
			{
				this._glyphDataRec.setColorContour(new PrecipColorContour());
			}
		}
		return this._glyphDataRec;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}
}
