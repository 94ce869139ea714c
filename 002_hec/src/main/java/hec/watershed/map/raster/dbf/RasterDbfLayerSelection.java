/*
 * Builds the layer-selection panel for a raster DBF glyph and adds a color contour panel that
 * draws the scale from the glyph's elevation data record. Each refresh pushes the current record
 * into that panel again and repaints it. The options dialog is created the first time it is needed
 * and reused after that, with its data record updated on each show.
 */
package hec.watershed.map.raster.dbf;

import hec.map.ColorContourJPanel;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class RasterDbfLayerSelection extends JLayerSelection {
    ElevationGlyphOptionJDlg _dialog = null;  
    ColorContourJPanel _ccPanel = null;
    
    public RasterDbfLayerSelection(JLayerSelectionParent parent, 
                JFrame parentFrame,  MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph);
        
        _ccPanel = new ColorContourJPanel();
        if (glyph.getDataRecord() != null) {
            _ccPanel.setDataRecord(
                (ElevationGlyphDataRecord) glyph.getDataRecord());            
        }
        _extraPanel.add(_ccPanel, BorderLayout.WEST);
        
        addOptionsPopupMenu();
        
        refresh();
    }
    
    @Override
    protected boolean allowScaleAdjustment() { 
        return true; 
    }
    
    @Override
    public boolean hasOptionDialog() { 
        return true; 
    }
    
    @Override
    public void refresh() {
        super.refresh();
        
        // This check skips the panel when refresh runs before the constructor has assigned
        // _ccPanel, as can happen with an overridden method called during superclass construction.
        if (_ccPanel != null) {
            _ccPanel.setDataRecord(
                (ElevationGlyphDataRecord) _glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }
    
    /**
     * Opens options only when the glyph has an elevation record whose getSet flag is true and the
     * glyph is a RasterDbfGlyph. The first call creates the non-modal dialog, and later calls give
     * it the current record. refresh runs whenever the glyph-record check is reached, even when no
     * dialog is shown.
     */
    @Override
    public void showOptionDialog() {
        // check to see if the glyph is initialized.
        if((_glyph.getDataRecord() != null) &&	
            (((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet())) {
        
            if(!(_glyph instanceof RasterDbfGlyph)) { return; }

            if(_dialog == null) {
                _dialog = 
                    new ElevationGlyphOptionJDlg(_parentFrame, false, 
                    _mapPanel, (RasterDbfGlyph)_glyph, 
                    (ElevationGlyphDataRecord)getDataRecord(), this);
            } else {
                _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)getDataRecord());
            }
            _dialog.setVisible(true);
        }
        refresh();
    }
    @Override
    public void closeOptionDialog() {
        if(_dialog != null) {
            _dialog.setVisible(false);
        }
    }
}
