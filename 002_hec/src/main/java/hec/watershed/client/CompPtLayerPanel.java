/*
 * Edits a single ComputationPointLayer: its background and foreground colors, its symbol index and
 * size, and two lists, one of computation points and one of child layers. fillPanel copies a layer
 * into the widgets and remembers it in _layer, and savePanel writes the widgets back into that
 * layer or into a given one. The two Edit buttons open mover dialogs that replace a list's model
 * and mark the panel modified; the layer itself changes only when savePanel runs. The candidates
 * for those dialogs come from the list supplied through setComputationPointDataList, so it must be
 * set before either button is used. Color changes are passed to the shared symbol renderer so the
 * symbol choices are drawn in the selected colors.
 */
package hec.watershed.client;

import hec.gfx2d.G2dSymbolRenderer;
import hec.gfx2d.Symbol;
import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog2;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.RmaJSpinner;
import rma.swing.list.RmaListModel;

public class CompPtLayerPanel extends AbstractEditorPanel
{
    private RmaJColorComboBox _backgroundColorCombo;
    private RmaJComboBox _symbolCombo;
    private RmaJSpinner _sizeSpinner;
    private RmaJList _compPtList;
    private JButton _editCompPtButton;
    private RmaJList _childLayersList;
    private JButton _editChildLayersButton;
    /**
     * Null until fillPanel or savePanel sets it; while it is null, deleteAction does nothing.
     */
    private ComputationPointLayer _layer;
    private CommonDataList _cplDataList;
    private CompPtLayerEditor _parent;
    /**
     * Shared by the symbol combo; the two color listeners keep its colors matched to the combos.
     */
    private G2dSymbolRenderer _symbolRenderer;
    private RmaJColorComboBox _foregroundColorCombo;
    /** Creates a new instance of CompPtLayerPanel */
        public CompPtLayerPanel(CompPtLayerEditor parent)
    {
        super(new GridBagLayout());
        _parent = parent;
        buildControls();
        addListeners();
        // Adds 15 pixels to the symbol combo's current height, so a combo 20 pixels high becomes
        // 35.
        _symbolCombo.setSize(_symbolCombo.getWidth(),_symbolCombo.getHeight() + 15);
    }

    /**
     * Lays out two bordered sub-panels in this panel's grid. The drawing properties sit in row 0
     * with weighty 0.01, and the lists sit in row 1 with weighty 1.0, so almost all extra height
     * goes to the lists. A single GridBagConstraints object is reused throughout, so every field a
     * later component depends on is set again before each add.
     */
    protected void buildControls()
        {
                JPanel drawPropPanel = new JPanel(new GridBagLayout());
                drawPropPanel.setBorder(BorderFactory.createTitledBorder(""));
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx=0;
                gbc.gridy=0;
                gbc.weightx=1.0;
                gbc.weighty=0.01;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.HORIZONTAL;
                gbc.insets= RmaInsets.INSETS5505;
                add(drawPropPanel,gbc);

                JLabel label = new JLabel("Background Color:");
                gbc.gridx=0;
                gbc.gridy=0;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(label, gbc);

                _backgroundColorCombo = new RmaJColorComboBox();
                _backgroundColorCombo.setModifiable(true);
                label.setLabelFor(_backgroundColorCombo);
                gbc.gridx=1;
                gbc.gridy=0;
                gbc.weightx=1.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.HORIZONTAL;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(_backgroundColorCombo, gbc);

                label = new JLabel("Foreground Color:");
                gbc.gridx=0;
                gbc.gridy=1;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(label, gbc);

                _foregroundColorCombo = new RmaJColorComboBox();
                _foregroundColorCombo.setModifiable(true);
                label.setLabelFor(_foregroundColorCombo);
                gbc.gridx=1;
                gbc.gridy=1;
                gbc.weightx=1.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.HORIZONTAL;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(_foregroundColorCombo, gbc);

                label = new JLabel("Symbol:");
                gbc.gridx=0;
                gbc.gridy=2;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(label, gbc);

                _symbolCombo = new RmaJComboBox();
                // The items are the Integers 0 through numSymbols()-1, so each item equals its own
                // index. savePanel depends on this by storing getSelectedIndex as the symbol
                // number, and fillPanel selects by that same Integer value.
                Integer[] symbolTypes = new Integer[Symbol.numSymbols()];
                for (int i=0; i<Symbol.numSymbols(); i++)
                    symbolTypes[i] = new Integer(i);
                DefaultComboBoxModel comboModel = new DefaultComboBoxModel(symbolTypes);
                _symbolCombo.setModel(comboModel);
                // Created with whatever colors the combos hold at startup; after that, the item
                // listeners keep it updated.
                _symbolRenderer = new G2dSymbolRenderer(_foregroundColorCombo.getSelectedColor(), _backgroundColorCombo.getSelectedColor());
                _symbolCombo.setRenderer(_symbolRenderer);
                label.setLabelFor(_symbolCombo);
                _symbolCombo.setModifiable(true);
                gbc.gridx=1;
                gbc.gridy=2;
                gbc.weightx=1.0;
                gbc.weighty=0.5;
                gbc.ipady=5;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.HORIZONTAL;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(_symbolCombo, gbc);

                label = new JLabel("Symbol Size:");
                gbc.gridx=0;
                gbc.gridy=3;
                gbc.weightx=0.0;
                gbc.weighty=0;
                // The ipady of 5 was meant only for the symbol combo, so it is reset here;
                // otherwise every later component would get the extra padding too.
                gbc.ipady=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(label, gbc);

                // Starts at 5, steps by 1, and is limited to the range 4 to 25.
                _sizeSpinner = new RmaJSpinner(new SpinnerNumberModel(5,4,25,1));
                label.setLabelFor(_sizeSpinner);
                gbc.gridx=1;
                gbc.gridy=3;
                gbc.weightx=1.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.HORIZONTAL;
                gbc.insets=RmaInsets.INSETS5505;
                drawPropPanel.add(_sizeSpinner, gbc);

                JPanel panel2 = new JPanel(new GridBagLayout());
                panel2.setBorder(BorderFactory.createTitledBorder(""));
                gbc.gridx=0;
                gbc.gridy=1;
                gbc.weightx=1.0;
                gbc.weighty=1.0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.BOTH;
                gbc.insets=RmaInsets.INSETS5505;
                add(panel2,gbc);

                label = new JLabel("Computation Points:");
                gbc.gridx=0;
                gbc.gridy=0;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(label, gbc);

                _compPtList = new RmaJList(new RmaListModel(true));
                gbc.gridx=1;
                gbc.gridy=0;
                gbc.weightx=1.0;
                gbc.weighty=1.0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.BOTH;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(new JScrollPane(_compPtList), gbc);

                // While the parent editor is not editable, this override ignores requests to
                // enable the button, so fillPanel cannot turn it on in read-only mode. Requests to
                // disable always pass through.
                _editCompPtButton = new RmaJButton("Edit")
                {
                    public void setEnabled(boolean enabled)
                    {
                        if (enabled && !_parent.isEditable())
                            return;
                        super.setEnabled(enabled);
                    }
                };
                gbc.gridx=2;
                gbc.gridy=0;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(_editCompPtButton, gbc);

                label = new JLabel("Child Layers:");
                gbc.gridx=0;
                gbc.gridy=1;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(label, gbc);

                _childLayersList = new RmaJList(new RmaListModel(true));
                gbc.gridx=1;
                gbc.gridy=1;
                gbc.weightx=1.0;
                gbc.weighty=.5;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.BOTH;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(new JScrollPane(_childLayersList),gbc);

                _editChildLayersButton = new RmaJButton("Edit")
                {
                    public void setEnabled(boolean enabled)
                    {
                        if (enabled && !_parent.isEditable())
                            return;
                        super.setEnabled(enabled);
                    }
                };
                gbc.gridx=2;
                gbc.gridy=1;
                gbc.weightx=0.0;
                gbc.weighty=0;
                gbc.anchor=gbc.NORTHWEST;
                gbc.fill=gbc.NONE;
                gbc.insets=RmaInsets.INSETS5505;
                panel2.add(_editChildLayersButton, gbc);

                // The panel starts disabled; fillPanel enables it once a layer is shown and the
                // parent is editable.
                setEnabled(false);
        }

    protected void addListeners()
    {
        _editCompPtButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editCompPtsAction();
            }
        });
        _editChildLayersButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editChildLayersAction();
            }
        });
        // When a combo's selection changes, a DESELECTED event fires for the old item and a
        // SELECTED event for the new one. Only the selection event carries the new color, so the
        // deselection is ignored.
        _backgroundColorCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == e.DESELECTED)
                    return;

                Color clr = _backgroundColorCombo.getSelectedColor();
                _symbolRenderer.setBackgroundColor(clr);
            }
        });
        _foregroundColorCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == e.DESELECTED)
                    return;

                Color clr = _foregroundColorCombo.getSelectedColor();
                _symbolRenderer.setForegroundColor(clr);
            }
        });
    }

    /**
     * Offers every layer in _cplDataList except the one being edited and any default layer, so a
     * layer cannot choose itself or a default layer as a child. The current list contents are
     * preselected. Canceling leaves the list unchanged; otherwise the returned selection becomes a
     * new model.
     */
    protected void editChildLayersAction()
    {
        // the current child layers
        RmaListModel model = (RmaListModel)_childLayersList.getModel();
        List selected = model.getList();
        List available = new ArrayList();
        // build list of available "other" objects
        DataStruct[] objs = _cplDataList.getObjectArray();
        for (int i=0; i<objs.length; i++)
        {
            ComputationPointLayer cpl = (ComputationPointLayer)objs[i];
            if (cpl == _layer || cpl.isDefaultLayer())
                continue;

            available.add(objs[i]);
        }
        MoverDialog2<ComputationPointLayer> mover = new MoverDialog2<ComputationPointLayer>(_parent, true);
        mover.setDescVisible(false);
        mover.setTitle("Select Computation Point Layers");
        mover.setData(available,selected);
        mover.setVisible(true);
        if (mover.isCanceled())
            return;        
        selected = mover.getSelectedObjectsList();
        RmaListModel newModel = new RmaListModel(true, selected);
        _childLayersList.setModel(newModel);

        setModified(true);
    }

    protected void editCompPtsAction()
    {
        RmaListModel model = (RmaListModel)_compPtList.getModel();
        List selected = model.getList();
        List available = new ArrayList();
        // all computation points
        DataStruct[] objs = _cplDataList.getCommonDataListContainer().getCommonDataList(ComputationPoint.class.getName()).getObjectArray();
        for (int i=0; i<objs.length; i++)
        {
            available.add(objs[i]);
        }
        MoverDialog2<ComputationPoint> mover = new MoverDialog2<ComputationPoint>(_parent, true);
        mover.setDescVisible(false);
        mover.setTitle("Select Computation Points");
        mover.setData(available,selected);
        mover.setVisible(true);
        if (mover.isCanceled())
            return;
        selected = mover.getSelectedObjectsList();
        RmaListModel newModel = new RmaListModel(true, selected);
        _compPtList.setModel(newModel);

        setModified(true);
    }

    /**
     * Anything that is not a ComputationPointLayer, null included, disables the panel and returns,
     * leaving _layer and the widgets unchanged. A valid layer enables the panel only if the parent
     * is editable.
     */
    public void fillPanel(NamedType dobj)
    {
        // must have something selected
        if (!(dobj instanceof ComputationPointLayer))
        {
            setEnabled(false);
            return;
        }
        if (_parent.isEditable())
            setEnabled(true);

        _layer = (ComputationPointLayer)dobj;
        // background color
        Color bgclr = _layer.getBackgroundColor();
        _backgroundColorCombo.setSelectedColor(bgclr);
        // foreground color
        Color fgclr = _layer.getForegroundColor();
        _foregroundColorCombo.setSelectedColor(fgclr);
        // symbol
        int symbolNum = _layer.getSymbolNum();
        // The int is autoboxed to an Integer, which matches the combo's Integer items.
        _symbolCombo.setSelectedItem(symbolNum);
        // symbol size
        int size = _layer.getSymbolSize();
        _sizeSpinner.setValue(size);
        // comp pts
        List<ComputationPoint> compPts = _layer.getCompPts();
        RmaListModel newModel = new RmaListModel(true, compPts);
        _compPtList.setModel(newModel);
        // sub layers
        List<ComputationPointLayer> layers = _layer.getSubLayers();
        newModel = new RmaListModel(true, layers);
        _childLayersList.setModel(newModel);

        // For a default layer both Edit buttons are disabled, so its point and child lists cannot
        // be changed here.
        _editChildLayersButton.setEnabled(!_layer.isDefaultLayer());
        _editCompPtButton.setEnabled(!_layer.isDefaultLayer());

        // Loading a layer into the widgets is not a user edit, so the panel is marked clean.
        setModified(false);
    }

    @Override
    public String getTabname()
    {
            return "Layers";
    }

    /**
     * If a non-null object other than _layer is passed, it becomes the target. If null is passed,
     * the widgets are written into _layer, which must already be set. Both lists are copied item
     * by item into new ArrayLists before they are stored in the layer. The layer is then flagged
     * modified, the panel is marked clean, and the method always returns true.
     */
    public boolean savePanel(NamedType dobj)
    {
        if(dobj!=null && dobj!=_layer)
            _layer = (ComputationPointLayer)dobj;

        _layer.setBackgroundColor(_backgroundColorCombo.getSelectedColor());

        _layer.setForegroundColor(_foregroundColorCombo.getSelectedColor());

        _layer.setSymbolNum(_symbolCombo.getSelectedIndex());

        // The spinner's model was built from int values, so its value is an Integer.
        _layer.setSymbolSize((Integer)_sizeSpinner.getValue());

        RmaListModel model = (RmaListModel)_compPtList.getModel();
        List<ComputationPoint> ccps = new ArrayList<ComputationPoint>(model.getSize());
        for (int i=0; i<model.getSize(); i++)
            ccps.add((ComputationPoint)model.get(i));
        _layer.setCompPts(ccps);

        model = (RmaListModel)_childLayersList.getModel();
        List<ComputationPointLayer> layers = new ArrayList<ComputationPointLayer>(model.getSize());
        for (int i=0; i<model.getSize(); i++)
            layers.add((ComputationPointLayer)model.get(i));
        _layer.setSubLayers(layers);

        _layer.setModified(true);
        setModified(false);
        return true;
    }
    public void setComputationPointDataList(CommonDataList cplDataList)
    {
        _cplDataList = cplDataList;
    }
    /**
     * Asks for confirmation, then removes the layer by id from the data list the layer itself
     * belongs to. The selector item is removed and the panel marked modified only if that removal
     * succeeds; a No answer or a failed removal changes nothing.
     */
    public void deleteAction()
    {
        if (_layer == null)
            return;

        int opt = JOptionPane.showConfirmDialog(
            _parent,
            "<html>Confirm Deletion of Computation Point Layer <b>"
            + _layer.getName() + "<br>.",
            "Confirm Delete",
            JOptionPane.YES_NO_OPTION
            );

        if (opt == JOptionPane.YES_OPTION)
        {
            if (_layer.getDataList().removeObject(_layer.getId()))
            {
                _parent.getSelectorPanel().removeSelectionItem(_layer);
                setModified(true);
            }
        }
    }
}
