/*
 * Registers extra map symbols under integer ids and defines how each one paints itself. When the
 * class loads, the static block passes each id and a shape object to the inherited addLayerSymbol,
 * so calling the empty init() is enough to make these ids usable. Each shape paints at the given
 * x, y with plain Graphics calls. The shapes drawn directly ignore size, and most shapes ignore
 * the colors passed in. Several study symbols take their colors or width from data objects fetched
 * once at class load and read at each draw.
 */
package hec.client;

import hec.appInterface.AppDaddy;
import hec.map.LayerSymbol;
import hec.map.appInterface.MapApplicationFrame;
import hec.watershed.client.StudyCompPtDPData;
import hec.watershed.client.StudyDiversionDPData;
import hec.watershed.client.StudyLeveeDPData;
import hec.watershed.client.StudyReservoirDPData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import rma.swing.RmaImage;

/**
 * Adds special watershed symbologies to the map layer.
 * 
 */
public class HecLayerSymbol extends LayerSymbol {
    /**
     * These ids are the keys used in the static block; ids 3 to 6 get no shape registered in this
     * class.
     */
    public static final int RES_JUNCTION_SYMBOL  = 3;
    public static final int RES_REACH_SYMBOL     = 4;
    public static final int RES_RESERVOIR_SYMBOL = 5;
    public static final int RES_DIVERSION_SYMBOL = 6;
    public static final int IMPACT_AREA_SYMBOL   = 7;
	public static final int RAS_STREAM_STATION_SYMBOL = 8;
	public static final int RAS_STRUCTURE_SYMBOL = 9;
	public static final int RAS_CROSS_SECTION_SYMBOL = 10;
	public static final int RAS_REACH_SYMBOL = 11;
	public static final int STUDY_RESERVOIR_SYMBOL = 12;
	public static final int STUDY_DIVERSION_SYMBOL = 13;
	public static final int STUDY_CHANNEL_MOD_SYMBOL = 14;
	public static final int STUDY_LEVEE_SYMBOL = 15;
	public static final int STUDY_OTHER_PROJ_SYMBOL = 16;
	public static final int STUDY_IMPACTAREA_SYMBOL = 17;
	public static final int STUDY_COMP_PT_SYMBOL = 18;
	public static final int STUDY_STORAGE_SYMBOL = 19;
	public static final int RAS_STORAGE_AREA_SYMBOL = 20;
	
	/**
	 * The data objects are fetched once when the class loads. The study shapes read their color
	 * and width fields at every draw rather than copying them, so a field change shows on the next
	 * repaint.
	 */
	static StudyReservoirDPData _studyResDPData = StudyReservoirDPData.getData();
	static StudyDiversionDPData _studyDiversionData = StudyDiversionDPData.getData();
	static StudyLeveeDPData _studyLeveeData = StudyLeveeDPData.getData();
	static StudyCompPtDPData _studyCompPtData = StudyCompPtDPData.getData();

    /**
     * Java runs static initializers in textual order, so the data fields above are set before this
     * instance and before the registration block below.
     */
    private static HecLayerSymbol _hecSymbol = new HecLayerSymbol();
    /**
     * add all the extra symbols for the hec distribution
     */
    static {
        addLayerSymbol( IMPACT_AREA_SYMBOL, new ImpactAreaSymbol() );            
        addLayerSymbol( RAS_STREAM_STATION_SYMBOL, new RasStreamStationSymbol());
        addLayerSymbol( RAS_STRUCTURE_SYMBOL, new RasStructureSymbol());
        addLayerSymbol( RAS_CROSS_SECTION_SYMBOL, new RasCrossSectionSymbol());
        addLayerSymbol( RAS_REACH_SYMBOL, new RasReachSymbol());
        addLayerSymbol( STUDY_RESERVOIR_SYMBOL, new StudyReservoirSymbol());
        addLayerSymbol( STUDY_DIVERSION_SYMBOL, new StudyDiversionSymbol());
        addLayerSymbol( STUDY_CHANNEL_MOD_SYMBOL, new StudyChannelModSymbol());
        addLayerSymbol( STUDY_LEVEE_SYMBOL, new StudyLeveeSymbol());
        addLayerSymbol( STUDY_OTHER_PROJ_SYMBOL, new StudyOtherProjSymbol());
        addLayerSymbol( STUDY_IMPACTAREA_SYMBOL, new StudyImpactAreaSymbol());
        addLayerSymbol( STUDY_COMP_PT_SYMBOL, new StudyCompPtSymbol());
        addLayerSymbol( STUDY_STORAGE_SYMBOL, new StudyStorageSymbol());
        addLayerSymbol( RAS_STORAGE_AREA_SYMBOL, new RasStorageAreaSymbol());
    }


    /**
     * The constructor is private, so the only instance is the one held in _hecSymbol.
     */
    private HecLayerSymbol() {
        super();
    }
    static class RasStreamStationSymbol extends LayerSymbolShape {
        /**
         * Draws the fixed text 1.0 in a 10-point font with its baseline 10 pixels below y. It then
         * restores the caller's font so later drawing is unaffected. Size and both colors are
         * ignored.
         */
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			
			Font f = g.getFont();
			g.setFont(new Font("SansSerif",Font.PLAIN,10));
			g.setColor(Color.black);
			g.drawString("1.0",x,y+10);
			g.setFont(f);
        }
    }
    static class RasStructureSymbol extends LayerSymbolShape {
        /**
         * Fills, then outlines, a 10 by 20 box whose top-left corner is at x, y. Graphics.drawRect
         * spans width plus one pixel, so the outline covers 11 by 21 pixels.
         */
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			g.setColor(Color.lightGray);
			g.fillRect(x,y,10,20);
			g.setColor(Color.black);
			g.drawRect(x,y,10,20);
        }
    }
    static class RasCrossSectionSymbol extends LayerSymbolShape {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			// Writes the four corners of a 20 by 2 strip into the inherited coordinate arrays,
			// overwriting their first four entries on every call.
			xcoord[0] = x+0;
			ycoord[0] = y+0;
			xcoord[1] = x+20;
			ycoord[1] = y+0;
			xcoord[2] = x+20;
			ycoord[2] = y+2;
			xcoord[3] = x+0;
			ycoord[3] = y+2;
			g.setColor(Color.green.darker());
			g.fillPolygon(xcoord,ycoord,4);
        }
    }
    static class RasReachSymbol extends LayerSymbolShape {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			// Draws the same kind of strip as the cross section, but 4 pixels tall and in dark
			// blue.
			xcoord[0] = x+0;
			ycoord[0] = y+0;
			xcoord[1] = x+20;
			ycoord[1] = y+0;
			xcoord[2] = x+20;
			ycoord[2] = y+4;
			xcoord[3] = x+0;
			ycoord[3] = y+4;
			g.setColor(Color.blue.darker());
			g.fillPolygon(xcoord,ycoord,4);
        }
    }
	static class RasStorageAreaSymbol extends Triangle1Symbol {
		Color blue = new Color(0,174,206);
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			// Forwards to the triangle shape with a fixed outline and fill, so the colors passed
			// in are ignored.
			super.draw( g,x, y, size, Color.BLUE, blue);
		}
    }
    protected static class ImpactAreaSymbol extends Triangle1Symbol {
        public ImpactAreaSymbol( ) {
        }

        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			super.draw( g,x, y, size, Color.red, Color.green);
		}
    }
    static class StudyReservoirSymbol extends Triangle1Symbol {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            // Prints the position on every draw, then uses the reservoir data object's triangle
            // outline and fill colors.
            System.out.println("StudyReservoirSymbol.draw:x=" + x + " y=" + y);
            super.draw( g,x, y, size, _studyResDPData.triangleOutlineColor,  
                      _studyResDPData.triangleFillColor);
		}
    }
    static class StudyDiversionSymbol extends DiversionSymbol  {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            // Passes the diversion fill color as both the line and the fill color, so the outline
            // matches the fill.
            super.draw( g,x, y, size, _studyDiversionData.fillColor,  
                      _studyDiversionData.fillColor);
		}
    }
    static class StudyChannelModSymbol extends LayerSymbolShape {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			xcoord[0] = x+0;
			ycoord[0] = y+0;
			xcoord[1] = x+20;
			ycoord[1] = y+0;
			xcoord[2] = x+20;
			ycoord[2] = y+5;
			xcoord[3] = x+0;
			ycoord[3] = y+5;
			g.setColor(Color.magenta);
			g.fillPolygon(xcoord,ycoord,4);
			g.setColor(Color.darkGray);
			g.drawPolygon(xcoord,ycoord,4);
        }
    }
    static class StudyLeveeSymbol extends LayerSymbolShape {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
			xcoord[0] = x+0;
			ycoord[0] = y+0;
			xcoord[1] = x+20;
			ycoord[1] = y+0;
			xcoord[2] = x+20;
			ycoord[2] = y+5;
			xcoord[3] = x+0;
			ycoord[3] = y+5;
			// Unlike the channel modification strip, no outline is drawn, so only the levee fill
			// color shows.
			g.setColor(_studyLeveeData.fillColor);
			g.fillPolygon(xcoord,ycoord,4);
        }
    }
    static class StudyOtherProjSymbol extends LayerSymbolShape {
        Image _otherProjImage = null;
        StudyOtherProjSymbol() {
            // The image is loaded once, when the static block creates this shape. If loading
            // yields null, draw returns without painting anything.
            _otherProjImage = RmaImage.loadURLImage(null, "Images/OtherProjUp.gif");
        }
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            if(_otherProjImage == null)
                return;
            // Expects the application frame to be a MapApplicationFrame; any other frame type
            // makes this cast throw ClassCastException. The map panel serves as the image
            // observer, so it is notified as image data arrives.
            MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
            g.drawImage(_otherProjImage, x, y, frame.getMapPanel());
        }
    }
    static class StudyImpactAreaSymbol extends Triangle1Symbol {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            super.draw( g,x, y, size, Color.red, Color.green);
		}
    }
    
    static class StudyCompPtSymbol extends LayerSymbolShape {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            int width     = _studyCompPtData.compPtWidth;
            // The circle is centered on x, y, unlike the other shapes. For a width of 7, 7/2.0 is
            // 3.5, which truncates to 3, so the 7-pixel box starts 3 pixels left of x and 3 pixels
            // above y.
            int halfwidth = (int)(width/2.0);
			g.setColor(_studyCompPtData.fillColor);
            g.fillOval(x - halfwidth, y - halfwidth, width, width);
        }
    }
    static class StudyStorageSymbol extends Triangle1Symbol {
        public void draw( Graphics g, int x, int y, float size, Color lc, Color fc) {
            // Prints the position on every draw and uses fixed black and blue, ignoring the colors
            // passed in.
            System.out.println("StudyStorageSymbol.draw:x=" + x + " y=" + y);
            super.draw( g,x, y, size, Color.black,  Color.blue);
		}
    }
    /**
     * Calling this static method forces class initialization, which runs the registration block
     * once; later calls do nothing.
     */
    public static void init( ) {
    }
}
