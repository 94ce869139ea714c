package hec.watershed.map.raster.dbf;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.raster.RasterGlyph;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * Raster elevation Glyph. It encapsulates a Raster Map Glyph and links it 
 * to a raster dbf map.
 * @see MapGlyph
 * @see ElevationGlyph
 */
public class RasterDbfGlyph extends MapGlyph 
	implements Serializable, ImageObserver, ElevationGlyph, Observer
{
	private RasterGlyph _glyph = null;/*
		This is the rasterized glyph that is being wrapped.
		*/
	private transient boolean _init = false;/*
		Flag to note that init has run once.
		*/

	/**
	 * Empty Constructor.
	 */
	public RasterDbfGlyph() {
		_glyph = new RasterGlyph();
	}

	/**
	 * Constructor with MapPanel & Map.
	 * @param panel MapPanel this glyph renders on.
	 * @param map Map this glyph is a view of.
	 */
	public RasterDbfGlyph(MapPanel panel, RasterDbfMap map) {
		// The wrapped glyph shows the map's raster. With the empty constructor, the wrapped glyph
		// gets its map and panel only in fillMap(true).
		_glyph = new RasterGlyph(panel, map.getRasterMap());
		// the raster's own identifier is never shown on a panel; this glyph's shown state governs
		_glyph.setShown(true);
		setMapPanel(panel);
		setMap(map);
	}

	/**
	 * Sets the ElevationGlyphDataRecord & will 
	 * also set _glyph's ElevationGlyphDataRecord.
	 * @param rec the ElevationGlyphDataRecord to set.
	 */
	public void setDataRecord(GlyphDataRecord rec){
		super.setDataRecord(rec);
		// The null check covers calls made before _glyph has been assigned.
		if(_glyph != null){_glyph.setDataRecord(rec);}
	}
	
	/**
	 * Init. 
	 * This will check to see if data record exists, if not then it will 
	 * create one.
	 * This will also check to see if the data record has been set yet. 
	 * If not it will set it with the wrapped glyph.
	 */
	protected void init(){
		// The data record must be an ElevationGlyphDataRecord, and the default one is created when
		// absent. _init is set only when the record was not yet set, so otherwise init runs again
		// on each fillMap(true).
		ElevationGlyphDataRecord gdr=
				(ElevationGlyphDataRecord)getDataRecord();
		if(gdr == null){
			gdr = (ElevationGlyphDataRecord)getDefaultDataRecord();
			setDataRecord(gdr);
		}
		if(!gdr.getSet()){
			gdr.setGlyph(_glyph);// _glyph is set in fillMap.
			_init = true;
		}
	}

	/**
	 * Gets the default data record for this type of glyph.
	 * @return The default data record for this type of glyph.
	 * @see GlyphDataRecord
	 */
	public GlyphDataRecord getDefaultDataRecord(){
		GlyphDataRecord gdr = new RasterDbfGlyphDataRecord();
		return(gdr);
	}	
	
	/**
	 * Fills the map either in the object or on the disk.
	 * @param toObject If true reads data from file into this object, 
	 * if false writes the data contained in this object to file.
	 */
	public void fillMap(boolean toObject) {
		super.fillMap(toObject);
		if(toObject){
			// Wiring happens once, when the raster glyph still lacks a map or panel. _map must be
			// a RasterDbfMap.
			if((_glyph.getMap() == null) || 
				(_glyph.getMapPanel() == null)){
				// Not filled yet.
				RasterDbfMap map = (RasterDbfMap)_map;
				_glyph.setMap(map.getRasterMap());
				_glyph.setMapPanel(getMapPanel());
				_glyph.setDataRecord(getDataRecord());
			}
			// call this to create image raster.
			_glyph.fillMap(toObject);	
			if(!_init) {
				init();
			}
		}
	}

	/**
	 * Gets Elevation at given world pt.
	 * @param pt world pt.
	 * @return elevation at world pt.
	 */
	public double getElevation(WorldPt pt) {
		// NEGATIVE_INFINITY matches getNoDataValue, so callers treat a missing glyph as no data.
		if(_glyph == null) {return(Double.NEGATIVE_INFINITY);}
		return(_glyph.getElevation(pt));
	}

	/**
	 * Gets maximum elevation of map.
	 * @return elevation double.
	 */
	public double getMaximumElevation() {
		if(_glyph == null) { return(Double.NEGATIVE_INFINITY);	}
		return(_glyph.getMaximumElevation());
	}
	
	/**
	 * Gets minimum elevation of map.
	 * @return elevation double.
	 */
	public double getMinimumElevation() {
		if(_glyph == null) {return(Double.NEGATIVE_INFINITY);	}
		return(_glyph.getMinimumElevation());
	}
	/**
	 * Observer callback; does nothing.
	 */
	public void update(Observable o, Object arg) {
	}
	
	/**
	 * Draws the map glyph unto the graphics area by delegating to the 
	 * wrapped raster glyph.
	 * @param g draw unto this graphics area.
	 * @param scl the map scale.
	 */
	public void draw(Graphics g, MapScale scl) {
		_glyph.draw(g, scl);
	}
	
	public boolean imageUpdate(Image img,
								int infoflags,
								int x,
								int y,
								int width,
								int height) {
		// Returning false tells the image producer that no further updates are wanted.
		return(false);	
	}	

	public double getNoDataValue() {
		return(Double.NEGATIVE_INFINITY);
	}

	public float getElevationAt(int row, int col) {
		if(_glyph == null) {
			return(Float.NEGATIVE_INFINITY);
		}
		return(_glyph.getElevationAt(row, col));
	}

    @Override
    public void drawElevationStats(Graphics dc, LocalRegion lr)
    {
    }

}
