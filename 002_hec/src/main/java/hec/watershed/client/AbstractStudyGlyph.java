/*
 * Paints a study's watershed objects on a map panel and manages picking, selecting and creating
 * them. draw() refreshes the drawing attribute set, then paints impact areas, the current
 * condition's projects and the computation points, then repaints each entry of _selectionVector in
 * a highlighted form over the plain one. Geometry that follows streams is resolved through the
 * StreamAlignmentGlyph on the same panel, which is cached for the length of one paint. Selection
 * methods edit _selectionVector, then either draw the new pick straight onto the viewport or ask
 * for a full repaint, and they report the change through fireGlyphSelectionChanged. Creation
 * methods ask for names in modal dialogs, build model objects through the study and repaint;
 * subclasses supply the study, the data lists and the drawing property objects.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.gfx2d.Symbol;
import hec.gui.NameDialog;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;
import hec.model.StreamReferenceHolder;
import hec.model.StreamSegment;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StreamSegmentIdentifier;
import hec.watershed.model.StudyIfc;
import hec.watershed.model.StudyRegion;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.swing.RmaImage;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAConst;

/**
* AbstractStudyGlyph contains rendering methods for model entities.
*/
public abstract  class AbstractStudyGlyph extends MapGlyph implements StudySystemMapGlyph {
  /**
   * Eight compass directions in 45 degree steps, with index 0 pointing east and angles growing
   * counterclockwise. The ninth entry repeats PI, so position 8 points the same way as position 4.
   * getOtherProjectIconPosition indexes this array directly, so any position outside 0..8 throws.
   */
  protected static final double[] _angle = {
      0., Math.PI / 4., Math.PI / 2., 3 * Math.PI / 4., Math.PI,
      5 * Math.PI / 4., 3 * Math.PI / 2., 7 * Math.PI / 4., Math.PI,
  };

  /**
   * Icons shared by every instance of the glyph. They are static, so the first constructor that
   * finds one still null loads it and later instances reuse it. Each drawing method that uses an
   * icon falls back to plain ovals when its image is null.
   */
  static Image _impactImage = null;
  static Image _impactImageNS = null;
  static Image _tsImage = null;
  static Image _selTsImage = null;
  static Image _otherProjImage = null;
  static Image _selOtherProjImage = null;
  /**
   * Scratch screen coordinates shared by getCompPtXY and the other-project methods. Each call
   * overwrites both entries, so a caller must copy a value out before the next call that writes
   * here.
   */
  protected int[] xy = new int[2];
  /**
   * When true, addSelection and clearSelection print a trace line to standard output.
   */
  protected boolean _debug;
  /**
   * Stream alignment read directly by drawDiversion and drawRegion, and handed to reservoirs made
   * by createReservoir. drawRegion skips the impact area index line while this is null.
   */
  protected StreamAlignmentIfc _alignment;

  /**
   * selected objects, held as MapGlyph.Selection entries.
   */
  protected List _selectionVector = new ArrayList();
  /**
   * While this is null, selectChannelMod(LocalPt) and findChannelMod return null.
   */
  protected CommonDataList _channelModList;
  /**
   * Only used as a gate: while it is null, or the attribute is hidden, drawComputationPoints draws
   * nothing. The points actually drawn come from the visible layers.
   */
  protected CommonDataList _compPtList;
  /**
   * Levees searched by findLevee; while it is null, findLevee returns null.
   */
  protected CommonDataList _leveeList;
  /**
   * Reusable conversion targets: tmpLpt receives region vertices in drawSelectedReservoir, and
   * tmpWpt receives the click point in findReservoir(LocalPt).
   */
  protected LocalPt tmpLpt = new LocalPt();
  protected WorldPt tmpWpt = new WorldPt();
  /**
   * Attribute set cached by draw() and isShown(). Every isAttributeShown check reads it, so
   * drawing or selection methods called from outside a paint rely on one of those two having run
   * first.
   */
  protected ModelDrawingAttributeSet _studyDas;
  /**
   * Cached by getStreamAlignmentGlyph and reset to null at the start of each draw(), so every
   * paint looks the alignment glyph up again.
   */
  private StreamAlignmentGlyph _alignmentGlyph;
  /**
   * Computation point layers switched on through setComputationLayerOn, kept in the order they
   * were added and without duplicates. drawComputationPoints draws only the points held by these
   * layers.
   */
  private List<ComputationPointLayer> _ccpVisibleLayers = new ArrayList<ComputationPointLayer>();
  
  public AbstractStudyGlyph(MapPanel panel, StudyIfc study) {
    super(panel, study);
    // Loads each image only while its static field is still null. A failed load leaves the field
    // null, and the next constructor tries again.
    if (_impactImage == null) {
      _impactImage = RmaImage.loadURLImage(panel, "Images/fia3.gif");
    }
    if (_impactImageNS == null) {
      _impactImageNS = RmaImage.loadURLImage(panel, "Images/fiaNS.gif");
    }
    if (_tsImage == null) {
      _tsImage = RmaImage.loadURLImage(panel, "Images/modelup.gif");
    }
    if (_selTsImage == null) {
      _selTsImage = RmaImage.loadURLImage(panel, "Images/modelsel.gif");
    }
    if (_otherProjImage == null) {
      _otherProjImage =  RmaImage.loadURLImage(panel, "Images/OtherProjUp.gif");
    }
    
    if (_selOtherProjImage == null ) {
      _selOtherProjImage = RmaImage.loadURLImage(panel, "Images/OtherProjDown.gif");
    }

  }

  /**
   * Render the Glyph on the map.
   *
   * @param g Graphics object that can be used to draw this glyph.
   * @param scl Scale of the map.
   */
  public void draw(Graphics g, MapScale scl) {
    
    // Nothing is drawn until the glyph is attached to a map.
    if (getMap() == null) return;
    // The scale passed in is replaced by the panel's scale for this glyph, so callers cannot draw
    // at a different scale through draw().
    scl = _mapPanel.scale(this);
    // The attribute set is fetched and, when it is a StudyDrawingAttributeSet, bound to this glyph
    // before the first isAttributeShown check below.
    _studyDas = getAttributeSet();
    if(_studyDas instanceof StudyDrawingAttributeSet){
      ((StudyDrawingAttributeSet)_studyDas).setGlyph(this);
    }

    // The panel's level for this glyph is the base for label priorities; the draw methods add 0.3
    // to 0.5 to it.
    _glyphLevel = _mapPanel.getGlyphLevel(this);
    // Clearing the cache here makes getStreamAlignmentGlyph search the panel again during this
    // paint, so an alignment glyph that was added or replaced is picked up.
    _alignmentGlyph = null;
    StudyIfc study = getStudy();
    // Impact areas are painted first so that projects, computation points and selections are
    // painted over them.
    drawImpactAreas( g, scl, study);
    // Only projects of the current condition are drawn. With no condition the project loop is
    // skipped, but computation points and selections are still drawn.
    Condition c = study.getCondition();
    if (c != null) {

      Vector projects = c.getProjects();
      int numProjects = projects.size();

      // The loop ends as soon as _paintOk turns false, so a paint can stop partway through the
      // project list.
      for (int p = 0; _paintOk && p < numProjects; p++) {
        Project proj = (Project)projects.elementAt(p);
        if (proj != null) {
          // Each project goes to the first instanceof branch it matches. Each branch also needs
          // its attribute name shown; these strings must match the names the attribute set uses.
          if (proj instanceof ChannelMod) {
            if (_studyDas.isAttributeShown("Channel Modifications")) {
              drawChannelMod(g, scl, (ChannelMod) proj);
            }
          }
          else if (proj instanceof StoragePool) {
            if (_studyDas.isAttributeShown("Off Channel Storage")) {
              drawStoragePool(g, scl, (StoragePool) proj);
            }
          }
          else if (proj instanceof OtherProject) {
            if (_studyDas.isAttributeShown("Other Projects")) {
              OtherProject op = (OtherProject) proj;
              drawOtherProject(g, scl, op);
            }

          }
          else if (proj instanceof Reservoir) {
            if (_studyDas.isAttributeShown("Reservoirs")) {
              Reservoir res = (Reservoir) proj;
              drawReservoir(g, scl, res);
            }
          }
          else if (proj instanceof Diversion) {
            if (_studyDas.isAttributeShown("Diversions")) {
              drawDiversion(g, scl, (Diversion) proj);
            }
          }
          else if (proj instanceof Levee) {
            if (_studyDas.isAttributeShown("Levees")) {
              drawLevee(g, scl, (Levee) proj);
            }

          }
        }
      }
    }
    // Computation points are drawn after every project so their symbols sit on top.
    drawComputationPoints(g, scl, study);

    // Selected objects are repainted last, over their plain versions, with isXOR false because
    // this is a normal paint. Unlike drawImpactAreas, the project loop above does not skip
    // selected objects.
    int size = _selectionVector.size();
    for (int i = 0; _paintOk && i < size; i++) {
      Selection sel = (Selection) _selectionVector.get(i);
      // Selections whose object is null are skipped. An object that matches no branch below is not
      // highlighted.
      if (sel.object != null) {
        if (sel.object instanceof ImpactArea) {
          if (_studyDas.isAttributeShown("Impact Areas")) {
            ImpactArea iarea = (ImpactArea) sel.object;
            drawSelectedArea(g, scl, iarea, false, sel.editing);
          }
        }
        else if (sel.object instanceof ChannelMod) {
          if (_studyDas.isAttributeShown("Channel Modifications")) {
            ChannelMod cm = (ChannelMod) sel.object;
            drawSelectedChannelMod(g, scl, cm, false, sel.editing);
          }
        }
        else if (sel.object instanceof StoragePool) {
          if (_studyDas.isAttributeShown("Off Channel Storage")) {
            StoragePool sp = (StoragePool) sel.object;
            drawSelectedStoragePool(g, scl, sp, false, sel.editing);
          }

        }
        else if (sel.object instanceof ComputationPoint) {
          if (_studyDas.isAttributeShown("Computation Points")) {
            ComputationPoint cpt = (ComputationPoint) sel.object;
            drawSelectedCompPt(g, scl, cpt, false, sel.editing);
          }
        }
        else if (sel.object instanceof OtherProject) {
          if (_studyDas.isAttributeShown("Other Projects")) {
            OtherProject op = (OtherProject) sel.object;
            drawSelectedOtherProject(g, scl, op, false, sel.editing);
          }
        }
        else if (sel.object instanceof Reservoir) {
          if (_studyDas.isAttributeShown("Reservoirs")) {
            Reservoir res = (Reservoir) sel.object;
            drawSelectedReservoir(g, scl, res, false, sel.editing);
          }
        }
        else if (sel.object instanceof Diversion) {
          if (_studyDas.isAttributeShown("Diversions")) {
            drawSelectedDiversion(g, scl, (Diversion) sel.object, false,
                                  sel.editing);
          }
        }
        else if (sel.object instanceof Levee) {
          if (_studyDas.isAttributeShown("Levees")) {
            drawSelectedLevee(g, scl, (Levee) sel.object, false, sel.editing);
          }

        }
      }
    }

  }

  protected void drawImpactAreas(Graphics g, MapScale scl, StudyIfc study) {
    // The list length is read before the attribute check, so getImpactAreaList must return an
    // array even when impact areas are hidden.
    Object[] iaList = study.getImpactAreaList();
    int size          = iaList.length;
    if (!_studyDas.isAttributeShown("Impact Areas")) return;
    for (int i = 0; _paintOk && i < size; i++) {
      ImpactArea iarea = (ImpactArea) iaList[i];
      // Selected areas are skipped here because draw() repaints them in their highlighted form
      // afterwards.
      if (iarea != null && !isSelected(iarea)) {
        drawArea(g, scl, iarea);
      }
    }
  }
  
  protected void drawComputationPoints(Graphics g, MapScale scl, StudyIfc study) {
    // Both a computation point list and a shown attribute are required before any layer is drawn.
    if (_compPtList == null
        || !_studyDas.isAttributeShown("Computation Points")) {
        return;
    }
    
    // Points of the non-default layers are drawn first and removed from
    // the default layer's list; the default layer then draws the rest.

    Object[] cpts = _compPtList.getObjectArray();
    int size = cpts.length;
    int ccplSize = _ccpVisibleLayers.size();
    
    ComputationPointLayer defaultLayer = null;
    
    // If more than one visible layer reports isDefaultLayer, the last one found becomes the
    // default layer.
    for (int x = 0; x < ccplSize; x++) {
      ComputationPointLayer ccpl = _ccpVisibleLayers.get(x);
      if (ccpl.isDefaultLayer()) {
        defaultLayer = ccpl;        
      } 
    }
    List<ComputationPoint> defaultCptList = null;
    if (defaultLayer != null) {
      defaultCptList = defaultLayer.getCompPts();
    }
    
    // Each non-default layer draws its points with its own symbol number, size and colors.
    for (int j = 0; j < ccplSize; j++) {
      ComputationPointLayer ccpl = _ccpVisibleLayers.get(j);
      if (ccpl != defaultLayer) {
        int symbolSize = ccpl.getSymbolSize();
        Color fgcolor = ccpl.getForegroundColor();
        Color bgcolor = ccpl.getBackgroundColor();
        int symbolNum = ccpl.getSymbolNum();
        List<ComputationPoint> cptList = ccpl.getCompPts();
        size = cptList.size();
        for (int i = 0; _paintOk && i < size; i++) {
          ComputationPoint cpt = cptList.get(i);
          if(cpt != null){
            // A point held by two non-default layers is drawn once by each of them, and the later
            // layer's symbol ends up on top.
            if (defaultCptList != null) {
              defaultCptList.remove(cpt);
            }          
            drawCompPt(g, scl, cpt, symbolSize, fgcolor, bgcolor, symbolNum);            
          }
        }
      }
    }

    // With no visible default layer, points that belong only to the default layer are not drawn at
    // all.
    if (defaultLayer != null) {
      int symbolSize = defaultLayer.getSymbolSize();
      Color bgcolor = defaultLayer.getBackgroundColor();
      Color fgcolor = defaultLayer.getForegroundColor();
      int symbolNum = defaultLayer.getSymbolNum();
      size = defaultCptList.size();
      for (int i = 0; _paintOk && i < size; i++) {
       ComputationPoint cpt = defaultCptList.get(i);
       if(cpt != null){
         drawCompPt(g, scl, cpt, symbolSize, fgcolor, bgcolor, symbolNum);
       }
      }
    }  
  
  }
  
  
//
// Selection methods:not all of these are rendered in the same way
// as the unselected objects so there is some redundant code

  public void drawSelectedReservoir(Graphics g, MapScale scl, Reservoir lreg, boolean isXOR, boolean editing) {
    // Selected reservoirs reached through draw() or drawSelectedObject always get their polygon
    // filled.
    drawSelectedReservoir(g, scl, lreg, isXOR, editing, true);
  }

  /**
   *  Draw the selected Reservoir on the map, optionally filling
   * its polygon.
  */
   public void drawSelectedReservoir(Graphics g, MapScale scl, Reservoir lreg,
                                     boolean isXOR,
                                     boolean editing, boolean fillRegion) {
    // Without an alignment glyph the reservoir is not drawn at all, not even its region polygon.
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null) return;
     int icnt = 0;
     LocalPt pt = new LocalPt();

     // Arrays defining the reservoir polygon

     final int MAX = 4000;
     // Vertices beyond MAX are ignored. Null points are skipped, so icnt counts only converted
     // vertices and stays the index of the next free slot.
     int[] pxarray = new int[MAX];
     int[] pyarray = new int[MAX];

     for (int i = 0; i < lreg.getRegion().pts.size() && i < MAX; i++) {
       WorldPt wpt = (WorldPt) lreg.getRegion().pts.elementAt(i);
       if (wpt != null) {
         scl.wp2lp(wpt, tmpLpt);
         pxarray[icnt] = tmpLpt.x;
         pyarray[icnt] = tmpLpt.y;
         icnt++;
       }
     }

     // add an indexpt to the polygon representing the reservoir downstream node
     // To close off the polygon.

     Graphics2D g2   = null;
     Composite oldac = null;
     AlphaComposite ac   = null;

     // Example: a three-point triangle region plus a downstream node gives icnt 4, and the polygon
     // runs through the node's screen position.
     Node dsn = lreg.getDownstreamNode();
     if (dsn != null) {
       WorldPt wpt = dsn.getLocation();
       scl.wp2lp(wpt, pt);
       pxarray[icnt] = pt.x;
       pyarray[icnt] = pt.y;
       icnt++;   
     }

     // Draw the polygon with yellow fill if fillRegion is true

     if (fillRegion) {
       // On a Graphics2D the fill is 60 percent opaque and the previous composite is put back
       // afterwards. isXOR has no effect on the fill on this path.
       if(g instanceof Graphics2D){
         g2 = (Graphics2D)g;
         oldac = g2.getComposite();
         ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
         g2.setComposite(ac);
         g.setColor(Color.yellow);
         g2.fillPolygon(pxarray,pyarray,icnt);
         if(oldac != null){
           g2.setComposite(oldac);
         }
       }
       else{
         // Without Graphics2D the fill may be XORed. The graphics is then reset to paint mode and
         // switched back into XOR, so the outline below uses the same mode as the fill.
         if(isXOR){
           g.setXORMode(XOR_COLOR);
         }
         g.setColor(Color.yellow);
         g.fillPolygon(pxarray, pyarray, icnt);
         g.setPaintMode();
         if (isXOR) {
           g.setXORMode(XOR_COLOR);
         }
       }
     } else {
       // With no fill, XOR mode is only set here, just before the outline.
       if (isXOR) {
         g.setXORMode(XOR_COLOR);
       }
     }

     // Draw the boundary of the polygon

     g.setColor(Color.blue);
     // The outline is drawn in blue and the editing handles below reuse that color.
     g.drawPolygon(pxarray, pyarray, icnt);

     // If editing, draw handles on the polygon vertices

     if (editing) {
       // Each handle is a diamond with points 3 pixels left, below, right and above the vertex.
       // For example, a vertex at (50,60) gives (47,60), (50,63), (53,60), (50,57).
       int[] xpt = new int[4];
       int[] ypt = new int[4];
       for (int i = 0; i < icnt; i++) {
         xpt[0] = pxarray[i] - 3;
         ypt[0] = pyarray[i];
         xpt[1] = pxarray[i];
         ypt[1] = pyarray[i] + 3;
         xpt[2] = pxarray[i] + 3;
         ypt[2] = pyarray[i];
         xpt[3] = pxarray[i];
         ypt[3] = pyarray[i] - 3;
         g.fillPolygon(xpt, ypt, 4);
       }
     }


     // Finish with the reservoir labeling outside the polygon

     //now it is time to draw the reservoir

     Reservoir reservoir = lreg;
     // Fixed half width of about 5.33 pixels for the highlighted reach band; the plain
     // drawReservoir uses the configured reach width instead.
     double halfwidth = 8./1.5;

     Vector nvec      = reservoir.getNodeVector();
     Vector ndirvec   = reservoir.getNodeDirVector();

     // The node count. It drives the node fallback below and is replaced by the segment count when
     // stream segments exist.
     int size         = nvec.size();

     Vector segvec = reservoir.getStreamSegmentVector();
     ResDrawPropData resDpData = getResDrawPropData();

     
     
     // Stored stream segments take precedence. Only when the reservoir has none are reach extents
     // worked out from pairs of nodes.
     if (segvec != null) {
       size = segvec.size();
       for (int i = 0; i < size; i++) {
         StreamSegment ss = (StreamSegment) segvec.elementAt(i);
         if (ss != null) {
           StreamElement strm = findStream(ss, alignglyph);

           if (strm != null) {
             double c0;
             // NEGATIVE_INFINITY marks a station that was never set; in that case the segment's
             // stored coordinate is used.
             if (ss.downstreamStation != Double.NEGATIVE_INFINITY) {
               c0 = strm.getCoordByStation(ss.downstreamStation);
             }
             else {
               c0 = ss.downstreamCoord;
             }
             double c1;
             if (ss.upstreamStation != Double.NEGATIVE_INFINITY) {
               c1 = strm.getCoordByStation(ss.upstreamStation);
             }
             else {
               c1 = ss.upstreamCoord;
             }
             
             // A segment with equal end coordinates has no length and is skipped.
             if (c0 != c1) {
               WorldLine line = strm.getLineSegment(c0, c1);
               // The band polygon takes up to two array entries per line point, so the arrays grow
               // when the line is longer than they can hold.
               if (pxarray.length < line.pts.size() * 2) {
                 pxarray = new int[line.pts.size() * 2];
                 pyarray = new int[line.pts.size() * 2];
               }
               icnt = line.getLocalRegionArrays(scl, pxarray, pyarray, halfwidth);
               if (icnt > 0) {
                   g.setColor(Color.yellow);
                 g.fillPolygon(pxarray, pyarray, icnt);
                 // Fill is always yellow here; only the outline color comes from the reservoir
                 // property data.
                 g.setColor(resDpData.getReachOutlineColor());
                 g.drawPolygon(pxarray, pyarray, icnt);
               }
             }
           }
         }
       }
     }
     else {
         // try the nodes 
       Color darkerBlue = Color.blue.darker();
       // Each node looks for another node on the same stream index; that node's coordinate becomes
       // the other end. Example: nodes at 0.2 and 0.7 on one stream. The node at 0.7 draws 0.2 to
       // 0.7, and the node at 0.2 is skipped because its partner's coordinate is not lower, so
       // each pair is drawn once.
       for (int i = 0; i < size; i++) {
         Node node = (Node) nvec.elementAt(i);
         if (node != null) {
           
           StreamElement stream = findStream(node, alignglyph);
           if (stream != null) {
             if (stream == null) return;
             double c0 = node.getStreamCoord();
             double c1 = Double.NEGATIVE_INFINITY;
             for (int j = 0; j < size; j++) {
               if (i == j) continue;
               Node node1 = (Node) nvec.elementAt(j);
               if (node1 != null &&
                   node1.getStreamIndex() == node.getStreamIndex()) {
                 c1 = node1.getStreamCoord();
                 break;
               }
             }
             // With no partner node, the node's direction flag picks the missing end. Example: a
             // node at 0.4 with direction 1 gives the range 0.0 to 0.4; any other direction gives
             // 0.4 to 1.0. ndirvec must be parallel to nvec.
             if (c1 == Double.NEGATIVE_INFINITY) {
               
               Integer idir = (Integer) ndirvec.elementAt(i);
               if (idir.intValue() == 1) {
                 c1 = 0.0;
               }
               else {
                 c1 = c0;
                 c0 = 1.;
               }
             }
             else if (c1 >= c0) continue;
             {
               // The braces after the continue form a plain block, so it runs for every node that
               // was not skipped, including the single-node cases above.
               WorldLine line = stream.getLineSegment(c1, c0);
               if (pxarray.length < line.pts.size() * 2) {
                 pxarray = new int[line.pts.size() * 2];
                 pyarray = new int[line.pts.size() * 2];
               }
               icnt = line.getLocalRegionArrays(scl, pxarray, pyarray, halfwidth);
               if (icnt > 0) {
                 g.setColor(Color.yellow);
                 g.fillPolygon(pxarray, pyarray, icnt);
                 g.setColor(darkerBlue);
                 g.drawPolygon(pxarray, pyarray, icnt);
               }
             }
           }
         }
       }

     }
     // The dam is drawn with its editing flag set, so the selected view always shows the node
     // dots. The dam half width is the configured minimum dam width divided by 1.5.
     drawReservoirDam(g, scl, reservoir, true, resDpData.getMinDamWidth()/1.5,
                      alignglyph, resDpData.getDamColor());

     
     // A small yellow circle with a blue rim marks the reference point while editing.
     WorldPt wpt = lreg.getReferencePt();
     scl.wp2lp(wpt, pt);
     int x = pt.x;
     int y = pt.y;
     if (editing) {
       g.setColor(Color.yellow);
       g.fillOval(x - 3, y - 3, 6, 6);
       g.setColor(Color.blue);
       g.drawOval(x- 3, y - 3, 6, 6);  
     }
     // The name is queued as a map label in red, 10 pixels right of and 4 below the reference
     // point, with priority 6.
     if (_studyDas.isAttributeShown("Names")) {
       Font f = g.getFont();
       g.setFont(resDpData.getNameFont());
       g.setColor(Color.red);
       drawString(g, lreg.getName(), x + 10, y + 4, 6);
       g.setFont(f);
     }
     // Switch back to the paint mode if necessary

     if (isXOR) {
       g.setPaintMode();
     }

   }

  /**
   * Draws a marker at each reservoir node. Nodes with direction 1 only get an 8 pixel dot when
   * editing is on. Every other node gets a dam bar across the stream: 4 times halfwidth long along
   * the stream normal and halfwidth thick along the flow.
   */
  private void drawReservoirDam(Graphics g, MapScale scl, Reservoir res, boolean editing,
                                double halfwidth, StreamAlignmentGlyph alignglyph, Color damColor){
      WorldPt wloc = new WorldPt();
      WorldPt slp = new WorldPt();
      List nvec = res.getNodeVector();
      List ndirvec = res.getNodeDirVector();
      int[] pxarray = new int[4];
      int[] pyarray = new int[4];
      for(int i = 0; i < nvec.size(); i++){
          Node node = (Node)nvec.get(i);
          Integer idir = (Integer)ndirvec.get(i);
          if(node != null){
              StreamElement elem = this.findStream(node, alignglyph);
              WorldPt wpt;
              if(elem != null){
                  // The node is placed by its station on the resolved stream, or at its stored
                  // location when no stream is found.
                  wpt = elem.getLocationByStation(node.getStreamStation());
              }
              else{
                  wpt = node.getLocation();
              }
              LocalPt lpt = scl.wp2lp(wpt);
              if (idir.intValue() == 1) {
                  if(editing){
                    g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);                      
                  }
              }
              else{
                  // This repeats the lookup that produced elem, so elem is non-null whenever
                  // stream is, and the fallback below can use it.
                  StreamElement stream = findStream(node, alignglyph);
                  
                    if (stream != null) {
                      WorldLine line = stream.getLine();
                      if(line != null){
                          double coord = node.getStreamCoord();
                          // A node without a stored coordinate has one derived from its station on
                          // the stream.
                          if(RMAConst.isUndefinedValue(coord)){
                              coord = elem.getCoordByStation(node.getStreamStation());
                              
                          }
                          if(!RMAConst.isUndefinedValue(coord)){
                              // Fills slp with the stream direction at the node; the location
                              // written to wloc is not used here.
                              line.getSlopeAtCoord(coord, wloc, slp);
                              Color c = g.getColor();
                              g.setColor(damColor);
                              // Corners are the node plus or minus 2 times halfwidth along the
                              // normal and halfwidth/2 along the flow. Example: slope e=1, n=0 and
                              // halfwidth 6 give corners (x+3,y-12), (x-3,y-12), (x-3,y+12),
                              // (x+3,y+12): a 6 by 24 pixel bar across an eastward stream. Adding
                              // 0.5 rounds positive values.
                              pxarray[0] = (int)(lpt.x - slp.n * halfwidth * 2. +
                                                 slp.e * halfwidth / 2 + 0.5);
                              pxarray[1] = (int) (lpt.x - slp.n * halfwidth * 2. -
                                                  slp.e * halfwidth / 2 + 0.5);
                              pxarray[2] = (int) (lpt.x + slp.n * halfwidth * 2. -
                                                  slp.e * halfwidth / 2 + 0.5);
                              pxarray[3] = (int) (lpt.x + slp.n * halfwidth * 2. +
                                                  slp.e * halfwidth / 2 + 0.5);
                              pyarray[0] = (int) (lpt.y - slp.e * halfwidth * 2. -
                                                  slp.n * halfwidth / 2 + 0.5);
                              pyarray[1] = (int) (lpt.y - slp.e * halfwidth * 2. +
                                                  slp.n * halfwidth / 2 + 0.5);
                              pyarray[2] = (int) (lpt.y + slp.e * halfwidth * 2. +
                                                  slp.n * halfwidth / 2 + 0.5);
                              pyarray[3] = (int) (lpt.y + slp.e * halfwidth * 2. -
                                                  slp.n * halfwidth / 2 + 0.5);
                              g.fillPolygon(pxarray, pyarray, 4);
                              // The caller's color is put back after the dam fill.
                              g.setColor(c);
                              if(editing){
                                g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);                      
                              }
                          }
                      }
                    }
              }
          }
     }
     
  }
  public void drawSelectedDiversion(Graphics g, MapScale scl, Diversion diversion, boolean isXOR, boolean editing) {
      // A null diversion or a missing alignment glyph draws nothing.
      if (diversion == null) return;
      StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
      if(alignglyph == null) return;
    WorldLine line  = null;
    line  = diversion.getLine();
    ComputationPoint cp0 =  diversion.getComputationPoint(true);
    ComputationPoint cp1 = diversion.getComputationPoint(false);
    Node n0 = diversion.getUpstreamNode();
    Node n1 = diversion.getDownstreamNode();
    // A reservoir id above -1 means the diversion starts at a reservoir. Its first point moves to
    // a coordinate on the reservoir's stream segment. Example: upstream coordinate 0.8, downstream
    // 0.2 and offset 0.5 give (0.8 - 0.2) * 0.5 = 0.3.
    if (diversion.getReservoirId() > -1) {
      CommonDataList dl = getCommonDataList("hec.watershed.model.Reservoir");
      Reservoir res = (Reservoir) dl.getObject(diversion.getReservoirId());
      if (res != null) {
        StreamSegment ss;
        // The reservoir segment is looked up by the node's stream name when it has one, and by
        // stream index otherwise.
        if (n0.getStreamName() != null) {
          ss = res.getStreamSegment(n0.getStreamName());
        }
        else {
          ss = res.getStreamSegment(n0.getStreamIndex());
        }
        if (ss != null) {
          double offset = diversion.getReservoirOffset();
          double upCoord = ss.upstreamCoord;
          double downCoord = ss.downstreamCoord;
          double divCoord = (upCoord - downCoord) * offset;
          StreamElement elem = findStream(n0, alignglyph);
          
          if(elem != null){
              line.getFirstPt().init(elem.getLocationByCoord(divCoord));
          }
        }
      }
    }
    else {
      // Otherwise the first point is put on the upstream computation point's stream position, or
      // at the upstream node when that cannot be resolved.
      setPointByComptPt(line.getFirstPt(), cp0, n0.getLocation());
    }

    // The end point is only re-anchored when a downstream node exists; otherwise the line keeps
    // its stored last point.
    if (n1 != null) {
      setPointByComptPt(line.getLastPt(), cp1, n1.getLocation());
    }
  
    if (n0 == null) return;
    DiversionDrawPropData divDpData =  getDiversionDrawPropData();
    if (line != null) {
      int[] locxarray = new int[line.pts.size() * 2];
      int[] locyarray = new int[line.pts.size() * 2];
      int li = 0;
      // Example: a diversion width of 6 gives a half width of 4.0 pixels.
      double halfwidth = divDpData.getDiversionWidth()/1.5;
      li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
      if(isXOR){
        g.setXORMode(XOR_COLOR);  
      }
      else{
        g.setColor(divDpData.getFillColor());
      }
      // Whatever color was set above, the band's fill and outline are both drawn in yellow.
      if (li > 0) {
        g.setColor(Color.yellow);
        g.fillPolygon(locxarray, locyarray, li);
        g.setColor(Color.yellow);
        g.drawPolygon(locxarray, locyarray, li);
          // The name follows the line, centred at coordinate 0.5 and set off by the half width,
          // with priority glyph level plus 0.3.
          if(getDiversionDrawPropData().isDrawName() && _studyDas.isAttributeShown("Names")){
            drawConformingString(g, scl, diversion.getLine(), diversion.getName(), 0.5, (int) halfwidth,
                                 divDpData.getNameFont(), divDpData.getOutlineColor(), 1, _glyphLevel + .3f);
          }
      }
        
        //draw handles at the diversion's vertices if editing
        int[] xpt = new int[4];
        // Handle diamonds have a radius of half the diversion width; for example, width 6 gives 3
        // pixels. They are placed with the panel's current scale rather than scl.
        int[] ypt = new int[4];
        if(editing){
          g.setColor(Color.black);  
          int ptSize = divDpData.getDiversionWidth() / 2;
          for(int i = 0; i < line.pts.size(); i++){
            WorldPt wpt = (WorldPt)line.pts.elementAt(i);
            LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
            xpt[0] = lpt.x - ptSize;
            ypt[0] = lpt.y;
            xpt[1] = lpt.x;
            ypt[1] = lpt.y + ptSize;
            xpt[2] = lpt.x + ptSize;
            ypt[2] = lpt.y;
            xpt[3] = lpt.x;
            ypt[3] = lpt.y - ptSize;
            g.fillPolygon(xpt, ypt, 4);
          }
        }       
      }

    WorldPt midpt = new WorldPt();
    WorldPt slope = new WorldPt();
    // The slope at coordinate 1.0, the end of the line, orients the arrowhead drawn at the last
    // point.
    line.getSlopeAtCoord(1., midpt, slope);

    // Passed as selected, so a diversion without a downstream node gets a yellow arrowhead.
    drawEndArrow(g, scl, line.getLastPt(), slope, true, n1!=null);
    if (isXOR)  g.setPaintMode();

  }

  public void drawChannelMod(Graphics g, MapScale scl, ChannelMod cm) {
    // Channel modifications need both an alignment glyph and a resolvable stream; otherwise
    // nothing is drawn.
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null || cm == null) return;
    double c0 = 0.0, c1 = 0.0;
    double s0 = 0.0, s1 = 0.0;
    WorldLine line  = null;
    StreamElement stream = null;
    stream = findStream(cm, alignglyph);
    if (stream != null) {
      s0      = cm.getStartStation();
      s1      = cm.getEndStation();
      // Start and end stations become stream coordinates, and the stream piece between them
      // becomes the band's centre line.
      c0      = stream.getCoordByStation(s0);
      c1      = stream.getCoordByStation(s1);
      line    = stream.getLineSegment(c1, c0);
    }
    if (line == null) return;
    
    // The derived line is stored on the channel modification between setIgnoreModifiedEvents(true)
    // and setIgnoreModifiedEvents(false). The flag must be set back to false afterwards, or later
    // edits would be ignored too.
    cm.setIgnoreModifiedEvents(true);
    cm.setLine(line);
    cm.setIgnoreModifiedEvents(false);
    ChannelModDrawPropData cmDpData  = getChannelModDrawPropData();
    int[] locxarray = new int[line.pts.size() * 2];
    int[] locyarray = new int[line.pts.size() * 2];
    int li          = 0;
    li = line.getLocalRegionArrays(scl, locxarray, locyarray);
    // Example: a configured width of 8 gives a band of 4 pixels on each side. This call's result
    // replaces the one just above.
    double halfwidth = cmDpData.getChannelModWidth()/2.;
    li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
    Color channelModColor  = cmDpData.getFillColor();
    int ID          = (int) cm.getId();
    if (li > 0) {
      g.setPaintMode();
      g.setColor(channelModColor);
      g.fillPolygon(locxarray, locyarray, li);
      g.setColor(channelModColor);
      g.drawPolygon(locxarray, locyarray, li);
    }
    if(cmDpData.isDrawName() && stream != null && _studyDas.isAttributeShown("Names")){
      // The label is centred at the mean of the two end coordinates (0.2 and 0.6 give 0.4). It is
      // laid along the whole stream line with priority glyph level plus 0.4.
      double coord = (c0+c1)/2.;
      drawConformingString(g, scl, stream.getLine(), cm.getName(), coord, (int) halfwidth, cmDpData.getNameFont(), Color.blue, 1, _glyphLevel+.4f);
    }   

  }

  public void drawSelectedChannelMod(Graphics g, MapScale scl, ChannelMod cm, boolean isXOR, boolean editing) {
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    double c0 = 0.0, c1 = 0.0;
    double s0 = 0.0, s1 = 0.0;
    WorldLine line  = null;
    StreamElement stream = null;
    // Without an alignment glyph, stream stays null and the method returns before drawing
    // anything.
    if(alignglyph != null){
      stream = findStream(cm, alignglyph);
    }
    
    if (stream != null) {
      s0      = cm.getStartStation();
      s1      = cm.getEndStation();
      c0      = stream.getCoordByStation(s0);
      c1      = stream.getCoordByStation(s1);
      line    = stream.getLineSegment(c1, c0);
    }

    if (line == null) return;

    // The highlight uses getLocalRegionArrays without a half width, so its thickness comes from
    // that method's default rather than the configured width.
    int[] locxarray = new int[MapGlyph.maxPtArraySz];
    int[] locyarray = new int[MapGlyph.maxPtArraySz];
    int icnt = line.getLocalRegionArrays(scl, locxarray, locyarray);
    // Red fill with a yellow outline; the end handles below are also yellow, because that is the
    // last color set.
    g.setColor(Color.red);
    g.fillPolygon(locxarray, locyarray, icnt);
    g.setColor(Color.yellow);
    g.drawPolygon(locxarray, locyarray, icnt);

    if (editing) {


    // if editing draw handles at either end of the Channel modification

    WorldPt pt = line.getFirstPt();
    // Handle positions use the panel's current scale, not scl.
    LocalPt lpt = _mapPanel.scale().wp2lp(pt);
    g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);

    pt = line.getLastPt();
    lpt = _mapPanel.scale().wp2lp(pt);
    g.fillOval(lpt.x - 4, lpt.y - 4, 8, 8);
  }

}

  public void drawSelectedCompPt(Graphics g, MapScale scl, ComputationPoint compPt,
                         boolean isXOR, boolean editing){

    if (compPt == null) return;
    CompPtDrawPropData compPtDpData = getCompPtDrawPropData();
    // Selected points are drawn 2 pixels wider than configured. Example: width 8 becomes 10, with
    // a half width of 5.
    int width = compPtDpData.getCompPtWidth()+2;
    int halfwidth = (int)(width / 2.);

    WorldPt pt = compPt.getReferencePt();

    if (pt != null && pt.isValid()) {
      LocalPt lpt = new LocalPt();
      scl.wp2lp(pt, lpt);
      int x = lpt.x;
      int y = lpt.y;

      // Snapped points are moved to their station on the stream. If the stream cannot be found,
      // the reference point is kept and a message is printed. A missing alignment glyph ends the
      // method without drawing.
      if (compPt.getSnapToStream()) {
        int  streamId = compPt.getStreamId();
        StreamAlignmentGlyph glyph = getStreamAlignmentGlyph();
        if(glyph == null) return;
        StreamElement elem = findStream(compPt, glyph );
        
        if (elem != null) {
          WorldPt wpt = elem.getLocationByStation(compPt.
              getStreamStation());
          scl.wp2lp(wpt, lpt);
          x = lpt.x;
          y = lpt.y;
        }
        else {
          System.out.println("drawSelectedCompPt: no stream elem for id " +
                             streamId);
        }
        g.setColor(compPtDpData.getFillColor());
        g.fillOval(x - halfwidth, y - halfwidth, width, width);
      }
      else {
        // Points not snapped to a stream are drawn yellow with an outline, so the two kinds look
        // different when selected.
        g.setColor(Color.yellow);
        g.fillOval(x - halfwidth, y - halfwidth, width, width);
        g.setColor(compPtDpData.getOutlineColor());
        g.drawOval(x - halfwidth, y - halfwidth, width, width);
      }

      if (compPtDpData.isDrawName()) {
          if (_studyDas.isAttributeShown("Names")) {
              int offset = halfwidth;
              // Selected point labels are queued with priority -1, while plain ones use glyph
              // level plus 0.5.
              _mapPanel.viewport().addMapLabelItem(
                  new MapLabelItem(compPt.getName(), x, y, compPt.getLabelPosition(), offset, -1f,
                                   compPtDpData.getNameFont(), Color.black, null,
                                   false, g));
          }
      }

      // XOR is turned on only after the symbol and label, so it applies just to the editing
      // handles.
      if (isXOR) {
        g.setXORMode(XOR_COLOR);
      }

      if (editing) {
        g.setColor(Color.black);

        // The four 5 pixel handles sit just outside the corners of the symbol's bounding box.
        g.fillRect(x - halfwidth - 5, y - halfwidth - 5, 5, 5);
        g.fillRect(x - halfwidth - 5, y + halfwidth, 5, 5);
        g.fillRect(x + halfwidth, y - halfwidth - 5, 5, 5);
        g.fillRect(x + halfwidth, y + halfwidth, 5, 5);
      }
      if (isXOR) {
        g.setPaintMode();
      }
    }

  }

  public void drawSelectedStoragePool(Graphics g, MapScale scl, StoragePool pool,
                                      boolean isXOR, boolean editing) {
    // Storage pools are highlighted as a generic study region with a blue outline.
    drawSelectedRegion(g, scl, (StudyRegion)pool, isXOR, editing, Color.blue);
  }

  public void drawSelectedArea(Graphics g, MapScale scl, ImpactArea iarea,
                               boolean isXOR, boolean editing) {

    int icnt        = 0;
    LocalPt pt      = new LocalPt();
    int size        = iarea.getRegion().pts.size();
    // Arrays match the vertex count exactly. Null vertices are skipped, so icnt can be smaller
    // than size.
    int[] locxarray = new int[size];
    int[] locyarray = new int[size];

    for (int i = 0; i < size; i++) {
      WorldPt wpt = (WorldPt) iarea.getRegion().pts.elementAt(i);
      if (wpt != null) {
        scl.wp2lp(wpt, pt);
        locxarray[icnt] = pt.x;
        locyarray[icnt] = pt.y;
        icnt++;
      }
    }
    // Same XOR sequence as the reservoir: an optional XOR fill, a reset to paint mode, then XOR
    // again for the red outline.
    if (isXOR) {
      g.setXORMode(XOR_COLOR);
    }
    g.setColor(Color.yellow);
    g.fillPolygon(locxarray, locyarray, icnt);
    g.setPaintMode();
    
    if (isXOR) {
      g.setXORMode(XOR_COLOR);
    }
    g.setColor(Color.red);
    g.drawPolygon(locxarray, locyarray, icnt);

    if (editing) {
      int[] xpt = new int[4];
      int[] ypt = new int[4];
      for (int i = 0; i < icnt; i++) {
        xpt[0] = locxarray[i] - 3;
        ypt[0] = locyarray[i];
        xpt[1] = locxarray[i];
        ypt[1] = locyarray[i] + 3;
        xpt[2] = locxarray[i] + 3;
        ypt[2] = locyarray[i];
        xpt[3] = locxarray[i];
        ypt[3] = locyarray[i] - 3;
        g.fillPolygon(xpt, ypt, 4);
      }
    }
    // draw symbol and its name
    WorldPt wpt     = iarea.getLabelPositionPoint();
    // The label anchor is the area's label position point, not its reference point.
    scl.wp2lp(wpt, pt);
    int x = pt.x;
    int y = pt.y;

    int offset = 9;

    // A missing alignment glyph makes findStream return null, so the line to the index station is
    // simply not drawn.
    StreamAlignmentGlyph glyph = getStreamAlignmentGlyph();
    StreamElement elem = findStream(iarea, glyph);

      if (elem != null) {
        WorldPt pt2 = elem.getLocationByStation(iarea.
            getIndexStation());
        // A red line links the label anchor to the area's index station on its stream.
        LocalPt lpt     = scl.wp2lp(wpt);
        LocalPt lpt2    = scl.wp2lp(pt2);

        g.setColor(Color.red.brighter());
        Stroke oldStroke = null;
        // The line is drawn one pixel thicker than the current BasicStroke, or 2 pixels wide for
        // other strokes. The original stroke is put back after drawing.
        if (g instanceof Graphics2D) {
          Graphics2D g2d = (Graphics2D) g;
          oldStroke = g2d.getStroke();
          if(oldStroke instanceof BasicStroke){
            g2d.setStroke(new java.awt.BasicStroke(((BasicStroke)oldStroke).getLineWidth() + 1));
          }
          else{
            g2d.setStroke(new java.awt.BasicStroke(2.f));        
          }
          
        }
        g.drawLine(lpt.x, lpt.y, lpt2.x, lpt2.y);
        if (g instanceof Graphics2D) {
          Graphics2D g2d = (Graphics2D) g;
          g2d.setStroke(oldStroke);
        }
      }
    

    // The label is queued with offset 9 and priority glyph level plus 0.3.
    float priority = _glyphLevel + .3f;
    if (_studyDas.isAttributeShown("Names")) {
      _mapPanel.viewport().addMapLabelItem(
          new MapLabelItem(iarea.getName(), x, y, iarea.getLabelPosition(), offset, priority,
                           g.getFont(), Color.black, null,
                           false, g));
    }

    if (isXOR) {
      g.setPaintMode();
    }

  }

  public void drawSelectedRegion(Graphics g, MapScale scl, StudyRegion sr, boolean isXOR, boolean editing, Color outLine){
    int icnt        = 0;
    LocalPt pt      = new LocalPt();
    int size        = sr.getRegion().pts.size();
    
    // Impact areas also get a line in the outline color from their reference point to their index
    // station on the stream.
    if(sr instanceof ImpactArea){
      WorldPt wpt = sr.getReferencePt();
  
      StreamAlignmentGlyph glyph = getStreamAlignmentGlyph();
      StreamElement elem = findStream((ImpactArea)sr, glyph);
  
        if (elem != null) {
          WorldPt pt2 = elem.getLocationByStation(((ImpactArea)sr).
              getIndexStation());
          // pt is replaced by the converted reference point here, and later conversions write into
          // that object.
          pt = scl.wp2lp(wpt);
          LocalPt lpt2 = scl.wp2lp(pt2);
  
          g.setColor(outLine);
          g.drawLine(pt.x, pt.y, lpt2.x, lpt2.y);
        }
      
    }
    
    int[] locxarray = new int[MapGlyph.maxPtArraySz];
    int[] locyarray = new int[MapGlyph.maxPtArraySz];
    // At most 4000 vertices are copied, into arrays sized MapGlyph.maxPtArraySz; null vertices are
    // skipped.
    for (int i = 0; i < size && i < 4000; i++) {
      WorldPt wpt = (WorldPt) sr.getRegion().pts.elementAt(i);
      if (wpt != null) {
        scl.wp2lp(wpt, pt);
        locxarray[icnt] = pt.x;
        locyarray[icnt] = pt.y;
        icnt++;
      }
    }

    if (isXOR) {
      g.setXORMode(XOR_COLOR);
    }
    g.setColor(Color.yellow);
    g.fillPolygon(locxarray, locyarray, icnt);
    g.setPaintMode();
    
    if (isXOR) {
      g.setXORMode(XOR_COLOR);
    }
    g.setColor(outLine);
    g.drawPolygon(locxarray, locyarray, icnt);

    if (editing) {
      int[] xpt = new int[4];
      int[] ypt = new int[4];
      for (int i = 0; i < icnt; i++) {
        xpt[0] = locxarray[i] - 3;
        ypt[0] = locyarray[i];
        xpt[1] = locxarray[i];
        ypt[1] = locyarray[i] + 3;
        xpt[2] = locxarray[i] + 3;
        ypt[2] = locyarray[i];
        xpt[3] = locxarray[i];
        ypt[3] = locyarray[i] - 3;
        g.fillPolygon(xpt, ypt, 4);
      }
    }
    WorldPt wpt = sr.getReferencePt();
    scl.wp2lp(wpt, pt);
    int x = pt.x;
    int y = pt.y;

    // A 16 pixel icon centred on the reference point, or a 4 pixel oval when the icon is missing.
    if (_impactImage != null) {
      g.drawImage(_impactImage, x - 8, y - 8, 16, 16, _mapPanel);
    }
    else {
      g.setColor(outLine);
      g.fillOval(x - 2, y - 2, 4, 4);
      g.setColor(Color.blue);
      g.drawOval(x - 2, y - 2, 4, 4);
    }
    g.setColor(outLine);
    // Paint mode is restored before drawSelectedTSNode, which applies isXOR again on its own.
    if (isXOR) {
      g.setPaintMode();
    }
    drawSelectedTSNode(g, scl, sr.getReferencePt(), sr.getName(), isXOR, editing, sr.getLabelPosition());    
  }

//
// Normal rendering methods
  public void drawLevee(Graphics g, MapScale scl, Levee levee) {
      // A levee that follows a stream gets its line rebuilt from its stream segments on every
      // draw, so its stored line always follows the current alignment.
      if(levee == null) return;
      if(levee.getFollowsStream()){
        getLeveeLine(g, scl, levee);
      }
      // A levee still without a line is reported on standard output and skipped.
      WorldLine wl = levee.getLine();
      if(wl == null){
        System.out.println("drawLevee: no line for Levee " + levee.getName());
        return;
      }
        
    LeveeDrawPropData leveeData = getLeveeDrawPropData();
    // Example: a levee width of 6 gives a half width of 4.0 pixels.
    double halfwidth =leveeData.getLeveeWidth()/1.5;
    if (wl.pts.size() > 0) {
        drawLine(g, wl, scl, halfwidth, leveeData.getFillColor(), null,false,
                 null, 0);
      if (leveeData.isDrawName()) {
        Font f = g.getFont();
        g.setColor(leveeData.getFillColor());
        g.setFont(leveeData.getNameFont());
        if (_studyDas.isAttributeShown("Names")) {
            // The name follows the levee line at coordinate 0.5, passing the levee's bank value,
            // with priority glyph level plus 0.35.
            drawConformingString(g, scl, wl, levee.getName(), 0.5, (int) halfwidth, leveeData.getNameFont(),
                                 leveeData.getFillColor(),levee.getBank(),_glyphLevel+0.35f);
        }
        g.setFont(f);
      }
    }

  }

  public void drawSelectedLevee(Graphics g, MapScale scl, Levee levee,
                                     boolean isXOR, boolean editing) {
      if(levee == null) return;
      if(levee.getFollowsStream()){
          getLeveeLine(g, scl, levee);
      }
    WorldLine wl = levee.getLine();
    if(wl == null) return;
    LeveeDrawPropData leveeData = getLeveeDrawPropData();
    double halfwidth =leveeData.getLeveeWidth()/1.5;
    if (wl.pts.size() > 0) {
        // Vertex handles use half the levee width. They are drawn only when editing a levee that
        // does not follow a stream, because a stream-following levee's vertices are rebuilt on
        // every draw.
        int ptSize = leveeData.getLeveeWidth() / 2;
        drawLine(g, wl, scl, halfwidth, Color.YELLOW, null,
                 editing && !levee.getFollowsStream(),
                 leveeData.getFillColor(), ptSize);

    }
  }

  public void drawDiversion(Graphics g, MapScale scl, Diversion diversion) {

    // Computes the same end points as drawSelectedDiversion. Here, though, the reservoir segment
    // is found only by stream index and the reach comes from _alignment rather than the alignment
    // glyph.
    ComputationPoint cp0 =  diversion.getComputationPoint(true);
    ComputationPoint cp1 = diversion.getComputationPoint(false);
    Node n0 = diversion.getUpstreamNode();
    Node n1 = diversion.getDownstreamNode();
    WorldLine wl = diversion.getLine();
    
    DiversionDrawPropData divDpData =  getDiversionDrawPropData();
    double halfwidth = divDpData.getDiversionWidth()/1.5;

    // The result is not used; the call only fills the cached alignment glyph that
    // setPointByComptPt relies on below.
    getStreamAlignmentGlyph();

    // Example: a segment from coordinate 0.2 to 0.8 with offset 0.25 puts the start at coordinate
    // 0.15. n0 must be non-null on both branches.
    if (diversion.getReservoirId() > -1) {
      CommonDataList dl = getCommonDataList("hec.watershed.model.Reservoir");
      Reservoir res = (Reservoir) dl.getObject(diversion.getReservoirId());
      if (res != null) {
        StreamSegment ss = res.getStreamSegment(n0.getStreamIndex());
        if (ss != null) {
          double offset = diversion.getReservoirOffset();
          double upCoord = ss.upstreamCoord;
          double downCoord = ss.downstreamCoord;
          double divCoord = (upCoord - downCoord) * offset;
          StreamElement elem = _alignment.findReach(n0.getStreamIndex());
          if (elem != null) {
            wl.getFirstPt().init(elem.getLocationByCoord(divCoord));
          }
        }
      }
    }
    else {
      setPointByComptPt(wl.getFirstPt(), cp0, n0.getLocation());
    }

    if (n1 != null) {
      setPointByComptPt(wl.getLastPt(), cp1, n1.getLocation());
    }  
    
    int[] locxarray = new int[wl.pts.size() * 2];
    int[] locyarray = new int[wl.pts.size() * 2];
    int li = wl.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
    if (li > 0) {
        g.setPaintMode();
        g.setColor(divDpData.getFillColor());
        g.fillPolygon(locxarray, locyarray, li);
        // The label is laid along the diversion line at its midpoint, in the fill color.
        if(divDpData.isDrawName() && _studyDas.isAttributeShown("Names")){
          Font f = g.getFont();
          g.setFont(divDpData.getNameFont());
          drawConformingString(g, scl, diversion.getLine(), diversion.getName(), 0.5, (int) halfwidth,
                               divDpData.getNameFont(), divDpData.getFillColor(), 1, _glyphLevel + .3f);
          g.setFont(f);
      }
    }

    WorldPt pt0 = null;
    WorldPt pt1 = null;
    pt0 =  n0.getLocation();
    
    WorldPt midpt = new WorldPt();
    WorldPt slope = new WorldPt();
    wl.getSlopeAtCoord(1.0, midpt, slope);
    // The arrow color is chosen here. drawEndArrow overrides it only when the diversion is
    // connected, so a disconnected arrow is filled with the disconnected color.
    if (n1 != null) {
      g.setColor(divDpData.getConColor());
    } else {
      g.setColor(divDpData.getDisConColor());
    }
    drawEndArrow(g, scl, wl.getLastPt(), slope, false, n1!= null);
   }

  public void drawStoragePool(Graphics g, MapScale scl, StoragePool pool) {
    // Storage pools are filled blue with a black outline; drawRegion labels them with the
    // time-series icon.
    drawRegion(g, scl, pool, Color.blue, Color.black);
  }

  /**
   * Parameters arrive as (size, bgcolor, fgcolor) and are passed to Symbol.draw as (fgcolor,
   * bgcolor). drawComputationPoints hands over the layer's foreground color in the bgcolor slot.
   */
  public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt, int size, Color bgcolor, Color fgcolor, int symbolNum) {
    int width = size;
    int halfwidth = (int) (width / 2.);

    cpt.getProjects();
    CompPtDrawPropData compPtDpData = getCompPtDrawPropData();

    WorldPt pt = cpt.getReferencePt();

    // A snapped point is drawn even when its reference point is invalid, because its position
    // comes from the stream. It still needs a non-null reference point.
    if (pt != null && (pt.isValid() || cpt.getSnapToStream())) {

      getCompPtXY(cpt, xy, scl);

      if (cpt.getSnapToStream()) {
        Symbol.draw(g, xy[0], xy[1], symbolNum, fgcolor, bgcolor, width);
      }
      else {
        g.setColor(Color.lightGray);
        Symbol.draw(g, xy[0], xy[1], symbolNum, fgcolor, bgcolor, width);
      }

      if(compPtDpData.isDrawName() ){
        if(_studyDas.isAttributeShown("Names")){
          // Point labels get glyph level plus 0.5, the highest priority used for plain objects.
          float priority = _glyphLevel + .5f;
          int offset = halfwidth;
          _mapPanel.viewport().addMapLabelItem(
              new MapLabelItem(cpt.getName(), xy[0], xy[1], cpt.getLabelPosition(), offset, priority,
                               compPtDpData.getNameFont(), Color.black, null,
                               false, g));
        }        
      }
    }
    else{
      System.out.println("drawCompPt: null or invalid location for " + cpt.getName());
    }
  }
  
  public void drawCompPt(Graphics g, MapScale scl, ComputationPoint cpt) {
    if (cpt == null) return;

    CompPtDrawPropData compPtDpData = getCompPtDrawPropData();
    // Single-point form that takes size and colors from the property data instead of from a layer.
    int width = compPtDpData.getCompPtWidth();
    int halfwidth = (int) (width / 2.);
    WorldPt pt = cpt.getReferencePt();

    if (pt != null && (pt.isValid() || cpt.getSnapToStream()) ) {

      getCompPtXY(cpt, xy, scl);

      // Snapped points are a filled oval in the fill color; free points are light gray with an
      // outline, so the two are told apart at a glance.
      if (cpt.getSnapToStream()) {
        g.setColor(compPtDpData.getFillColor());
        g.fillOval(xy[0] - halfwidth, xy[1] - halfwidth, width, width);
      }
      else {
        g.setColor(Color.lightGray);
        g.fillOval(xy[0] - halfwidth, xy[1] - halfwidth, width, width);
        g.setColor(compPtDpData.getOutlineColor());
        g.drawOval(xy[0] - halfwidth, xy[1] - halfwidth, width, width);
      }

      if(compPtDpData.isDrawName() ){
        if(_studyDas.isAttributeShown("Names")){
          float priority = _glyphLevel + .5f;
          int offset = halfwidth;
          _mapPanel.viewport().addMapLabelItem(
              new MapLabelItem(cpt.getName(), xy[0], xy[1], cpt.getLabelPosition(), offset, priority,
                               compPtDpData.getNameFont(), Color.black, null,
                               false, g));
        }        
      }
    }
    else{
      System.out.println("drawCompPt: null or invalid location for " + cpt.getName());
    }
  }

  public void drawArea(Graphics g, MapScale scl, ImpactArea iarea) {
    if(iarea == null) return;

    // Impact areas use their own color as fill and a red outline.
    drawRegion(g, scl, (StudyRegion)iarea, iarea.getColor(), Color.red);
  }

  public void drawSelectedTSNode(Graphics g, MapScale scl, WorldPt pt, String name, boolean isXOR,
                         boolean editing, int labelPosition) {

      if (pt == null || !pt.isValid()) return;

      if (isXOR) {
        g.setXORMode(XOR_COLOR);
      }

      LocalPt lpt = new LocalPt();
      scl.wp2lp(pt, lpt);
      int x = lpt.x;
      int y = lpt.y;

      int offset = 11;

      // The selected time-series icon is drawn with its top-left corner 10 pixels up and left of
      // the point. The label offset is 11 for the icon and 5 for the fallback oval.
      if (_selTsImage != null) {
        g.drawImage(_selTsImage, x - 10, y - 10, _mapPanel);
      }
      else {
        g.setColor(Color.red);
        g.fillOval(x - 4, y - 4, 8, 8);
        g.setColor(Color.blue);
        g.drawOval(x - 4, y - 4, 8, 8);
        offset = 5;
      }

      if (editing) {
        g.setColor(Color.black);
        // Four 4 pixel handles. For example, the top-left one covers x-14 to x-10, which leaves
        // room around the icon.
        g.fillRect(x - 14, y - 14, 4, 4);
        g.fillRect(x - 14, y + 12, 4, 4);
        g.fillRect(x + 12, y - 14, 4, 4);
        g.fillRect(x + 12, y + 12, 4, 4);
      } 
      g.setColor(Color.blue);
      if (name != null && _studyDas.isAttributeShown("Names")) {
        float priority = -1f;
        _mapPanel.viewport().addMapLabelItem(
            new MapLabelItem(name, x, y, labelPosition, offset, priority, g.getFont(),
                             Color.blue, null,
                             false, g));
      }

      if (isXOR) {
        g.setPaintMode();
      }
  }

  public void drawOtherProject(Graphics g, MapScale scl, OtherProject proj) {
    if (proj == null) return;

    // The reference point must be non-null here; it is converted without a check.
    WorldPt pt = proj.getReferencePt();
    LocalPt lpt = new LocalPt();
    scl.wp2lp(pt, lpt);
    xy[0] = lpt.x;
    xy[1] = lpt.y;
    int offset = 11;
    
    // The icon is moved from the reference point by its icon position; see
    // getOtherProjectIconPosition.
    int position = proj.getIconPosition();
    getOtherProjectIconPosition(position, xy);
    int x = xy[0];
    int y = xy[1];
    
    ComputationPoint cpt = proj.getComputationPoint();
    
    // A linked computation point with an invalid or missing reference point stops the whole
    // method, so the project is not drawn at all. Otherwise a leader line runs from the icon
    // (offset 10,10) to the point.
    if(cpt != null){
      pt = cpt.getReferencePt();
      if(pt == null || !pt.isValid()) return;
      // getCompPtXY overwrites xy, which is why the icon corner was copied into x and y first.
      getCompPtXY(cpt, xy, scl);
      g.drawLine(x+10, y+10, xy[0], xy[1]);
    }
    
    if (_otherProjImage != null) {
      g.drawImage(_otherProjImage, x, y, _mapPanel);
    }
    else {
      g.setColor(Color.red);
      g.fillOval(x - 4, y - 4, 8, 8);
      g.setColor(Color.blue);
      g.drawOval(x - 4, y - 4, 8, 8);
      offset = 5;
    }

    // The label anchor is the icon's top-left corner, with priority glyph level plus 0.3.
    float priority = _glyphLevel + .3f;
    if (proj.getName() != null && _studyDas.isAttributeShown("Names")) {
      _mapPanel.viewport().addMapLabelItem(
          new MapLabelItem(proj.getName(), x, y, proj.getLabelPosition(), offset, priority,
                           g.getFont(), Color.blue, null,
                           false, g));
    }

  }
  
  public void drawSelectedOtherProject(Graphics g, MapScale scl, OtherProject proj, boolean isXOR, boolean editing) {
    if (proj == null) return;
    WorldPt pt = proj.getReferencePt();
    
    if (pt == null || !pt.isValid()) return;

    // The selected form draws no leader line to the computation point.
    if (isXOR) {
      g.setXORMode(XOR_COLOR);
    }

    LocalPt lpt = new LocalPt();
    scl.wp2lp(pt, lpt);

    xy[0] = lpt.x;
    xy[1] = lpt.y;

    int position = proj.getIconPosition();
    getOtherProjectIconPosition(position, xy);
    
    int offset = 11;
    if (_selOtherProjImage != null) {
      g.drawImage(_selOtherProjImage, xy[0], xy[1], _mapPanel);
    }
    else {
      g.setColor(Color.red);
      g.fillOval(xy[0] - 4, xy[1] - 4, 8, 8);
      g.setColor(Color.blue);
      g.drawOval(xy[0] - 4, xy[1] - 4, 8, 8);
      offset = 5;
    }
    if (editing) {
      g.setColor(Color.black);
      // Handles sit at offsets -4 and +20 from the icon's top-left corner.
      g.fillRect(xy[0] - 4, xy[1] - 4, 4, 4);
      g.fillRect(xy[0]  - 4, xy[1] + 20, 4, 4);
      g.fillRect(xy[0] + 20, xy[1]  - 4, 4, 4);
      g.fillRect(xy[0] + 20, xy[1] + 20, 4, 4);
    }

    // Selected project labels use priority -1.
    if (proj.getName() != null && _studyDas.isAttributeShown("Names")) {
      _mapPanel.viewport().addMapLabelItem(
          new MapLabelItem(proj.getName(), xy[0], xy[1], proj.getLabelPosition(), offset, -1f,
                           g.getFont(), Color.blue, null,
                           false, g));
    }

    if (isXOR) {
      g.setPaintMode();
    }
    
  }
  
  public void drawReservoir(Graphics g, MapScale scl, Reservoir reservoir) {
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    // Nothing is drawn without an alignment glyph, because reach positions need it.
    if(alignglyph == null) return;
    WorldLine line   = null;
    if (reservoir == null) return;

    ResDrawPropData resDpData = getResDrawPropData();

    WorldRegion reg     = reservoir.getRegion();
    int size            = reg.pts.size();

    LocalPt lpt         = new LocalPt();
    int[] locxarray     = new int[MapGlyph.maxPtArraySz];
    int[] locyarray     = new int[MapGlyph.maxPtArraySz];

    int i;
    // Unlike the selected form, vertex copying stops at the first null point instead of skipping
    // it, so later vertices are dropped.
    for (i = 0; i < size; i++) {
      WorldPt pt = (WorldPt) reg.pts.elementAt(i);
      if (pt == null) {
        break;
      }
      scl.wp2lp(pt, lpt);
      locxarray[i] = lpt.x;
      locyarray[i] = lpt.y;
    }

    Node dsn = reservoir.getDownstreamNode();
    if (dsn != null) {
      WorldPt pt = dsn.getLocation();
      scl.wp2lp(pt, lpt);
      // The downstream node closes the marker polygon; it lands at index i, right after the copied
      // vertices.
      locxarray[i] = lpt.x;
      locyarray[i] = lpt.y;
      i++;
    }

    // The polygon is drawn only if it has vertices and the property data enables it.
    if (i > 0 && resDpData.isDrawRPolygon()) {
      
      Graphics2D g2 = null;
      Composite oldac = null;
      AlphaComposite ac = null;
      // Graphics2D fills at 60 percent opacity. Other graphics fill with XOR and then return to
      // paint mode before the outline.
      if(g instanceof Graphics2D){
        g2 = (Graphics2D)g;
        oldac = g2.getComposite();
        ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
      }
      g.setColor(resDpData.getTriangleFillColor());
      if(g2 != null){
        g2.setComposite(ac);
        g2.fillPolygon(locxarray, locyarray, i);
        if(oldac != null){
          g2.setComposite(oldac);
        }
        g.setColor(resDpData.getTriangleOutlineColor());
        g.drawPolygon(locxarray, locyarray, i);
      }
      else{
        g.setXORMode(XOR_COLOR);  
        g.fillPolygon(locxarray, locyarray, i);
        g.setPaintMode();
        g.setColor(resDpData.getTriangleOutlineColor());
        g.drawPolygon(locxarray, locyarray, i);        
      }
    }
    
    //now it is time to draw the reservoir
    
    Vector<Node> nvec = reservoir.getNodeVector();
    // This comes from the same reservoir as nvec and must line up with it entry for entry, because
    // the node fallback reads direction i for node i.
    Vector<Integer> ndirvec = reservoir.getNodeDirVector();
    size = nvec.size();
    double halfwidth  = resDpData.getReachWidth()/1.5;

    Vector segvec = reservoir.getStreamSegmentVector();
    // Reaches are found by stream index in both branches; when the segment has no stream name, the
    // reach's name is stored on it.
    if (segvec != null) {
      size = segvec.size();
      for (i = 0; i < size; i++) {
        StreamSegment ss = (StreamSegment) segvec.elementAt(i);
        if (ss != null) {
          StreamElement strm;
          String streamName = ss.streamName;
          if (streamName != null) {
            strm = alignglyph.findReach(ss.streamIndex);

          }
          else {
            strm = alignglyph.findReach(ss.streamIndex);
            if (strm != null) {
              ss.streamName = strm.getName();
            }
          }
          if (strm != null) {
            double c0;
            // Example: downstream station unset and downstream coordinate 0.1, upstream station
            // 500 mapping to 0.6; the band covers 0.1 to 0.6.
            if (ss.downstreamStation != Double.NEGATIVE_INFINITY) {
              c0 = strm.getCoordByStation(ss.downstreamStation);
            }
            else {
              c0 = ss.downstreamCoord;
            }
            double c1;
            if (ss.upstreamStation != Double.NEGATIVE_INFINITY) {
              c1 = strm.getCoordByStation(ss.upstreamStation);
            }
            else {
              c1 = ss.upstreamCoord;
            }
            if (c0 != c1) {
              line = strm.getLineSegment(c0, c1);
              
              if (locxarray.length < line.pts.size() * 2) {
                locxarray = new int[line.pts.size() * 2];
                locyarray = new int[line.pts.size() * 2];
              }
              int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
              if (li > 0) {
                g.setPaintMode();
                g.setColor(resDpData.getReachFillColor());
                g.fillPolygon(locxarray, locyarray, li);
                g.setColor(resDpData.getReachOutlineColor());
                g.drawPolygon(locxarray, locyarray, li);
              }
            }
          }
        }
      }
    }
    else {
      // Same pairing rule as the selected form: a partner node with a higher coordinate skips this
      // node, and a lone node extends to 0.0 or 1.0 according to its direction.
      for (i = 0; i < size; i++) {
        Node node = nvec.elementAt(i);
        if (node != null) {
          StreamElement stream = findStream(node, alignglyph);
          if(stream != null){
            double station0 = node.getStreamStation();
            double c0 = node.getStreamCoord();

            double station1 = Double.NEGATIVE_INFINITY;
            double c1 = Double.NEGATIVE_INFINITY;
    
            for (int j = 0; j < size; j++) {
              if (i == j) continue;
              Node node1 = nvec.elementAt(j);
              if (node1 != null &&
                  node1.getStreamIndex() == node.getStreamIndex()) {
                station1 = node1.getStreamStation();
                c1 = stream.getCoordByStation(station1);
                c1 = node1.getStreamCoord();
                break;
              }
            }
            if (c1 == Double.NEGATIVE_INFINITY) {
              Integer idir = ndirvec.elementAt(i);
              if (idir.intValue() == 1) {
                c1 = 0.0;
              }
              else {
                c1 = c0;
                c0 = 1.;
              }
            }
            else if (c1 >= c0) continue;
            {
              // The braces form a plain block, reached by every node that was not skipped.
              line = stream.getLineSegment(c1, c0);
              if (locxarray.length < line.pts.size() * 2) {
                locxarray = new int[line.pts.size() * 2];
                locyarray = new int[line.pts.size() * 2];
              }
              int li = line.getLocalRegionArrays(scl, locxarray, locyarray, halfwidth);
              if (li > 0) {
                g.setPaintMode();
                g.setColor(resDpData.getReachFillColor());
                g.fillPolygon(locxarray, locyarray, li);
                g.setColor(resDpData.getReachOutlineColor());
                g.drawPolygon(locxarray, locyarray, li);
              }
            }
          }

        }
      }
    }
    
    //now time for the dam
    drawReservoirDam(g,scl,reservoir, false, resDpData.getMinDamWidth()/1.5, alignglyph, resDpData.getDamColor());
    
    // The dam above was drawn with editing false, so nodes get no dots. This reference point is
    // the anchor for the marker and the name.
    WorldPt pt = reservoir.getReferencePt();
    scl.wp2lp(pt, lpt);
    int x = lpt.x;
    int y = lpt.y;
    //
    // draw a fixed size reference point - not user settable -
    // only when no image is set.
    //
    if (_impactImage == null) {
      g.setColor(Color.red);
      g.fillOval(x - 2, y - 2, 4, 4);
      g.setColor(Color.blue);
      g.drawOval(x - 2, y - 2, 4, 4);
    }

    if (resDpData.isDrawName() && _studyDas.isAttributeShown("Names")) {
      Font f = g.getFont();
      g.setFont(resDpData.getNameFont());
      g.setColor(resDpData.getTriangleOutlineColor());
      // The name goes 10 pixels right of and 4 below the reference point, with priority 3.0, in
      // the outline color.
      drawString(g, reservoir.getName(), x + 10, y + 4, 3.0f);
      g.setFont(f);
    }

  }

  public void drawRegion(Graphics g, MapScale scl, StudyRegion region, Color fill, Color outLine) {
   if (region == null) return;

    WorldRegion reg = region.getRegion();
    // For impact areas, a line in the outline color joins the label point to the index station. It
    // needs _alignment and finds the reach by stream id rather than through findStream.
    if(region instanceof ImpactArea){
      WorldPt pt = ((ImpactArea)region).getLabelPositionPoint();
      if(_alignment != null){
        StreamElement elem = _alignment.findReach(((ImpactArea)region).getStreamId());  
        if(elem != null){
          WorldPt pt2 = elem.getLocationByStation(((ImpactArea)region).getIndexStation());  
          LocalPt lpt = scl.wp2lp(pt);  
          LocalPt lpt2 = scl.wp2lp(pt2);  
          g.setColor(outLine);
          g.drawLine(lpt.x, lpt.y, lpt2.x, lpt2.y);
        }
      }
    }
    
    
    int size        = reg.pts.size();
    int[] locxarray = new int[size];
    int[] locyarray = new int[size];

    LocalPt lpt     = new LocalPt();
    
    int i;
    // Copying stops at the first null vertex, so i is the count of leading non-null vertices.
    for (i = 0; i < size; i++) {
      WorldPt pt = (WorldPt) reg.pts.elementAt(i);
      if (pt == null) {
        break;
      }
      scl.wp2lp(pt, lpt);
      locxarray[i] = lpt.x;
      locyarray[i] = lpt.y;
    }

    Graphics2D g2 = null;
    Composite oldac = null;
    AlphaComposite ac = null;
    if(g instanceof Graphics2D){
      g2 = (Graphics2D)g;
      oldac = g2.getComposite();
      ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
    }

    // A region with no leading vertices gets no polygon, but its label or icon is still drawn.
    if (i > 0) {
      g.setColor(fill);
      if(g2 != null){
        g2.setComposite(ac);
        g2.fillPolygon(locxarray, locyarray, i);
        if(oldac != null){
          g2.setComposite(oldac);
        }
      }
      else{
        g.setXORMode(XOR_COLOR);
        g.fillPolygon(locxarray, locyarray, i);
        g.setPaintMode();
      }
      g.setColor(outLine);
      g.drawPolygon(locxarray, locyarray, i);
    }

    WorldPt pt = region.getReferencePt();
    scl.wp2lp(pt, lpt);
    int x = lpt.x;
    int y = lpt.y;
    int offset = 9;

    g.setColor(outLine);
    ImpactAreaDrawPropData impactAreaDpData = getImpactAreaDrawPropData();
    // Storage pools are labelled with the time-series icon at their reference point. Impact areas
    // get a label at their label point only when names are enabled in both the property data and
    // the attribute set. Any other region gets a plain string.
    if(region instanceof StoragePool){
      drawTSNode(g, scl, region.getReferencePt(), region.getName(), region.getLabelPosition());
    }
    else if(region instanceof ImpactArea){
      if (impactAreaDpData.isDrawName()) {
          if (_studyDas.isAttributeShown("Names")) {
              pt = ((ImpactArea) region).getLabelPositionPoint();
              scl.wp2lp(pt, lpt);
              int x1 = lpt.x;
              int y1 = lpt.y;
              ImpactArea iarea = (ImpactArea) region;
              float priority = -1f;
              // Offset 9 and priority -1 for impact area labels.
              _mapPanel.viewport().addMapLabelItem(
      	          new MapLabelItem(iarea.getName(), x1, y1, iarea.getLabelPosition(), offset, priority,
      	                           impactAreaDpData.getNameFont(), Color.black, null,
      	                           false, g));
          }
      }
    }
    else{
      // The glyph level itself is passed as the label priority.
      drawString(g, region.getName(), x + 10, y + 4, _glyphLevel);
    }
  }

  public void drawTSNode(Graphics g, MapScale scl, WorldPt pt, String name, int labelPosition) {
    LocalPt lpt = new LocalPt();
    scl.wp2lp(pt, lpt);
    int x       = lpt.x;
    int y       = lpt.y;
    int offset = 11;

    // The icon's top-left corner is 10 pixels up and left of the point. The fallback oval shortens
    // the label offset from 11 to 5.
    if (_tsImage != null) {
      g.drawImage(_tsImage, x - 10, y - 10, _mapPanel);
    }
    else {
      g.setColor(Color.red);
      g.fillOval(x - 4, y - 4, 8, 8);
      g.setColor(Color.blue);
      g.drawOval(x - 4, y - 4, 8, 8);
      offset = 5;
    }
    if (name != null && _studyDas.isAttributeShown("Names")) {
      float priority = _glyphLevel+.3f;  
      _mapPanel.viewport().addMapLabelItem(
          new MapLabelItem(name, x, y, labelPosition, offset, priority, g.getFont(),
                           Color.blue, null,
                           false, g));
    }

  }
  
  public StreamAlignmentGlyph getStreamAlignmentGlyph(){
    // Searches the panel for a glyph of that class only when nothing is cached. A null result is
    // not cached, so the search repeats on each call until a glyph is found.
    if(_alignmentGlyph == null){
      _alignmentGlyph = (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
    }
    return _alignmentGlyph;
  }
  
  public boolean isSelected(Object obj){
    // Matches by identity or equals against each selection's object; null never counts as
    // selected.
    if(obj == null) return false;
    for(int ii = 0; ii < _selectionVector.size(); ii++){
      Selection sel = (Selection)_selectionVector.get(ii);
      if(sel.object != null){
        if(sel.object == obj || sel.object.equals(obj)){
          return true;
        }
      }
    }
    return false;
  }
  
  protected abstract  StudyIfc getStudy();

  private void drawString(Graphics g, String s, int x, int y, float priority) {
    // Queues a label rather than painting at once. It uses g's current font and color, so callers
    // must set those first, and it does nothing when names are hidden.
    if (!_studyDas.isAttributeShown("Names")) return;
    _mapPanel.viewport().addMapLabelItem(new MapLabelItem(s, x, y, priority,
        g.getFont(),
        g.getColor(), null, g));

  }

  /**
   * The add flag is passed on as isXOR, so a selection added on top of others is drawn straight
   * onto the viewport in XOR mode.
   */
  private void drawSelectedObject(Graphics g, MapScale scl, Object obj,
                                  boolean add, boolean editing) {

    if (obj == null) return;

    if (obj instanceof Diversion) {
      drawSelectedDiversion(g, scl, (Diversion) obj, add, editing);
    }
    else if (obj instanceof Reservoir) {
      drawSelectedReservoir(g, scl, (Reservoir) obj, add, editing);
    }
    else if (obj instanceof ImpactArea) {
      drawSelectedArea(g, scl, (ImpactArea) obj, add, editing);
    }
    else if (obj instanceof StoragePool) {
      drawSelectedStoragePool(g, scl, (StoragePool) obj, add, editing);
    }
    else if (obj instanceof ComputationPoint) {
      drawSelectedCompPt(g, scl, (ComputationPoint) obj, add, editing);
    }
    else if (obj instanceof OtherProject) {
      drawSelectedOtherProject(g, scl, (OtherProject) obj, add, editing);
    }else if (obj instanceof ChannelMod) {
      drawSelectedChannelMod(g, scl, (ChannelMod) obj, add, editing);
    }else if (obj instanceof Levee) {
      drawSelectedLevee(g, scl, (Levee) obj, add, editing);
    }

  }

  void setPointByComptPt(WorldPt pt2set, ComputationPoint cp, WorldPt defaultPt) {
    // Prefers the computation point's station on its stream, then defaultPt. When neither is
    // available, pt2set is left as it was.
    if (cp != null) {
      StreamAlignmentGlyph glyph = getStreamAlignmentGlyph();
      StreamElement elem = findStream(cp, glyph );
      if (elem != null) {
        WorldPt wpt = elem.getLocationByStation(cp.getStreamStation());
        if (wpt != null && wpt.isValid()) {
          pt2set.init(wpt);
          return;
        }
      }
    }
    if (defaultPt != null) {
      pt2set.init(defaultPt);
    }
  }
  
  public void drawEndArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt wslope,
                    boolean selected, boolean connected) {
  double hlen = 15.;
  double hoff = 6.;
  // idir is never changed, so only the first branch below runs.
  int idir = 1;
  WorldPt slope = new WorldPt(wslope);
  // North is flipped to match screen y, which grows downward.
  slope.n *= -1;
  LocalPt lpt = new LocalPt();

  scl.wp2lp(loc, lpt);

  int x = lpt.x;
  int y = lpt.y;
  int x1 = x;
  int y1 = y;
  int x0 = x;
  int y0 = y;

  DiversionDrawPropData divDpData  = getDiversionDrawPropData();

  Polygon p = new Polygon();
  // Connected arrows take the connected color and unconnected selected ones turn yellow. Otherwise
  // the caller's current color is used.
  if (connected) {
    g.setColor(divDpData.getConColor());
  } else if (selected) {
    g.setColor(Color.yellow);
  }
  if (idir > 0) {
    // The tip sits at loc, with two base corners 15 pixels back along the slope and 6 to each
    // side. Example: slope e=1, n=0 gives (x-15,y+6), (x,y), (x-15,y-6), an arrow pointing east.
    x0 = x1 + (int) (-slope.n * hoff - slope.e * hlen);
    y0 = y1 + (int) (slope.e * hoff - slope.n * hlen);
    p.addPoint(x0, y0);

    p.addPoint(x1, y1);
    x0 = x1 + (int) (slope.n * hoff - slope.e * hlen);
    y0 = y1 + (int) (-slope.e * hoff - slope.n * hlen);
    p.addPoint(x0, y0);
    // An arrowhead lying wholly outside the visible rectangle is not drawn.
    if(!_mapPanel.getVisibleRect().intersects(p.getBounds())){
      return;
    }
    g.fillPolygon(p);
    // Every case sets black, so the outline is always black.
    if (connected && selected) {
      g.setColor(Color.black);
    } else if (connected) {
      g.setColor(Color.black);
    } else {
      g.setColor(Color.black);
    }
    g.drawPolygon(p);

  } else {
    x1 = x0 - (int) (-slope.n * hoff - slope.e * hlen);
    y1 = y0 - (int) (slope.e * hoff - slope.n * hlen);
    p.addPoint(x0, y0);

    p.addPoint(x1, y1);
    x1 = x0 - (int) (slope.n * hoff - slope.e * hlen);
    y1 = y0 - (int) (-slope.e * hoff - slope.n * hlen);
    p.addPoint(x1, y1);
    g.setColor(Color.black);
    g.drawPolygon(p);
    g.fillPolygon(p);
  }

  }

  
  /**
   * g and scl are not read, which is why findLevee and createLevee pass null.
   */
  public WorldLine getLeveeLine(Graphics g, MapScale scl, Levee levee) {
      if(levee == null) return null;
      StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
      if(alignglyph == null){
          System.out.println("getLeveeLine:no StreamAlignmentGlyph found");
          return null;
      }
      List<StreamSegmentIdentifier> ssiList = levee.getStreamSegmentList();
      int size = ssiList.size();
      WorldLine streamLine = null;
      int offset = levee.getAveOffset();
      int bank = levee.getBank();
      // Joins the stream pieces between each identifier's start and end stations, in list order;
      // the first piece is the base and later pieces are added to it. Identifiers whose stream
      // cannot be found are skipped.
      for(int i = 0; i < size; i++){
          StreamSegmentIdentifier ssi = ssiList.get(i);
          StreamElement streamElem = findStream(ssi,alignglyph);
          if(streamElem != null){
              double startCoord = streamElem.getCoordByStation(ssi.startStation);
              double endCoord = streamElem.getCoordByStation(ssi.endStation);
              WorldLine tmpLine = ((StreamPolyLine)streamElem.getLine()).getLineSegment(startCoord, endCoord);
              if(streamLine == null){
                  streamLine = tmpLine;
              }
              else{
                  streamLine.add(tmpLine);
              }
          }
      }
      // When no stream resolves, the method returns null and the levee's stored line is left
      // unchanged.
      if(streamLine == null){
          System.out.println("getLeveeLine: null streamLine for" + levee.getName());
          return null;
      }
      // The levee runs the full joined line, coordinate 0 to 1, shifted by the levee's average
      // offset on its bank.
      WorldLine leveeLine = streamLine.createOffsetLine(0., 1., offset, bank);
          
      // The new line is stored between setIgnoreModifiedEvents(true) and
      // setIgnoreModifiedEvents(false), and the stored line is returned.
      levee.setIgnoreModifiedEvents(true);
      levee.setLine(leveeLine);
      levee.setIgnoreModifiedEvents(false);
      return levee.getLine();
  }

  public static void getOtherProjectIconPosition(int position, int[] xy) {
    int xoff = 0, yoff = 0;
    double ca, sa;
    int offset = 15;
    // Moves xy 15 pixels along the position's angle, subtracting the sine because screen y grows
    // downward, then adds a per-position nudge. Example: position 0 at (100,100) gives xoff 7 and
    // yoff -10, so (int)(122.5)=122 and (int)(90.5)=90.
    ca = Math.cos(_angle[position]);
    sa = Math.sin(_angle[position]);
    switch (position) {
      case 0:xoff = offset/2; yoff = (int)(-offset/1.4); break;
      case 1:xoff = offset/2; yoff = -offset; break;
      case 2:xoff = (int)(-offset / 1.4); yoff = (int) (-offset * 1.5); break;
      case 3:xoff = -offset*2; yoff = -offset; break;
      case 4:xoff = -offset*2; yoff = (int)(-offset/1.4); break;
      case 5:xoff = -offset*2; yoff = (int)(offset / 2.5); break;
      case 6:xoff = (int)(-offset / 1.4); break;
      case 7:xoff = offset/2; yoff = (int)(offset / 2.5); break;
      // Only position 8 reaches this default; other values outside 0..8 have already thrown at the
      // _angle lookup.
      default:
        xoff = -offset*2;
        break;
    }
    xy[0] = (int) (xy[0] + offset * ca + xoff + 0.5);
    xy[1] = (int) (xy[1] - offset * sa + yoff + 0.5);
  }

  protected void getCompPtXY(ComputationPoint cpt, int[] xy, MapScale scl){
    // The reference point must be non-null. It is used first, and is replaced by the stream
    // location only when the point is snapped and its stream resolves.
    WorldPt pt = cpt.getReferencePt();
    LocalPt lpt = scl.wp2lp(pt);
    xy[0] = lpt.x;
    xy[1] = lpt.y;

    if (cpt.getSnapToStream()) {
      StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
      // A snapped point with no alignment glyph keeps its reference location.
      if(alignglyph == null) return;
      int streamId = cpt.getStreamId();
      StreamElement elem = this.findStream(cpt, alignglyph);
      if (elem != null) {
        WorldPt wpt = elem.getLocationByStation(cpt.getStreamStation());
        lpt = scl.wp2lp(wpt);
        xy[0] = lpt.x;
        xy[1] = lpt.y;
      }
      else {
        System.out.println("getCompPtXY: no stream elem for id " + streamId);
      }
    }
  }

  public boolean compPtPopupMenu(LocalPt pt){
    if(getStudy() == null || pt == null){
      return false;
    }
    // With add false this call empties and repaints the selection. The clear and add that follow
    // then draw the point straight onto the viewport before the module's popup menu opens.
    ComputationPoint cp = this.selectCompPt(pt, false, false);
    if(cp == null) return false;
    clearSelection();
    addSelection(cp, true, false);
    MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame().getCurrentModule();
    return mode.objectPopupMenu(cp,pt);    
  }

  public ComputationPoint selectCompPt(ComputationPoint cp, boolean add, boolean editing){
    // With add false, the old selection goes first. A null cp then adds nothing but still triggers
    // a repaint and a selection event.
    if (!add) {
      _selectionVector.clear();
    }
    addSelection( cp, add, editing);
    return cp;
  }
  
  public ComputationPoint selectCompPt(LocalPt pt, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    if (pt == null) return null;
    ComputationPoint compPt = findCompPt(pt);
    addSelection(compPt, add, editing);
    return compPt;
  }

  public ComputationPoint findCompPt(LocalPt pt){
    if(getStudy() == null || pt == null) return null;
    // The tolerance is the world distance spanned by 8 screen pixels east of the click. Example:
    // at 2 units per pixel it is 16.
    double tol = _mapPanel.scale().x2e(pt.x+8)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    return getStudy().findCompPt(wpt, tol);
  }

  /**
   * Passes the stream index and coordinate range straight to the study.
   */
  public ComputationPoint findCompPt(int streamIndex, double upstreamCoord, double downstreamCoord){
    return getStudy().findCompPt(streamIndex, upstreamCoord, downstreamCoord);
  }
  
  public boolean offChannelPopupMenu(LocalPt pt){
      
    // Same pattern as compPtPopupMenu: pick by location, re-select it as the only selection, then
    // hand it to the module's popup menu.
    if(getStudy() != null && pt != null){
        StoragePool pool = selectStoragePool(pt, false, false);
        if(pool == null) return false;
        clearSelection();
        addSelection(pool, true, false);

        MapApplicationModule mode = (MapApplicationModule)AppDaddy.getFrame().
            getCurrentModule();
        return mode.objectPopupMenu(pool, pt);
    }
    else return false;
  }  

  public StoragePool selectStoragePool(StoragePool pool, boolean add, boolean editing){
      // With add false, the old selection goes first; addSelection then either draws the pool
      // directly or repaints.
      if (!add) {
          _selectionVector.clear();
        }
       addSelection(pool, add, editing);    
       return pool;
  }

  public StoragePool selectStoragePool(LocalPt pt, boolean add, boolean editing){
    // Storage pools are picked within 10 screen pixels, by class name.
    return (StoragePool) selectRegion(pt, add, editing, "hec.watershed.model.StoragePool", Color.blue);
  }

  protected StudyRegion selectRegion(LocalPt pt, boolean add, boolean editing, String type, Color outLine) {
    // The 10 pixel tolerance is computed from pt, so pt must be non-null even though it is checked
    // afterwards. The outLine argument is not used.
    double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
    if (!add) {
      _selectionVector.clear();
    }
    if (getStudy() == null || pt == null) return null;

    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    StudyRegion region =  getStudy().findRegion(wpt, tol, type);
    addSelection( (NamedType)region, add, editing);
    return region;  
  }

  public void addSelection(NamedType obj, boolean add, boolean editing){
    if(_debug){
      System.out.println("addSelection:adding object " + obj + " editing=" + editing);
    }
    if(obj != null){
      Selection sel = new Selection(obj, editing);
      // The contains check keeps an equal selection from being listed twice.
      if(!_selectionVector.contains(sel)){
        _selectionVector.add(sel);
      }
      // Additions are drawn straight onto the viewport graphics, which is then disposed.
      // Replacements repaint the whole map so the old highlight disappears.
      if(add){
        Graphics g = _mapPanel.viewport().getGraphics();
        drawSelectedObject(g, _mapPanel.scale(), obj, add, editing);
        g.dispose();
      }
      else{
        _mapPanel.paintMap();
      }
    }
    else if(!add){
      _mapPanel.paintMap();
    }
    // The event fires in every case, including a null object.
    fireGlyphSelectionChanged(obj);
  }

  public void clearSelection(){
    if(_debug){
      System.out.println("clearSelection:clearing");
    }
    _selectionVector.clear();
    _mapPanel.paintMap();
  }

  /**
   * Removes only the first selection whose object is this exact instance, and repaints only if one
   * was removed.
   */
  public void clearSelection(NamedType obj){
    if(obj == null) return;
    NamedType sObj = null;
    for(int i = 0; i < _selectionVector.size(); i++){
      Selection sel = (Selection)_selectionVector.get(i);
      if(sel != null){
        sObj = (NamedType)sel.object;
        if(obj == sObj){
          _selectionVector.remove(i);
          _mapPanel.paintMap();
          return;
        }
      }
    }
  }

  /**
   * Matches by name, so name must be non-null. Only the first match is removed.
   */
  public void clearSelection(String name){
    boolean found = false;
    for(int i = 0; i < _selectionVector.size(); i++){
      Selection sel = (Selection)_selectionVector.get(i);
      if(sel != null){
        NamedType nt = (NamedType)sel.object;
        if(name.equals(nt.getName())){
          _selectionVector.remove(sel);
          found = true;
          break;
        }
      }
    }
    if(found){
      _mapPanel.paintMap();
    }
  }
  
  public boolean channelModPopupMenu(LocalPt pt){
    if(getStudy() == null || pt == null){
      return false;
    }
    // The pick uses a 5 pixel tolerance; the found modification is then re-selected as the only
    // selection before the popup opens.
    ChannelMod cm = selectChannelMod(pt, false, false);
    if(cm == null) return false;
    clearSelection();
    addSelection(cm, true, false);
    MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame().getCurrentModule();
    return mode.objectPopupMenu(cm,pt);    
  }

  public ChannelMod selectChannelMod(LocalPt pt, boolean add, boolean editing){
    // Tolerance of 5 screen pixels. The overload called below clears again when add is false,
    // which has no further effect.
    double tol = _mapPanel.scale().x2e(pt.x+5)-_mapPanel.scale().x2e(pt.x);
    if (!add) {
      _selectionVector.clear();
    }
    if(_channelModList == null || pt == null) return null;
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    return selectChannelMod(findChannelMod(wpt, tol), add, editing);
  }

  public ChannelMod selectChannelMod(ChannelMod cm, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    addSelection(cm, add, editing);
    return cm;
  }
  
  public ChannelMod findChannelMod(WorldPt wpt, double tol){
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null) return null;
    if(_channelModList == null) return null;
    Object[] elemList = _channelModList.getObjectArray();
    Condition c = getStudy().getCondition();
    if(c == null) return null;
    // Each modification's line is rebuilt from its stations and tested for nearness; it must also
    // belong to the current condition. A modification whose stream cannot be found ends the search
    // with null, so later entries are not tested.
    for(int i = 0; i < elemList.length; i++){
      Object elem = elemList[i];
      if(elem != null && elem instanceof ChannelMod){
        ChannelMod cm = (ChannelMod)elem;
        StreamElement stream = findStream(cm, alignglyph);
        if(stream == null) return null;
        double s0 = cm.getStartStation();
        double s1 = cm.getEndStation();
        double c0 = stream.getCoordByStation(s0);
        double c1 = stream.getCoordByStation(s1);
        WorldLine line = stream.getLineSegment(c1, c0);
        if(line.nearPt(wpt, tol) && c.hasProject(cm)){
          return cm;
        }
      }
    }
    return null;
  }

  public boolean impactAreaPopupMenu(LocalPt pt){
    if(getStudy() == null || pt == null){
      return false;
    }
    // Impact areas are picked within 10 screen pixels by the study.
    double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    ImpactArea iregion = getStudy().findImpactArea(wpt, tol);
    if(iregion == null) return false;
    clearSelection();
    addSelection(iregion, true, false);
    MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame().getCurrentModule();
    return mode.objectPopupMenu(iregion,pt);
  }

	public boolean leveePopupMenu(LocalPt pt) {
		if (getStudy() == null || pt == null) {
			return false;
		}
		// Levees are picked within 10 screen pixels here, but within 5 in selectLevee.
		double tol = _mapPanel.scale().x2e(pt.x + 10)
				- _mapPanel.scale().x2e(pt.x);
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		Levee levee = this.findLevee(wpt, tol);
		if (levee == null) {
			return false;
		}
		clearSelection();
		addSelection(levee, true, false);
		MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame()
				.getCurrentModule();
		return mode.objectPopupMenu(levee, pt);
	}

  public Levee findLevee(WorldPt wpt, double tol){
    if(_leveeList == null) return null;
    Object[] elemList = _leveeList.getObjectArray();
    Condition c = getStudy().getCondition();
    if(c == null) return null;
    for(int i = 0; i < elemList.length; i++){
      Object elem = elemList[i];
      if(elem != null && elem instanceof Levee){
        Levee levee = (Levee)elem;
        // Levees without a line get one built on demand. A levee whose line still cannot be built
        // ends the search with null.
        WorldLine line = levee.getLine();
        if(line == null){
          line = getLeveeLine(null, null, levee);
        }
        if(line == null) return null;
        if(line.nearPt(wpt, tol) && c.hasProject(levee)){
          return levee;
        }
      }
    }
    return null;
  }

  public Reservoir selectReservoir(Reservoir res, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    // A null reservoir still empties the list when add is false, but skips the repaint and the
    // event.
    if (res == null) return res;
    addSelection(res, add, editing);
    return res;    
  }

  public Reservoir selectReservoir(LocalPt pt, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    if(pt == null) return null;
    // Reservoirs are found without a pixel tolerance; see findReservoir(WorldPt).
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    Reservoir res = findReservoir(wpt);
    addSelection(res, add, editing);
    return res;
  }

  public Reservoir findReservoir(LocalPt pt){
    // Converts into the shared tmpWpt before searching.
    _mapPanel.scale().lp2wp(pt, tmpWpt);
    return findReservoir(tmpWpt);
  }

  public Reservoir findReservoir(WorldPt wpt){
    Condition c = getStudy().getCondition();
    if(c == null) return null;
    // Tries the reservoir whose region holds the point first. Failing that, it finds the reach
    // under the point and searches by reach index and the coordinate along it. Either result
    // counts only if the current condition holds it.
    Reservoir res = getStudy().findReservoir(wpt);
    if(res == null){
      StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
      if(alignglyph != null){
        LocalPt pt = _mapPanel.scale().wp2lp(wpt);
        StreamElement rch = alignglyph.findReach(pt, null);
        if(rch != null){
          double coord = rch.getLine().getCoordAtLocation(wpt);
          if(coord != Double.NEGATIVE_INFINITY){
            res = getStudy().findReservoir(rch.getIndex(), coord);
          }
        }
      }
    }
    if(c.hasProject(res)){
      return res;
    }
    return null;
  }

  public Diversion findDiversion(WorldPt wpt, double tol){
    if(getStudy() == null || wpt == null) return null;
    // The study finds the diversion; it counts only if the current condition holds it.
    Diversion div = getStudy().findDiversion(wpt, tol);
    Condition c = getStudy().getCondition();
    if(c == null) return null;
    if(c.hasProject(div)){
      return div;
    }
    return null;
  }

  public OtherProject findOtherProject(LocalPt pt){
    if(getStudy() == null || pt == null) return null;
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    return findOtherProject(wpt);
  }

  public OtherProject findOtherProject(WorldPt wpt){
    if(getStudy() == null || wpt == null) return null;
    LocalPt pt = _mapPanel.scale().wp2lp(wpt);
    // The tolerance is 20 screen pixels, measured at the point's own screen x.
    double tol = _mapPanel.scale().x2e(pt.x+20)-_mapPanel.scale().x2e(pt.x);
    OtherProject op = getStudy().findOtherProject(wpt, tol, true);
    Condition c = getStudy().getCondition();
    if(c == null) return null;
    if(c.hasProject(op)){
      return op;
    }
    return null;
  }

  public Diversion selectDiversion(Diversion div, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    addSelection(div, add, editing);
    return div;
  }

  public Diversion selectDiversion(LocalPt pt, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    // A null point repaints so the cleared selection disappears, and returns without firing an
    // event.
    if(pt == null){
      _mapPanel.paintMap();
      return null;
    }
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    // Diversions are picked within 10 screen pixels.
    double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
    Diversion div = findDiversion(wpt, tol);
    addSelection(div, add, editing);
    return div;
  }

  public boolean objectDoubleClick(LocalPt pt, int modifiers){
    NamedType obj = findObject(pt);
    if(obj == null) return false;
    // A double click replaces the selection with a single editing entry, then lets the current
    // module react.
    _selectionVector.clear();
    Selection sel = new Selection(obj, true);
    _selectionVector.add(sel);
    _mapPanel.paintMap();
    MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame().getCurrentModule();
    return mode.objectDoubleClick(obj, pt);
  }

  public ImpactArea selectImpactArea(LocalPt pt, boolean add, boolean editing){
    // Impact areas are picked within 10 screen pixels, by class name.
    return (ImpactArea) selectRegion(pt, add, editing, "hec.watershed.model.ImpactArea", Color.red);
  }

  public void selectImpactArea(ImpactArea area, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    addSelection(area, add, editing);
  }

  public Levee selectLevee(Levee levee, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    // A null levee leaves the list emptied when add is false but does not repaint it.
    if(levee == null) return null;
    addSelection(levee, add, editing);
    return levee;
  }

  public Levee selectLevee(LocalPt pt, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    if(pt == null) return null;
    // Tolerance of 5 screen pixels; a miss returns before addSelection, so there is no repaint or
    // event.
    double tol = _mapPanel.scale().x2e(pt.x+5)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    Levee levee = findLevee(wpt, tol);
    if(levee == null) return null;
    addSelection(levee, add, editing);
    return levee;
  }

  public OtherProject selectOtherProject(OtherProject op, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    addSelection(op, add, editing);
    return op;
  }

  public OtherProject selectOtherProject(LocalPt pt, boolean add, boolean editing){
    if (!add) {
      _selectionVector.clear();
    }
    if(getStudy() == null || pt == null) return null;
    // Other projects are picked within 20 screen pixels. Unlike findOtherProject, there is no
    // check against the current condition.
    double tol = _mapPanel.scale().x2e(pt.x+20)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    OtherProject proj = getStudy().findOtherProject(wpt, tol, true);
    addSelection(proj, add, editing);
    return proj;
  }

  public ImpactArea findImpactArea(LocalPt pt){
    // Tolerance of 10 screen pixels; pt must be non-null.
    double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    StudyRegion region = getStudy().findRegion(wpt, tol, "hec.watershed.model.ImpactArea");
    return (ImpactArea)region;
  }

  public StoragePool findStoragePool(LocalPt pt){
    double tol = _mapPanel.scale().x2e(pt.x+10)-_mapPanel.scale().x2e(pt.x);
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    StudyRegion region = getStudy().findRegion(wpt, tol, "hec.watershed.model.StoragePool");
    return (StoragePool)region;
  }

  public void selectObject(NamedType obj){
    // A null object empties the list without a repaint or an event.
    if(obj == null){
      _selectionVector.clear();
      return;
    }
    // Every branch passes add as true, so the object joins the current selection and is drawn
    // straight onto the viewport.
    if(obj instanceof ChannelMod){
      selectChannelMod((ChannelMod)obj, true, false);
    }
    else if(obj instanceof ComputationPoint){
      selectCompPt((ComputationPoint)obj, true, false);
    }
    else if(obj instanceof Diversion){
      selectDiversion((Diversion)obj, true, false);
    }
    else if(obj instanceof ImpactArea){
      selectImpactArea((ImpactArea)obj, true, false);
    }
    else if(obj instanceof Levee){
      selectLevee((Levee)obj, true, false);
    }
    else if(obj instanceof OtherProject){
      selectOtherProject((OtherProject)obj, true, false);
    }
    else if(obj instanceof Reservoir){
      selectReservoir((Reservoir)obj, true, false);
    }
    else if(obj instanceof StoragePool){
      selectStoragePool((StoragePool)obj, true, false);
    }
  }

  public NamedType objectSelect(LocalPt pt, int modifiers){
    NamedType obj = findObject(pt);
    // A hit becomes the only selection, without editing. A miss clears and repaints; the event
    // fires either way.
    if(obj != null){
      _selectionVector.clear();
      Selection sel = new Selection(obj, false);
      _selectionVector.add(sel);
      _mapPanel.paintMap();
    }
    else{
      clearSelection();
    }
    fireGlyphSelectionChanged(obj);
    return obj;
  }

  public boolean objectPopupMenu(LocalPt pt, int modifiers){
    NamedType obj = findObject(pt);
    if(obj == null) return false;
    _selectionVector.clear();
    Selection sel = new Selection(obj, false);
    _selectionVector.add(sel);
    _mapPanel.paintMap();
    // The method waits for the repaint to finish before opening the module's popup menu.
    _mapPanel.waitforPaintComplete();
    MapApplicationModule mode = (MapApplicationModule) AppDaddy.getFrame().getCurrentModule();
    return mode.objectPopupMenu(obj, pt);
  }

  public Node createDiversionNode(LocalPt pt, Node upnode){
    // The node is placed at the clicked world point, not moved onto the reach line. Its stream
    // index, name, coordinate and station come from the reach under the click.
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    Reservoir existingRes = null;
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null) return null;
    StreamElement rch = alignglyph.findReach(pt, null);
    if(rch == null) return null;
    double coord = rch.getLine().getCoordAtLocation(wpt);
    if(coord == Double.NEGATIVE_INFINITY) return null;
    // Only the first node of a diversion (upnode null) is checked against existing reservoirs. If
    // the click lies inside one, the node is added to that reservoir with direction 1.
    if(upnode == null){
      existingRes = getStudy().findReservoir(wpt);
    }
    Node node = getStudy().createNode(wpt);
    node.setStreamIndex(rch.getIndex());
    node.setStreamName(rch.getName());
    node.setStreamCoord(coord);
    node.setStreamStation(rch.getStationByCoord(coord));
    if(existingRes != null){
      existingRes.addNode(node, 1);
    }
    return node;
  }

  public Node createReservoirNode(LocalPt pt, StreamElement rch0, Vector nodevec){
    if(pt == null) return null;
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null) return null;
    // The node must lie on a reach; otherwise null is returned.
    StreamElement rch = alignglyph.findReach(pt, null);
    if(rch == null) return null;
    if(nodevec != null){
      for(int i = 0; i < nodevec.size(); i++){
        Node upnode = (Node)nodevec.elementAt(i);
      }
    }
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    double coord = rch.getLine().getCoordAtLocation(wpt);
    if(coord == Double.NEGATIVE_INFINITY) return null;
    Reservoir existingRes = null;
    // A click inside a reservoir region, or on a reach stretch a reservoir covers, yields null, so
    // reservoirs cannot overlap.
    existingRes = getStudy().findReservoir(wpt);
    if(existingRes == null){
      existingRes = getStudy().findReservoir(rch.getIndex(), coord);
    }
    // no new node inside an existing reservoir
    if(existingRes != null) return null;
    // The node is placed on the reach line at the click's coordinate. Its stream name is not set
    // here; findStream fills it in later when it resolves the stream by index.
    Node node = getStudy().createNode(rch.getLocationByCoord(coord));
    node.setStreamIndex(rch.getIndex());
    node.setStreamCoord(coord);
    node.setStreamStation(rch.getStationByCoord(coord));
    return node;
  }

  public Reservoir createReservoir(Vector ptVec, Vector nodeVec){
    // Creates a reservoir without node directions or stream segments.
    return createReservoir(ptVec, nodeVec, null, null);
  }

  public Reservoir createReservoir(Vector ptVec, Vector nodeVec, Vector ndirVec, Vector segVec){
    if(getStudy() == null || ptVec == null) return null;
    // Only the first point is used, and only to set a 5 pixel world tolerance.
    if(ptVec.size() < 1) return null;
    WorldRegion reg = new WorldRegion();
    LocalPt pt = (LocalPt)ptVec.elementAt(0);
    double tol = _mapPanel.scale().x2e(pt.x+5)-_mapPanel.scale().x2e(pt.x);
    Reservoir reservoir = null;
    // Modal dialog; the name field is limited by a DssPathnamePartDocument and is checked against
    // existing reservoir names.
    NameDialog dlg = new NameDialog((Frame)AppDaddy.getFrame(), true);
    dlg.setName("");
    dlg.setDescription("");
    dlg.setNameFieldDocument(new DssPathnamePartDocument());
    dlg.setTitle("Name New Reservoir");
    List names = getStudy().getObjectNamesList("hec.watershed.model.Reservoir");
    dlg.setExistingNames(names);
    dlg.setVisible(true);
    if(!dlg.isCanceled()){
      String rname = dlg.getName();
      String rdescrip = dlg.getDescription();
      // Without direction vectors the study uses its shorter creation form.
      if(ndirVec == null){
        reservoir = getStudy().createReservoir(reg, nodeVec, tol, rname, rdescrip);
      }
      else{
        reservoir = getStudy().createReservoir(reg, nodeVec, ndirVec, tol, rname, rdescrip);
      }
      // The reservoir is re-read from its data list by id, so the segment vector, alignment and
      // region are set on the instance held in that list.
      reservoir = (Reservoir)reservoir.getDataList().getObject(reservoir.getId());
      reservoir.setStreamSegmentVector(segVec);
      reservoir.setStreamAlignment(_alignment);
      // triangle above the downstream node
      WorldPt regpt = reservoir.getDownstreamNode().getLocation();
      // Builds a marker triangle in screen space and converts it to world points. Example: a
      // downstream node at (200,300) gives (215,300), (200,280) and (185,300).
      pt = _mapPanel.scale().wp2lp(regpt);
      double e = _mapPanel.scale().x2e(pt.x+15);
      double n = _mapPanel.scale().y2n(pt.y);
      reg.pts.addElement(new WorldPt(e, n));
      e = _mapPanel.scale().x2e(pt.x);
      n = _mapPanel.scale().y2n(pt.y-20);
      reg.pts.addElement(new WorldPt(e, n));
      e = _mapPanel.scale().x2e(pt.x-15);
      n = _mapPanel.scale().y2n(pt.y);
      reg.pts.addElement(new WorldPt(e, n));
      reservoir.setRegion(reg);
      // With the region in place, the reservoir's computation point is updated.
      reservoir.updateComputationPoint();
    }
    // A canceled dialog leaves reservoir null. The map is repainted either way.
    if(reservoir != null){
      drawReservoir(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), reservoir);
    }
    _mapPanel.paintMap();
    return reservoir;
  }

  public Levee createLevee(Vector ssiList, int bank){
    if(getStudy() == null) return null;
    if(ssiList == null || ssiList.size() < 1) return null;
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    if(alignglyph == null) return null;
    // A canceled dialog repaints and returns null before anything is created.
    String[] info = getNewProjectName("Name New Levee", "hec.watershed.model.Levee");
    if(info == null){
      _mapPanel.paintMap();
      return null;
    }
    Levee levee = getStudy().addLevee(ssiList, bank, 50, info[0], info[1]);
    // The levee's line is built from its stream segments before its computation point is updated
    // and it is drawn.
    getLeveeLine(null, null, levee);
    levee.updateComputationPoint();
    drawLevee(_mapPanel.viewport().getGraphics(), _mapPanel.scale(), levee);
    _mapPanel.paintMap();
    return levee;
  }

  public ComputationPoint createCompPt(LocalPt pt){
    if(getStudy() == null || pt == null) return null;
    // A click within 8 pixels of an existing computation point creates nothing.
    if(findCompPt(pt) != null) return null;
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    ComputationPoint cpt = null;
    StreamAlignmentGlyph alignglyph = getStreamAlignmentGlyph();
    String name = null;
    String description = null;
    // Without an alignment glyph no point is created, but the map is still repainted.
    if(alignglyph != null){
      StreamElement stream = alignglyph.findReach(pt);
      if(stream != null){
        StreamJunction junc = alignglyph.findStreamJunction(stream, pt);
        if(junc != null){
          // at a junction the user picks the junction or one of its streams
          PlaceCompPtDialog dialog = new PlaceCompPtDialog((Frame)AppDaddy.getFrame(), true);
          dialog.setJunction(junc);
          CommonDataList layerList = getStudy().getCommonDataListContainer()
              .getCommonDataList(ComputationPointLayer.class.getName());
          dialog.setComputationPointLayers(layerList);
          for(int i = 0; i < _ccpVisibleLayers.size(); i++){
            ComputationPointLayer layer = _ccpVisibleLayers.get(i);
            if(!layer.isDefaultLayer()){
              dialog.setSelectedComputationPointLayer(layer);
              break;
            }
          }
          dialog.setVisible(true);
          if(dialog.isCanceled()) return null;
          Object obj = dialog.getSelectedObject();
          name = dialog.getName();
          description = dialog.getDescription();
          // The point is added before its position is settled; a canceled dialog returns earlier,
          // so nothing is added then.
          cpt = getStudy().addCompPt(wpt, false, name, description);
          if(cpt == null) return null;
          ComputationPointLayer layer = dialog.getComputationPointLayout();
          if(layer != null && !layer.isDefaultLayer()){
            layer.addComputationPoint(cpt);
          }
          if(obj == junc){
            // snap to the junction node with the largest stream coordinate
            Vector nodes = junc.getNodeVector();
            // Keeps the junction node with the largest stream coordinate; ties keep the earlier
            // node. Example: coordinates 0.3, 0.9 and 0.5 select 0.9.
            StreamNode node = (StreamNode)nodes.get(0);
            for(int i = 1; i < nodes.size(); i++){
              StreamNode node2 = (StreamNode)nodes.get(i);
              if(node2.getStreamCoord() > node.getStreamCoord()){
                node = node2;
              }
            }
            stream = node.getStream();
            cpt.setStreamStation(node.getStation());
            cpt.setStreamCoord(node.getStreamCoord());
            cpt.setStreamId(stream.getIndex());
            cpt.setStreamName(stream.getName());
            cpt.setReferencePt(stream.getLocationByStation(cpt.getStreamStation()));
            cpt.setSnapToStream(true);
          }
          else if(obj instanceof StreamElement){
            // Choosing a stream snaps the point to the click's station on that stream.
            stream = (StreamElement)obj;
            cpt.setStreamStation(stream.getStationByLocation(wpt));
            cpt.setStreamCoord(stream.getCoordByLocation(wpt));
            cpt.setStreamId(stream.getIndex());
            cpt.setSnapToStream(true);
          }
        }
        else{
          String[] info = getNewProjectName("Name New Computation Point",
                                            "hec.watershed.model.ComputationPoint");
          if(info == null){
            _mapPanel.paintMap();
            return null;
          }
          cpt = getStudy().addCompPt(wpt, false, info[0], info[1]);
          if(cpt == null) return null;
          CommonDataList cdl = getStudy().getCommonDataListContainer()
              .getCommonDataList(ComputationPointLayer.class.getName());
          // A third entry in info names the chosen layer; without a NewCompPtDialog it is absent.
          if(cdl != null && info.length >= 3){
            ComputationPointLayer layer = (ComputationPointLayer)cdl.getObject(info[2]);
            if(layer != null){
              layer.addComputationPoint(cpt);
            }
          }
          // On a reach but not at a junction, the point snaps to its station on the reach under
          // the click.
          cpt.setStreamStation(stream.getStationByLocation(wpt));
          cpt.setStreamCoord(stream.getCoordByLocation(wpt));
          cpt.setStreamId(stream.getIndex());
          cpt.setSnapToStream(true);
        }
      }
      else{
        // Off any reach, the point stays at the clicked location and is not snapped.
        String[] info = getNewProjectName("Name New Computation Point",
                                          "hec.watershed.model.ComputationPoint");
        if(info == null){
          _mapPanel.paintMap();
          return null;
        }
        cpt = getStudy().addCompPt(wpt, false, info[0], info[1]);
        if(cpt == null) return null;
        CommonDataList cdl = getStudy().getCommonDataListContainer()
            .getCommonDataList(ComputationPointLayer.class.getName());
        if(cdl != null && info.length >= 3){
          ComputationPointLayer layer = (ComputationPointLayer)cdl.getObject(info[2]);
          if(layer != null){
            layer.addComputationPoint(cpt);
          }
        }
      }
    }
    if(cpt != null){
      // The new point is drawn into the buffered graphics before the full repaint.
      drawCompPt(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(), cpt);
    }
    _mapPanel.paintMap();
    return cpt;
  }

  /**
   * Ask for the name and description of a new project.
   * @return name, description and, for computation points, the layer name;
   * null if canceled
   */
  public String[] getNewProjectName(String title, String projectClassType){
    NameDialog dlg;
    // Computation points get a dialog with a layer chooser, preselected to the first visible
    // default layer.
    if(ComputationPoint.class.getName().equals(projectClassType)){
      dlg = new NewCompPtDialog((Frame)AppDaddy.getFrame(), true);
      CommonDataList layerList = getStudy().getCommonDataListContainer()
          .getCommonDataList(ComputationPointLayer.class.getName());
      ((NewCompPtDialog)dlg).setComputationPointLayers(layerList);
      for(int i = 0; i < _ccpVisibleLayers.size(); i++){
        ComputationPointLayer layer = _ccpVisibleLayers.get(i);
        if(layer.isDefaultLayer()){
          ((NewCompPtDialog)dlg).setSelectedComputationPointLayer(layer);
          break;
        }
      }
    }
    else{
      dlg = new NameDialog((Frame)AppDaddy.getFrame(), true);
    }
    dlg.setName("");
    dlg.setDescription("");
    dlg.setTitle(title);
    if(projectClassType != null){
      // Existing objects of the type are handed to the dialog as existing names. A missing data
      // list prints a message and returns null.
      CommonDataList list = getCommonDataList(projectClassType);
      if(list == null){
        System.out.println("getNewProjectName: Failed to get DataList for " + projectClassType);
        return null;
      }
      DataStruct[] listOfNames = list.getObjectArray();
      dlg.setExistingNames(Arrays.asList(listOfNames));
    }
    dlg.setVisible(true);
    if(dlg.isCanceled()) return null;
    String[] info;
    // The third entry, the layer name, stays null when no layer was chosen.
    if(dlg instanceof NewCompPtDialog){
      info = new String[3];
      ComputationPointLayer layout = ((NewCompPtDialog)dlg).getComputationPointLayout();
      if(layout != null){
        info[2] = layout.getName();
      }
    }
    else{
      info = new String[2];
    }
    info[0] = dlg.getName();
    info[1] = dlg.getDescription();
    return info;
  }

  protected abstract CommonDataList getCommonDataList(String className);
  
  protected abstract ResDrawPropData getResDrawPropData();
  protected abstract DiversionDrawPropData getDiversionDrawPropData();
  protected abstract ChannelModDrawPropData getChannelModDrawPropData();
  protected abstract CompPtDrawPropData getCompPtDrawPropData();
  protected abstract LeveeDrawPropData getLeveeDrawPropData();
  protected abstract ImpactAreaDrawPropData getImpactAreaDrawPropData();
  
  public boolean isShown(){
    // Refreshes the cached attribute set just as draw() does, so isShown also prepares _studyDas
    // for later checks.
    _studyDas = getAttributeSet();
    if(_studyDas == null) return false;
    if(_studyDas instanceof StudyDrawingAttributeSet){
      ((StudyDrawingAttributeSet)_studyDas).setGlyph(this);
    }
    return _studyDas.isShown();
  }
  
  protected StreamElement findStream(StreamReferenceHolder srh, StreamAlignmentGlyph alignglyph){
    if(srh == null || alignglyph == null) return null;
    StreamElement stream = null;
    // Looks the reach up by name first, then by index. A match found by index writes its name back
    // into the holder, so drawing can add stream names to model objects.
    if (srh.getStreamName() != null) {
      stream = alignglyph.findReach(srh.getStreamName());
    }
    if(stream == null){
      stream = alignglyph.findReach(srh.getStreamIndex());
      if (stream != null) {
        srh.setStreamName(stream.getName());
      }
    }
    return stream;
  }
  
  public void setComputationLayerOn(ComputationPointLayer ccpl, boolean selected){
    if(ccpl == null) return;
    if(selected){
      // Adding a layer that is already on returns without a repaint; any removal repaints, even of
      // an absent layer.
      if(_ccpVisibleLayers.contains(ccpl)) return;
      _ccpVisibleLayers.add(ccpl);
    }
    else{
      _ccpVisibleLayers.remove(ccpl);
    }
    _mapPanel.paintMap();
  }
  
  public List<ComputationPointLayer> getComputationPointLayers(){
    // Returns the live list; changes made by callers change which layers drawComputationPoints
    // draws.
    return _ccpVisibleLayers;
  }
  
}
