/*
 * Builds a map-layer legend panel whose list shows either one swatch for the layer's default
 * color, or the chosen field's header followed by one colored swatch per distinct field value in
 * natural sort order. Swatches are 14x14 black-bordered squares generated on demand and cached by
 * color, with icons cached by image; both caches are emptied after each list build. The options
 * dialog opens a point, line or polygon properties editor on a working copy of the data, then
 * rebuilds the list. A popup action shows an attributes table of the glyph's shapes.
 */
package hec.map.aishape;

import hec.appInterface.AppDaddy;
import hec.lang.Logger;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionAction;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.aishape.ui.AiShapeLinePropertiesDialog;
import hec.map.aishape.ui.AiShapePointPropertiesDialog;
import hec.map.aishape.ui.AiShapePolygonPropertiesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.NaturalOrderComparator;
import rma.util.RMASort;

/**
 * Layer selection management panel class.
 */
public class AiShapeLayerSelection extends JLayerSelection {

    /**
     * Legend list; fillList does nothing while this is null, which covers any refresh or
     * setDataRecord call made before the constructor assigns it.
     */
    RmaJList _list;

    /**
     * Color-to-swatch cache, so a color repeated within one list build reuses one image; cleared
     * at the end of fillList.
     */
    private Map _color2ImageMap = new HashMap();
    /**
     * Image-to-unlabelled-icon cache used only by getColorImageIcon; cleared together with the
     * color cache.
     */
    private Map _imageToImageIconMap = new HashMap();


    /**
     * Last dialog opened by showOptionDialog, kept so closeOptionDialog can hide it; null until
     * the first open.
     */
    JDialog _optionsDialog = null;

    public AiShapeLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super( parent, parentFrame, mapPanel, glyph);
        // The list and its renderer must exist before fillList, which otherwise skips all work.
        _list = new RmaJList();
        _list.setCellRenderer(new AiShapeListCellRenderer());

        
        fillList();
        _extraPanel.add(_list, BorderLayout.WEST);

        _extraPanel.revalidate();
        
        addOptionsPopupMenu();
        // refresh calls fillList again, so the list is built twice during construction.
        refresh();
    }
    
    @Override
    protected void addActionsToPopup(JPopupMenu popupMenu){
        super.addActionsToPopup(_popupMenu);
        // The action is bound to this selection so that, when triggered, it can reach the glyph
        // and its map.
        AiShapeLayerSelection.AttributesAction aa = new AiShapeLayerSelection.AttributesAction();
        aa.setJLayerSelection(this);
        popupMenu.add(aa);
    }

    /**
     * Overridden - we allow scale adjustment
     */
    @Override
   protected boolean allowScaleAdjustment() {
      return true;
   }
    
    @Override
    public void refresh(){
        super.refresh();
        // Rebuilds the legend after the superclass refresh so it reflects the current data record.
        fillList();
    }
    
    private void fillList() {

        if (_list != null) {
            String fieldType = null;
            AiShapeGlyph aiGlyph = (AiShapeGlyph)_glyph;
            AiShapeGlyphDataRecord data = (AiShapeGlyphDataRecord) getDataRecord();
            Vector fieldDescriptors = aiGlyph.getFieldDescriptors();
            RmaListModel model = new RmaListModel(false);
            // Default-color mode gives two rows: a text label and one swatch whose own label is
            // empty.
            if (data.drawUsingDefaultColor()) {
                Image img = makeImage(data.getDefaultColor());
                ColorImageIcon imgicon = getColorImageIcon(img);
                model.addElement("Default Color");
                model.addElement(imgicon);
            } else {
                
                // If this index is past the descriptor list, the header row is left out but value
                // rows are still built with the same index.
                int fieldIdx = data.getFieldIndex();
                if(fieldIdx<fieldDescriptors.size()){
                    AiShapeFieldDescriptor fld = (AiShapeFieldDescriptor)fieldDescriptors.elementAt(fieldIdx);

                    // The header is a plain object, so the renderer's default path draws it
                    // without an icon.
                    model.addElement(fld._value);
                }
                
                
                List attributeList = aiGlyph.getAttributeVector();
                HashSet fields = new HashSet();
                List fieldValues = new ArrayList(attributeList.size());
                List tempAttributeList = new ArrayList(attributeList.size());
                // Keeps only attributes that have a field at the index, with their values in a
                // parallel list for sorting.
                for(int i=0;i<attributeList.size();i++){
                    Attribute attrib = (Attribute)attributeList.get(i);
                    Field f = attrib.getField(fieldIdx);
                    if(f!=null){
                        fieldValues.add(f.getValue());
                        tempAttributeList.add(attrib);
                    }
                }
                // Sort:
                NaturalOrderComparator comparitor = new NaturalOrderComparator();
                // Natural-order sorting puts, e.g., "Zone 2" before "Zone 10"; the attribute list
                // is passed as the second list and used afterwards in place of the original.
                RMASort.mergeSort(comparitor, fieldValues, tempAttributeList);
                attributeList = tempAttributeList;

                // Only the first attribute for each field gets a row; the duplicate check compares
                // the Field objects themselves, so merging of equal values depends on Field's
                // equality.
                for(int i=0;i<attributeList.size();i++){
                    //fields is a list of distinguishing field values that have already been added to model. 
                    Attribute attrib = (Attribute)attributeList.get(i);
                    if(attrib!=null){
                        Object field = attrib.getField(fieldIdx);
                        if(!fields.contains(field)){
                            // The swatch color comes from the data record's drawing attribute for
                            // this field, and the field becomes the icon's label through toString.
                            ShapeDrawingAttribute attr = data.getDrawingAttribute(field);
                            Color c = attr.getColor();
                            Image img = makeImage(c);
                            ColorImageIcon imgicon = new ColorImageIcon(img,field);
                            model.addElement(imgicon);
                            fields.add(field);
                        }
                        
                    }
                }
            }

            _list.setModel(model);

            // Clearing here means the caches only share images and icons within a single build,
            // not across builds.
            _color2ImageMap.clear();
            _imageToImageIconMap.clear();
        }

    }

    @Override
    public boolean hasOptionDialog() {
        return true;
    }

    @Override
    public void showOptionDialog() {
        // Other glyph types get no dialog and no refresh.
        if(!(_glyph instanceof AiShapeGlyph)){
            return;
        }

        AiShapeGlyph glyph = (AiShapeGlyph)_glyph;
        // Dialogs edit the working copy rather than the record from getDataRecord.
        AiShapeGlyphDataRecord data = (AiShapeGlyphDataRecord) _copyOfData;
        if(Logger.canDebug("maps")){
            
        }

        // map type 1 is drawn as points, 3 and 13 as lines, everything else as polygons
        if(glyph.getMapType()==1){

            AiShapePointPropertiesDialog dlg = new AiShapePointPropertiesDialog(_parentFrame, false, "Edit Point Properties");
            // Each branch stores its dialog for closeOptionDialog and hands it this selection.
            _optionsDialog = dlg;
            dlg.setData(data, (AiShapeMap) (_glyph.getMap()));
            dlg.setLayerSelection(this);
            dlg.setSize(300, 450);
            dlg.setLocationRelativeTo(_parentFrame);
            dlg.setVisible(true);
        }else if(glyph.getMapType()==3 || glyph.getMapType()==13){
            AiShapeLinePropertiesDialog dlg = new AiShapeLinePropertiesDialog(_parentFrame, false, "Edit Line Properties");
            _optionsDialog = dlg;
            dlg.setData(data, (AiShapeMap) (_glyph.getMap()));
            dlg.setLayerSelection(this);
            dlg.setSize(300, 450);
            dlg.setLocationRelativeTo(_parentFrame);
            dlg.setVisible(true);

        }else{
            AiShapePolygonPropertiesDialog dlg = new AiShapePolygonPropertiesDialog(_parentFrame, false, "Edit Polygon Properties");
            _optionsDialog = dlg;
            dlg.setData(data, (AiShapeMap) (_glyph.getMap()));
            dlg.setLayerSelection(this);
            // The polygon editor gets a taller window than the point and line editors.
            dlg.setSize(300, 600);
            dlg.setLocationRelativeTo(_parentFrame);
            dlg.setVisible(true);
        }
        // Rebuilds the legend once the chosen dialog has been shown.
        refresh();
    }

    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
        // The list is rebuilt before the parent is told this node changed, so the parent sees the
        // new legend.
        fillList();
        _parent.nodeChanged(this);
    }

    @Override
    public void closeOptionDialog() {
        if (_optionsDialog != null) {
            // Only hides the dialog; the reference is kept until the next open replaces it.
            _optionsDialog.setVisible(false);
        }
    }

    
    /**
     * A renderer for the JList.
     */
    public class AiShapeListCellRenderer extends DefaultListCellRenderer {

        /**
         * Same as super class, except that the ColorImageIcon's text is not prefaced with the
         * ImageIcon's filename, which is the default behavior.  Instead, just the icon's value is written
         * in the list.
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Icon rows are styled here by hand; any other value goes to the default renderer
            // below.
            setComponentOrientation(list.getComponentOrientation());

            if (value instanceof ColorImageIcon) {
                ColorImageIcon cii = (ColorImageIcon) value;
                setIcon(cii);
                // Text is the icon's label rather than ImageIcon's description.
                setText(cii.toString());

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                setEnabled(list.isEnabled());
                setFont(list.getFont());
                // Focused cells use the look-and-feel focus border; others use the inherited
                // no-focus border.
                setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

                return this;
            } else {
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }
    }

    /**
     * Fills a 14x14 pixel array with the color, draws a one-pixel black border and caches the
     * image by color, so equal colors share one image.
     */
    Image makeImage(Color clr) {
        Image img = (Image) _color2ImageMap.get(clr);
        if (img != null) {
            return img;
        }
        int w = 14, h = 14; // pixel width and height of image

        int myClr = clr.getRGB();
        int[] pix = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = myClr;
        }
        // Start of the bottom row: 196 pixels minus 14 gives index 182.
        int lastrow = pix.length - w;
        int blk = java.awt.Color.black.getRGB();

        // make a black border
        for (int i = 0; i < w; i++) { //for i=0 thru w
            pix[i] = blk;
            pix[i + lastrow] = blk;
        }
        // Steps i through row starts 0, 14, ..., 168; i is the left edge and i+13 the right edge,
        // while the bottom row is already black.
        for (int i = 0; i < pix.length - w; i += w) {
            pix[i] = blk;
            pix[i + w - 1] = blk;
        }

        // Offset 0 and scan width w read the array row by row.
        MemoryImageSource mis = new MemoryImageSource(w, h, pix, 0, w);

        img =
                java.awt.Toolkit.getDefaultToolkit().createImage(mis);
        _color2ImageMap.put(clr, img);
        return img;
    }

    /**
     * Returns one shared unlabelled icon per image, used for the default-color swatch.
     */
    protected ColorImageIcon getColorImageIcon(Image img) {
        ColorImageIcon cii = (ColorImageIcon) _imageToImageIconMap.get(img);
        if (cii == null) {
            cii = new ColorImageIcon(img);
            _imageToImageIconMap.put(img, cii);
        }

        return cii;
    }

    public class ColorImageIcon extends ImageIcon {
        
        /**
         * Label shown in the list; toString delegates to it.
         */
        Object value;
        
        public ColorImageIcon(Image img,Object o){
            super(img);
            value = o;
        }
        
        public ColorImageIcon(Image img){
            super(img);
            // An empty label makes the default-color swatch render with no text.
            value = "";
        }
        
        @Override
        public String toString(){
            return value.toString();
        }
    }
    
    /**
     * Opens an attributes table for the bound selection's glyph; setJLayerSelection must be called
     * before the action fires.
     */
    public static class AttributesAction extends javax.swing.AbstractAction implements LayerSelectionAction{
        private JLayerSelection _selection;
        private ShapeQueryDialog _dialog;
            
        public AttributesAction(){            
            super("Attributes Table...");
        }
        public void actionPerformed(ActionEvent e){
            // The dialog is created on first use and reused by later triggers of the same action.
            if(_dialog==null){
                _dialog = new ShapeQueryDialog((java.awt.Frame)AppDaddy.getFrame(),false);
            }
            AiShapeGlyph glyph = (AiShapeGlyph)_selection.getGlyph();
            AiShapeMap map = (AiShapeMap)glyph.getMap();
            List<AiShapeObject> shapes = map.getShapes();
            // Each trigger resets the dialog to this one glyph and adds the shapes of its map.
            _dialog.setGlyphs(new AiShapeGlyph[]{glyph});
            _dialog.addShapes(glyph, shapes);
            if(!_dialog.isVisible()){
                _dialog.setVisible(true);
            }
        }
        public void setJLayerSelection(JLayerSelection selection){
            _selection = selection;
        }
        public LayerSelectionAction clone(){
            try{
                // Object cloning copies the fields, so a clone shares the selection and dialog;
                // the fallback returns a fresh action that has neither.
                return (LayerSelectionAction)super.clone();
            }catch(CloneNotSupportedException cne){
               return new AttributesAction();
            }
        }
        
    }
}
