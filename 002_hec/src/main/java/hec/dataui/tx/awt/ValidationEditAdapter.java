package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.gfx2d.G2dEditAdapter;
import hec.gfx2d.G2dEditComponent;
import hec.gfx2d.G2dGlyph;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Class for managing the details of what is selected, and related events from the UI.
 *
 */
@SuppressWarnings({"rawtypes","unused"})
public class ValidationEditAdapter extends G2dEditAdapter {
	/**
	 * g2dComponent containing the glyphs
	 */
	G2dEditComponent eComp = null;
	/**
	 * verify time series being used for this edit.
	 */
	VerifyTimeSeriesGlyph _glyph = null;
	
	// Scratch list, rebuilt on every findGlyph call.
	Vector _editableGlyphs = new Vector();
	
	public ValidationEditAdapter(G2dEditComponent c, JPanel comp) {
		super(c, comp);	
		eComp=c;
	}
	
	/**
	 * Respond to the event by forwarding the request to the appropriate glyph
	 * and repaint.
	 * @param e The MouseEvent.
	 */
	 @Override
	 public void mouseClicked(MouseEvent e) {
		 if(pressedButton1(e) ) {
			 LocalPt pt = new LocalPt(e.getX(), e.getY());
			 // findGlyph replaces _glyph with the first VerifyTimeSeriesGlyph. The click is
			 // ignored when there is none.
			 if(findGlyph(pt)==false)return;
			 if(_glyph==null)return;
			 int modifiers = e.getModifiers();
			 _glyph.selectPt(pt, modifiers);
	      }	    	
	 }
	   
	 /**
	  * Respond to the event by forwarding the request to the appropriate glyph
	  * and repaint.
	  * @param e The MouseEvent.
	  */
	 @Override
	 public void mouseReleased(MouseEvent e) {
		 // Popup trigger timing differs by platform, so button 3 is also accepted on release. The
		 // glyph from the last press or click is used without searching again.
		 if(e.isPopupTrigger() || pressedButton3(e)) {
			 LocalPt pt = new LocalPt(e.getX(), e.getY());
			 if(_glyph==null)return;
			 _glyph.objectEditPopupMenu(pt, e.getModifiers());
		 }	    	
	 }
	
	   
	   /**
	    * Respond to the event by forwarding the request to the appropriate glyph
	    * and repaint.
	    * @param e The MouseEvent.
	    */
	@Override
	public void mousePressed(MouseEvent e) {
		 if(pressedButton1(e) ) {
			 LocalPt pt = new LocalPt(e.getX(), e.getY());
			 if(eComp != null) {
				 int modifiers = e.getModifiers();
				 Vector glyphVec=eComp.getGlyphVector();
				 int nglyphs=glyphVec.size();
				 // Every VerifyTimeSeriesGlyph receives the press, and _glyph ends as the last
				 // one, whereas findGlyph picks the first.
				 for(int i=0; i<nglyphs ; i++){
					 G2dGlyph g=(G2dGlyph) glyphVec.elementAt(i);
					 if(g instanceof VerifyTimeSeriesGlyph){
						 ((VerifyTimeSeriesGlyph) g).mousePressed(pt, modifiers);
						 _glyph= (VerifyTimeSeriesGlyph) g;
					 } 
				 }
			 }
			 // The double-click steps run after the press has already been forwarded above.
			 if(e.getClickCount()==2){
				 if(_glyph==null)return;
				 if(eComp != null) {
					 _glyph.action_provideEstimate();
					 _glyph.selectEstimateLine();
					 _glyph.movePt(pt);
				 }
			 }
		 }	    	
	 }


	/**
	 * Respond to the event by forwarding the request to the appropriate glyph
	 * and repaint.
	 * @param e The MouseEvent.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {  
		// Drags do nothing until a press or click has chosen a glyph.
		if(_glyph == null)
			return;
		if(pressedButton1(e)) {
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			if(eComp != null){
				_glyph.movePt(pt);
			}
		}
	}

	/*
	 * ignore
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	}		
	
	// Returns false, leaving _glyph unchanged, when there is no component or no editable glyph.
	boolean findGlyph(LocalPt pt){
		 if(eComp == null)return false;
		 Vector glyphVec=eComp.getGlyphVector();
		 int nglyphs=glyphVec.size();
		 _editableGlyphs.removeAllElements();
		 for(int i=0; i<nglyphs ; i++){
			 G2dGlyph g=(G2dGlyph) glyphVec.elementAt(i);
			 if(g instanceof VerifyTimeSeriesGlyph){
				 _editableGlyphs.add(g);
			 }
		}
		 
		if ((_editableGlyphs == null || _editableGlyphs.size()<1) ) return false; 
	    nglyphs=_editableGlyphs.size();
		// the first editable glyph becomes the selected one
		_glyph = (VerifyTimeSeriesGlyph) _editableGlyphs.elementAt(0);
		return true;
	}

}
