/*
 * Renders a SingleGrid as a map layer. createImage turns the grid's float cells into an ARGB
 * image, coloured by the data record's ColorContour and, when aspect is enabled, shaded by a
 * hillshade factor computed from neighbouring cells. draw then copies the visible part of that
 * image onto the panel. The image is rebuilt on fillMap with load set, when the data record
 * reports a modification, or when no image exists yet at draw time. Elevation, range and tooltip
 * queries are passed on to the SingleGrid.
 */
package hec.dssgui;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.lang.Logger;
import hec.map.ElevationGlyph;
import hec.map.GridGlyphDataRecord;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.WritableRaster;
import java.util.Date;

import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class SingleGridGlyph extends MapGlyph
                                   implements ImageObserver, ElevationGlyph
{
	/**
	 * Image that draw paints. It is set to the build buffer only after a build has written every
	 * cell, and cleared when the grid area is empty.
	 */
	protected BufferedImage _bImg;
	/**
	 * Pixel buffer reused across builds; it is replaced only when missing or when the grid's area
	 * width or height changes.
	 */
	protected BufferedImage _bImage;
	/**
	 * Integer.MIN_VALUE marks an unknown size; draw refuses to paint while either dimension still
	 * holds it.
	 */
	protected int _areaWidth = Integer.MIN_VALUE;
	protected int _areaHeight = Integer.MIN_VALUE;

    protected DSSPathname  _path;
    protected Parameter _param;

    SingleGrid _singleGrid;
    /**
     * World extent of the grid, captured at the end of the last completed build and used by draw
     * as the image's placement.
     */
    WorldRect _bounds = null;
    int _tsPosition = -1; // unknown position
    CoordinateInfo _wkspCi;
    CoordinateInfo _gridSetCi;
    ParamDouble _paramDouble;
    double[] inxCoor = new double[9];
    double[] inyCoor = new double[9];
    double[] outxCoor = new double[9];
    double[] outyCoor = new double[9];

	/**
	 * This constructor takes the SingleGrid which will be displayed as a grid image.
	 *
	 * @param panel The MapPanel the SingleGridGlyph is to be drawn on
	 * @param grid The SingleGrid to be displayed
	 */
    public SingleGridGlyph( MapPanel panel, SingleGrid grid )
    {
        super(panel, grid);
        _path = new DSSPathname();
        _param = new Parameter();
        _paramDouble = new ParamDouble();
        _singleGrid = grid;       
		// Captured here so the first createImage can compare the grid's current size against these
		// values when deciding whether to reallocate the buffer.
		this._areaWidth = grid.getAreaWidth();
		this._areaHeight = grid.getAreaHeight();
    }

    /**
     * Creates an image buffer
     * This function is synchronized so that only one thread at a time
     * can be creating an image buffer with a given SingleGridGlyph object.
     * Therefore when running in multiple threads, multiple images may still
     * be created for multiple views, but only one will be created for a single
     * image.
     * A new image buffer is only allocated if none existed before or if the
     *   grid dimensions have changed.
     * @return void
     */
	protected synchronized void createImage()
	{
		try
		{
	        if( Logger.canDebug("GridUtil") )
	        {
	        	System.out.println("SingleGridGlyph createImage");
	        }
	        long t1 = (new Date()).getTime();
			SingleGrid map = (SingleGrid) _map;
			GridGlyphDataRecord data = map.getDataRecord();
			// Without a record on the grid, a default one is created and handed to setDataRecord,
			// so colouring has a record to read.
			if( data == null )
			{
				data = new GridGlyphDataRecord();
				this.setDataRecord(data);
			}
			if( !data.getSet() )data.setGlyph(this);
			if( map.getGridInfo() != null )
			{
				data.setUnits(map.getGridInfo().getDataUnits());
			}
			int areaWidth = map.getAreaWidth();
			int areaHeight = map.getAreaHeight();
			// The area counts as empty only when both sides are zero or negative; clearing the
			// image makes draw skip painting.
			if( areaWidth <= 0 && areaHeight <= 0 )
			{
				_bImg = null;
				return;			
			}
			if( _bImage == null 
					|| areaWidth != _areaWidth 
					|| areaHeight != _areaHeight )
			{
				_bImage = new BufferedImage( areaWidth, areaHeight, BufferedImage.TYPE_INT_ARGB );
			}
			_areaWidth = areaWidth;
			_areaHeight = areaHeight;
			// Writes go straight into the int array behind the image tile, one packed ARGB int per
			// pixel.
			DataBufferInt buffer = (DataBufferInt)_bImage.getWritableTile(0, 0).getDataBuffer();
			int[] pix = buffer.getData();

			WorldRect boundingBox = map.getExtent();
			int pixIdx = ( _areaHeight * _areaWidth ) - _areaWidth;
			int ii = 0;
			double aa = data.getAspectAngle();
			// An aspect angle of 90 gives theta 0, a light direction along +x; an angle of 0 gives
			// theta pi/2, along +y.
			double theta = -0.017453292519943295 * (aa-90.0); // converts aspect angle into East=0 deg Counter Clockwise
			double cosTheta = Math.cos(theta);
			double sinTheta = Math.sin(theta);
			double sinPhi = 0.5;
			// The light vector (cos, sin, 0.5) is normalised. For theta 0 its length is
			// sqrt(1.25), about 1.118, giving about (0.894, 0, 0.447).
			double aaMag = Math.sqrt( cosTheta*cosTheta + sinTheta*sinTheta + sinPhi*sinPhi );
			cosTheta /= aaMag;
			sinTheta /= aaMag;
			sinPhi /= aaMag;
			double [] vec0 = new double[3];
			double [] vec1 = new double[3];
			double [] cross = new double[3];
			float[] demData = map.getData();
			// Returning here leaves _bImg unchanged, so draw keeps any previous image.
			if( demData == null )
			{
				if( Logger.canDebug("GridUtil") )
					System.out.println("SingleGridGlyph.createImage: no data!");
				return;
			}
			int idx = 0;
			double resolutionX = map.getResolutionX();
			double resolutionY = map.getResolutionY();
			for(int id= 0; id < demData.length; id ++ )
			{
				float val = demData[id];
				// No-data cells, and cells holding -Float.MAX_VALUE, get pixel 0, which is fully
				// transparent in ARGB.
				if( val == SingleGrid.NODATA || val == -Float.MAX_VALUE )
				{
					// Data rows are flipped so row 0 lands at the image bottom. With width 4 and
					// height 3, id 5 (row 1, column 1) goes to (3-2)*4+1 = 5, and id 0 goes to 8.
					int pos = ( _areaHeight - ( id/_areaWidth + 1 ) )* _areaWidth + ( id % _areaWidth );
					pix[pos] = 0;
					continue;
				}
				ColorContour cc = data.getColorContour();
				double lafc = 1.0;
				if( data.getAspectEnabled() )
				{
					// Neighbours come from the row-major array: one row back for south, one row
					// forward for north, one step either side for east and west. Each falls back
					// to the cell's own value when it is off the grid, would wrap to another row,
					// or holds no data.
					int is = id - _areaWidth;
					float eleS;
					if( is >= 0 && demData[is] != SingleGrid.NODATA && demData[is] != -Float.MAX_VALUE )
					{
						eleS = demData[is];
					}
					else
					{
						eleS = val;
					}
					int ie = id + 1;
					float eleE;
					if( ie % _areaWidth != 0 && demData[ie] != SingleGrid.NODATA && demData[ie] != -Float.MAX_VALUE )
					{
						eleE = demData[ie];
					}
					else
					{
						eleE = val;
					}
					
					int in = id + _areaWidth;
					float eleN;
					if( in < demData.length && demData[in] != SingleGrid.NODATA && demData[in] != -Float.MAX_VALUE )
					{
						eleN = demData[in];
					}
					else
					{
						eleN = val;
					}
					int iw = id - 1;
					float eleW;
					if( id % _areaWidth != 0 && demData[iw] != SingleGrid.NODATA && demData[iw] != -Float.MAX_VALUE )
					{
						eleW = demData[iw];
					}
					else
					{
						eleW = val;
					}
					
					// The tangent vectors span two cells because the differences are taken across
					// both neighbours, and elevation differences are scaled by 10. Their cross
					// product is the surface normal.
					vec0[0] = 2.0 * resolutionX;
					vec0[1] = 0.0;
					vec0[2] = (eleE - eleW) * 10.0f;
					vec1[0] = 0.0;
					vec1[1] = 2.0 * resolutionY;
					vec1[2] = (eleN - eleS) * 10.0f;
					cross[0] = vec0[1] * vec1[2] - vec0[2] * vec1[1];
					cross[1] = vec0[2] * vec1[0] - vec0[0] * vec1[2];
					cross[2] = vec0[0] * vec1[1] - vec0[1] * vec1[0];
					double nMag = Math.sqrt( cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2]);
					// Dot is the cosine between the normal and the light, and stays 1 for a
					// zero-length normal. The sign flip turns the normal upward when a negative
					// resolution product points it down.
					double dot = 1.0;
					if( nMag != 0.0 )
						dot = ( cosTheta * cross[0] + sinTheta * cross[1] + sinPhi * cross[2] )/ nMag;
					if( cross[2] < 0.0 )
					{
						dot *= -1.0;
					}
					// Maps dot from [-1, 1] onto about [0.11, 1]. Flat ground gives normal
					// (0,0,1), so dot is 0.447 and the factor is (0.447+1.25)/2.25, about 0.75.
					lafc = ( dot + 1.25 ) / 2.25;
				}
				// Without aspect shading the factor passed to the contour stays 1.0.
				int rgb = cc.getRGB(val, lafc );
				int pos = ( _areaHeight - ( id/_areaWidth + 1 ) )* _areaWidth + ( id % _areaWidth );
				pix[pos] = rgb;
				pixIdx -= _areaWidth;
				if( pixIdx < 0 )
				{
					ii ++;
					pixIdx =( _areaHeight * _areaWidth ) - _areaWidth + ii;
				}
			}
			// Image and bounds are published together only after the loop completes.
			_bImg = _bImage;
			_bounds = boundingBox;
			if( Logger.canDebug("GridUtil") )
			{
				long t2 = (new Date()).getTime();
				System.out.println("SingleGridGlyph Image Build took  "+(t2-t1)+" ms." );
			}
		}
		catch( Exception e )
		{
			// Any failure is printed and swallowed, leaving the last published image and bounds in
			// place.
			e.printStackTrace();
			System.out.println(e);
		}
	}

	public boolean isShown()
	{
		return true;
	}
	public void fillMap(boolean load)
	{  
	    // The image is rebuilt only when a load was requested, after the superclass fill.
	    super.fillMap(load);
	    if ( load ) createImage();
	}
	
    public void draw(Graphics g, MapScale scl)
    {        
		SingleGrid map = (SingleGrid) _map;		
		GridGlyphDataRecord data = map.getDataRecord();
		// A modified record forces a rebuild and clears its flag, so later draws reuse the image.
		if( data.isModified() )
		{
			createImage();
			data.setModified(false);
		}
		if( data == null )
		{
			data = new GridGlyphDataRecord();
		}
		if( this._bImg == null )
		{
			createImage();
		}
		if( this._bImg == null && Logger.canDebug("GridUtil") )
		{
			System.out.println("SingleGridGlyph.draw: no image!");
		}
    	WorldRect swr = scl.getWorldRect();
    	WorldRect mwr = this.getBounds();
    	if( mwr == null )
    	{
    		System.out.println("SingleGridGlyph.draw: no Bounds");
    		return;
    	}
    	// Only the overlap of the visible world rectangle and the grid bounds is painted.
    	WorldRect iwr = swr.getIntersection(mwr);
    	
    	if( _paintOk && iwr != null )
    	{
    		if( _areaWidth == Integer.MIN_VALUE || _areaHeight == Integer.MIN_VALUE )
    		{
    			if( Logger.canDebug("GridUtil") )
    				System.out.println("SingleGridGlyph.draw: invalid width("+_areaWidth+") or height("+_areaHeight+")");
    			return;
    		}
    		if( _bImg == null )
    		{
    			if( Logger.canDebug("GridUtil") )
    			{
    				System.out.println("SingleGridGlyph.draw: no Image!");
    			}
    			return;
    		}
    		WritableRaster wr = _bImg.getWritableTile(0, 0);
    		if( wr == null )
    		{
    			createImage();
    			return;
    		}
    		Graphics2D g2 = null;
    		Composite oldac = null;
    		AlphaComposite ac = null;
    		// Zero alpha draws nothing. Other alphas below 1 on a Graphics2D go through a SRC_OVER
    		// composite that is restored after drawing.
    		float alpha = data.getAlpha();
    		if( alpha == 0.0f )
    			return;
    		if( g instanceof Graphics2D && alpha != 1.0f )
    		{
    			g2 = (Graphics2D)g;    			
    			oldac = g2.getComposite();
    			ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    		}    		
    		DataBufferInt buffer = (DataBufferInt)wr.getDataBuffer();
    		buffer.getData();
    		// Scales convert world units to image pixels. Bounds w=0, e=100, s=0, n=50 on a
    		// 200x100 image give 2 pixels per unit. An overlap of w=25, e=75, n=50, s=25 then
    		// reads source x 50..150 and y 0..50, with y measured down from north.
    		double xscl = _bImg.getWidth() / (mwr.e - mwr.w);
    		double yscl = _bImg.getHeight() / (mwr.n - mwr.s);
    		LocalRect ilr = scl.wr2lr(iwr);
    		scl.getZoom();
    		int dx1 = ilr.l;
    		int dy1 = ilr.t;
    		int dx2 = ilr.r;
    		int dy2 = ilr.b;
    		int sx1 = (int)((iwr.w - mwr.w) * xscl);
    		int sy1 = (int)((mwr.n - iwr.n) * yscl);
    		int sx2 = (int)((iwr.e - mwr.w) * xscl);
    		int sy2 = (int)((mwr.n - iwr.s) * yscl);
    		if( ac != null )g2.setComposite(ac);
    		// drawImage stretches the source rectangle onto the panel's local rectangle, so
    		// zooming never needs a rebuild.
    		g.drawImage(_bImg, 
    				dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, this); 
    		if( oldac != null )
    			g2.setComposite(oldac);
    	}
    	else if( iwr == null && Logger.canDebug("GridUtil") )
    	{
    		System.out.println("SingleGridGlyph.draw:no intersection between mappanel "+swr+" and gridset "+mwr);
    	}
    }

	public void drawElevationStats( Graphics g, LocalRegion region )
	{
	}

	public float getElevationAt( int ix, int iy )
	{
		// Panel pixel coordinates are turned into world coordinates through the panel scale before
		// the grid lookup.
		WorldPt wpt = new WorldPt( _mapPanel.scale().x2e(ix), _mapPanel.scale().y2n(iy) );
		return (float) getElevation(wpt);
	}

	public double getNoDataValue()
	{
		// Negative infinity is reported as the no-data marker.
		return Double.NEGATIVE_INFINITY;
	}
	
	public double getElevation( WorldPt pt )
	{
		SingleGrid map = (SingleGrid) _map;
		return map.getElevation(pt);
	}

	/* (non-Javadoc)
	 * @see hec.map.ElevationGlyph#getMaximumElevation()
	 */
	public double getMaximumElevation()
	{
		return _singleGrid.getMaximumElevation();
	}

	/* (non-Javadoc)
	 * @see hec.map.ElevationGlyph#getMinimumElevation()
	 */
	public double getMinimumElevation()
	{
		return _singleGrid.getMinimumElevation();
	}

    public boolean imageUpdate( Image img, int infoflags,
                                int x, int y, int width, int height )
    {
        /* This is where we asked for the image height, width.
           We don't need them, so we return false. */
        return false;
    }
	@Override
	public String getToolTipText( WorldPt wpt, MouseEvent e )
	{
		SingleGrid map = (SingleGrid) _map;
		// Holding Control shows the cell's row and column, or "Unknown" when the grid reports -1.
		// Otherwise the elevation is shown to two decimals, or "No Data" for an undefined value.
		if( e != null && e.isControlDown() )
		{
			int[] xy = map.getRowColAtPt(wpt);
			if( xy[0] == -1 || xy[0] == -1 )
			{
				return "Unknown";
			}
			else
			{
				return "" + xy[0]+", "+xy[1];
			}
		}
		else
		{
			double d = getElevation( wpt );
			if( RMAConst.isUndefinedValue(d) )
			{
				return "No Data";
			}
			return RMAIO.setPrecision( d, 2 );
		}
	}
}
