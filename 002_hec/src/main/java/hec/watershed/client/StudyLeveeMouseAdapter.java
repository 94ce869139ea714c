package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.model.StreamNode;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class StudyLeveeMouseAdapter extends StudyMouseAdapter
	implements MouseListener, MouseMotionListener {

	private final static int NONE = 0;
	private final static int LEFT = -1;
	private final static int RIGHT = +1;

	Vector _ptVec = new Vector();
	boolean _creatingLevee = false;
	boolean _editingLevee = false;

	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _pt1 = new LocalPt();
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	Levee _leveeData = null;
	StreamElement _stream = null;
	boolean _poppingUp = false;
	boolean _movingStartNode = false;
	boolean _movingEndNode = false;
	double _leveeCoordStart=Double.NEGATIVE_INFINITY;
	double _leveeCoordEnd=Double.NEGATIVE_INFINITY;
	double _leveeStationStart=Double.NEGATIVE_INFINITY;
	double _leveeStationEnd=Double.NEGATIVE_INFINITY;
	int _leveeStreamElemIndexStart=Integer.MIN_VALUE;
	int _leveeStreamElemIndexEnd=Integer.MIN_VALUE;
	int _lastDirection=NONE;

	StreamNode _streamNode = null;
	Vector _streamSegmentList = new Vector();
	boolean _moving = false;


	static int[] _xpt = new int[4];
	static int[] _ypt = new int[4];
	static int[] _xp = new int[4000];
	static int[] _yp = new int[4000];
	private static boolean _debug = false;

	public StudyLeveeMouseAdapter(MapPanel m,
		MapCanvas c) {
		super(m,c);
	}



	public void init() {
		findStudySystemGlyph();
	}

	public void abort() {
		findStudySystemGlyph();
		if (_sysglyph!=null) _sysglyph.clearSelection();
		_creatingLevee=false;
		_editingLevee=false;
		_lastDirection=NONE;
		_leveeData=null;
	}

	protected boolean findStudySystemGlyph() {
		_sysglyph=null;
		_alignglyph = null;

		super.findStudySystemGlyph();
		findStreamAlignmentGlyph();

		if (_sysglyph==null || _alignglyph==null) {
			return false;
		}

		return true;
	}

	public void mouseReleased( MouseEvent e ) {

		if (_creatingLevee) {
			// check to see if new pt is diff than old pt
			if (_pt.equals(_pt0)) {
				_creatingLevee = false;
				_leveeStationStart = Double.NEGATIVE_INFINITY;
				_leveeStationEnd = Double.NEGATIVE_INFINITY;
				_leveeCoordStart = Double.NEGATIVE_INFINITY;
				_leveeCoordEnd = Double.NEGATIVE_INFINITY;
				_moving = false;
				_streamSegmentList.clear();
				_lastDirection = NONE;
				_stream = null;
				_streamNode = null;
				return;
			}

			_pt1.init( e.getX(), e.getY() );
			_stream = _alignglyph.findNearestReach(_pt1);

			_selectedWPt = _mapPanel.scale().lp2wp( _pt1 );
			double station = _stream.getStationByLocation(_selectedWPt);
			double coord = _stream.getCoordByLocation(_selectedWPt);
			_leveeStationEnd = station;
			_leveeCoordEnd = coord;

			// visit each turn (stream) in levee and add it up.
			boolean addSsi = true;
			int streamId = _stream.getIndex();
			for (int i=0; i< _streamSegmentList.size(); i++) {
				StreamSegmentIdentifier ssi = (StreamSegmentIdentifier)
					_streamSegmentList.elementAt(i);

				if (ssi.streamId == streamId) {
					addSsi = false;
					if (ssi.startStation > _leveeStationStart) {
						ssi.startStation = _leveeStationStart;
					}
					ssi.endStation = _leveeStationEnd;
					break;
				}
			}

			if (addSsi) {
				StreamSegmentIdentifier ssi = new StreamSegmentIdentifier(
					_stream.getName(),
					_stream.getIndex(),
					_leveeStationStart,
					_leveeStationEnd );
				if ( ssi.endStation == ssi.startStation ) {
				}
				else {
					if (_debug) {
						System.out.println("added last Stream "+ssi.streamId+
						" startStation="+ssi.startStation+
						" endStation="+ssi.endStation);
					}
					_streamSegmentList.addElement(ssi);
				}
			}

			_leveeStreamElemIndexEnd = _stream.getIndex();

			if ( _lastDirection == NONE )
				_lastDirection = LEFT;

			if (_debug)
			System.out.println( "creating levee bank = " +
				(_lastDirection == LEFT ? "left" : "right"));

			// add Levee Glyph to fluvial system here
			_sysglyph.createLevee(_streamSegmentList,_lastDirection);

			// clean up
			_creatingLevee = false;
			_moving = false;
			_leveeCoordStart=Double.NEGATIVE_INFINITY;
			_leveeCoordEnd=Double.NEGATIVE_INFINITY;
			_leveeStationStart=Double.NEGATIVE_INFINITY;
			_leveeStationEnd=Double.NEGATIVE_INFINITY;
			_leveeStreamElemIndexStart=Integer.MIN_VALUE;
			_leveeStreamElemIndexEnd=Integer.MIN_VALUE;
			_lastDirection = NONE;
			_stream = null;
			_streamNode=null;
			_streamSegmentList.clear();
		}
		else if (!_creatingLevee && e.isControlDown()) {
			// start creating a levee
			if (!findStudySystemGlyph()) return;

			if (!isConfigurationLocked("Cannot Edit Levees")) return;

			_ptVec.removeAllElements();
			_pt0.init(e.getX(),e.getY());
			_stream = _alignglyph.findReach(_pt0);
			if(_stream!=null) {
				_creatingLevee = true;
				_mapPanel.printStatus("Creating Levee on Stream "
					+_stream.getName()	);

				_selectedWPt = _mapPanel.scale().lp2wp( _pt0 );

				double coord=_stream.getCoordByLocation(_selectedWPt);

				_selectedWPt=_stream.getLocationByCoord(coord);
				_pt0=_mapPanel.scale().wp2lp(_selectedWPt);
				_pt.init(_pt0);

				drawPt( _pt, true );

				_moving = false;
				_ptVec.addElement( new LocalPt( _pt ) );
				_leveeCoordStart=coord;
				_leveeStationStart=_stream.getStationByCoord(coord);
				_leveeStreamElemIndexStart=_stream.getIndex();

			}
		}
		else if ( _selectedPt != null ) {

			if (_debug) {
				System.out.println( "movingEndNode="+_movingEndNode
					+" movingStartNode="+_movingStartNode);
			}
			WorldLine line = _leveeData.getLine();
			if (line == null) {
			}
			else {
				StreamAlignmentGlyph alignGlyph = (StreamAlignmentGlyph)
					 _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());

				if (alignGlyph != null) {
					_stream = alignGlyph.findReach(_selectedPt);
					if (_stream != null) {
						double station = _stream.getStationByLocation(_selectedWPt);
						if ( _movingStartNode ) {

						}
						else if ( _movingEndNode ) {

						}
					}
				}
			}
			_mapPanel.viewport().setCursor(getCursor());
			_selectedPt = null;
			_selectedWPt = null;
			_movingStartNode = false;
			_movingEndNode = false;
			_mapPanel.paintMap();
		}
		else if ( !e.isPopupTrigger() && pressedButton3(e) ) {
		}
	}

	public void mousePressed(MouseEvent e) {

		_poppingUp=false;
		if (e.isPopupTrigger() || pressedButton3(e)) {
			if (!findStudySystemGlyph()) return;
			LocalPt pt = new LocalPt(e.getX(),e.getY());
			_poppingUp=true;
			_sysglyph.leveePopupMenu(pt);
		}
		else if (_editingLevee && e.isControlDown() && e.isShiftDown()) {
			// remove pt
			_pt.init( e.getX(), e.getY() );
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x + 5) -
						 _mapPanel.scale().x2e(_pt.x);
			if (_leveeData.getLine().removePt(wpt,tol)) {
				_leveeData.setModified(true);
			}

			_mapPanel.paintMap();
		}
		else if (_editingLevee && e.isControlDown() && _leveeData!=null)  {
			// insert pt
			_pt.init( e.getX(), e.getY() );
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x + 5)
					- _mapPanel.scale().x2e(_pt.x);
			if (_leveeData.getLine().insertPt(wpt,tol) ) {
				_leveeData.setModified(true);
			}

			drawLevee(_leveeData, false);
		}
		else if (_editingLevee && _leveeData!=null && !_leveeData.getFollowsStream()) {

			_pt.init( e.getX(), e.getY() );
			_pt0.init(_pt);

			LocalPt lpt = new LocalPt();
			WorldPt wpt = _leveeData.getReferencePt();

			_mapPanel.scale().wp2lp(wpt, lpt);
			_lrc.init(_pt.x - 8, _pt.y -8, _pt.x + 8, _pt.y + 8);

			if (_lrc.contains(lpt) ) {
				// cursor inside gadget handle ?
				_selectedPt = lpt;
				_selectedWPt=wpt;
			}
			else {
				_movingStartNode = false;
				_movingEndNode = false;

				_lrc.init(_pt.x - 3, _pt.y -3, _pt.x + 3, _pt.y + 3);
				int size=_leveeData.getLine().pts.size();
				for(int i=0; i< size ; i++) {
					wpt=(WorldPt)(_leveeData.getLine().pts.elementAt(i));
					if (wpt!=null) {
						_mapPanel.scale().wp2lp(wpt, lpt);
						if (_lrc.contains(lpt) ) {
							// cursor inside line pt?
							_selectedPt = lpt;
							_selectedWPt = wpt;
							if ( i == 0 )
								_movingStartNode = true;
							else if ( i == size-1 )
								_movingEndNode = true;

							Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
							_mapPanel.viewport().setCursor(cursor);
							break;
						}
					}
				}
			}
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		if ( _creatingLevee && _leveeCoordStart != Double.NEGATIVE_INFINITY ) {
			LocalPt pt = new LocalPt( e.getX(), e.getY() );
			WorldPt wpt = _mapPanel.scale().lp2wp(pt);

			if ( _streamNode != null ) {
				// check new reach
				StreamElement stream = _alignglyph.findNearestReach(pt);

				if (stream != _stream ) {
					if (_debug)
					System.out.println("found new stream "+stream+" old stream "+_stream);
					// check direction
					boolean okToTurn = true;
					double bank = _stream.getLine().getNearestLocationSigned(wpt,new WorldPt());
					if (_debug)
					System.out.println("bank = "+(bank<0?"right":"left")
						+" lastDirection = "+
						(_lastDirection==NONE? "none" :
						(_lastDirection==LEFT ? "left" : "right")));
					if (_lastDirection!=NONE) {
						if (bank<0 && _lastDirection==LEFT) {
							okToTurn=false;
						}
						else if (bank>0 && _lastDirection==RIGHT)  {
							okToTurn=false;
						}
					}
					else {
						_lastDirection = (bank<0 ? RIGHT : LEFT);
					}
					if (okToTurn) {
						double endStation = _stream.getStationByLocation(_streamNode.getLocation());
						if (_debug)
						System.out.println("endstation is "+endStation);

						// visit each turn (stream) in levee and add it up.
						int streamId = _stream.getIndex();
						boolean addSsi = true;
						for (int i=0; i< _streamSegmentList.size(); i++) {
							StreamSegmentIdentifier ssi = (StreamSegmentIdentifier)
								_streamSegmentList.elementAt(i);
							if (ssi.streamId == streamId) {
								addSsi = false;
								if (ssi.startStation > _leveeStationStart) {
									ssi.startStation = _leveeStationStart;
								}
								if (ssi.endStation < endStation) {
									ssi.endStation = endStation;
								}
								break;
							}
						}

						if (addSsi) {
							StreamSegmentIdentifier ssi = new StreamSegmentIdentifier(
								_stream.getName(),
								_stream.getIndex(),
								_leveeStationStart,
								endStation );

							if ( ssi.endStation == ssi.startStation ) {
							}
							else {
								if (_debug)
								System.out.println("added next Stream "+ssi.streamId+
								" startStation="+ssi.startStation+
								" endStation="+ssi.endStation);
								_streamSegmentList.addElement(ssi);
							}
						}
						// update next
						_stream = stream;
						_leveeStationStart = _stream.getStationByLocation(_streamNode.getLocation());
						_leveeCoordStart = _stream.getCoordByLocation(_streamNode.getLocation());
					}
					else {
						if (_debug)
						System.out.println("can't turn wrong way");
					}
				}
				_streamNode=null;
			}

			Graphics g = _mapCanvas.getGraphics();
			g.setXORMode(new Color(255,255,255));
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y );
			if ( !_pt.equals(_pt0) )
				drawPt( _pt, true );
			_moving = true;

			double coord = _stream.getLine().getCoordAtLocation(wpt);
			if ( coord >= _leveeCoordStart  ) {
			    _streamNode=_alignglyph.findUpstreamNode(_stream, pt);
			}
			else {
			 	_streamNode=_alignglyph.findDownstreamNode(_stream, pt);
			}

		    if (_streamNode!=null && _streamNode.getJunction()==null) {
				_streamNode=null;
		    }

		    // snap the current pt to the closest stream location
			pt = _mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
			_pt.init(pt);

			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y );
			if ( !_pt.equals(_pt0) )
				drawPt( _pt, true );

			g.setPaintMode();
			g.dispose();
		}
		else {
			super.mouseMoved(e);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (_selectedPt!=null && _leveeData!=null) {
			// erase old levee
			drawLevee(_leveeData, true);

			/** move to new location **/
			_selectedPt.init( e.getX(), e.getY() );
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);

			// draw levee in new location
			drawLevee(_leveeData, true);
		}
	}

	public void mouseClicked( MouseEvent e )
	{
		if (!_creatingLevee) {
			if (e.getClickCount() == 2) { //double-click
				if (!findStudySystemGlyph()) return;
				_pt.init( e.getX(),e.getY());
				Levee res = _sysglyph.selectLevee(_pt, false, true);
				if (res != null) {
					/** really want to edit **/
					// verify current configuration alt unlocked
					if (!isConfigurationLocked("Cannot Edit Levees")) return;

					// set editing mode
					_editingLevee=true;
				}
				else {
					_editingLevee = false;
				}
				_leveeData = res;
			}
			else if (!_editingLevee ) {
				if (!findStudySystemGlyph()) return;

			    _pt.init( e.getX(), e.getY() );
				// select levee only. Do not edit
				Levee res = _sysglyph.selectLevee(_pt, false, false);
				_editingLevee = false;
				_leveeData = res;

			}
		}
	}

	void drawPt( LocalPt pt, boolean isXOR ) {
		Graphics g = _mapCanvas.getGraphics();
		if (isXOR)
			g.setXORMode(new Color(255,255,255));
		else
			g.setColor(Color.black);
		_xpt[0] = pt.x - 5;
		_ypt[0] = pt.y;
		_xpt[1] = pt.x;
		_ypt[1] = pt.y + 5;
		_xpt[2] = pt.x +5;
		_ypt[2] = pt.y;
		_xpt[3] = pt.x;
		_ypt[3] = pt.y - 5;
		g.fillPolygon( _xpt, _ypt, 4 );
		g.setPaintMode();
		g.dispose();
	}

	void drawLevee(Levee levData, boolean isXOR)
	{
		if (_sysglyph == null || levData == null)
			return;
		Graphics g = _mapCanvas.getGraphics();
		_sysglyph.drawSelectedLevee(g, _mapPanel.scale(),
			levData, isXOR, _editingLevee);
		g.dispose();
	}

}
