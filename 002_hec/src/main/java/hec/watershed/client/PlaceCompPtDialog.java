/*
 * Extends the new computation point dialog with a combo box that asks where the new point should
 * go relative to a stream junction. setJunction fills the combo box, and getSelectedObject turns
 * the user's choice back into the junction, a stream, or null. The extra panel is added at column
 * 1, row 5 of the inherited content pane's grid.
 */
package hec.watershed.client;

import hec.model.StreamElement;
import hec.model.StreamJunction;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class PlaceCompPtDialog extends NewCompPtDialog {

    private static final String NONE_OF_THE_ABOVE = "None of the above";
    private static final String AT_THE_JUNCTION = "At the Stream Junction";
    private RmaJComboBox _locationCombo;
    private StreamJunction _junction;
    private JPanel _locationPanel;


    public PlaceCompPtDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    protected void buildControls()
    {
        super.buildControls();
        setTitle("Name new Computation Point");

        _locationPanel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel("Select the placement of the Computation Point:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 0, 0, 5);
        _locationPanel.add(label, gbc);

        // Filled later by setJunction; it holds no items until then.
        _locationCombo = new RmaJComboBox();
        _locationCombo.setToolTipText(null);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 0, 0, 5);
        _locationPanel.add(_locationCombo, gbc);


        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        getContentPane().add(_locationPanel, gbc);

        pack();
        setLocation();
    }



    /**
     * Lists, in order, the junction choice, each inflowing stream, each outflowing stream not
     * already listed, and a none choice. A null junction gives an empty list.
     */
    public void setJunction(StreamJunction junction) {
        _junction = junction;
        if (junction == null) {
            _locationCombo.setModel(new RmaListModel(true));
            return;
        }

        RmaListModel model = new RmaListModel(false);
        model.addElement(AT_THE_JUNCTION);
        Vector streams = new Vector();
        int cnt = junction.getInflowingStreams(streams);
        for (int i = 0; i < streams.size(); i++) {
            model.addElement(streams.get(i));
        }

        streams.clear();
        cnt = junction.getOutflowingStreams(streams);
        for (int i = 0; i < streams.size(); i++) {
            Object obj = streams.get(i);
            // A stream that is both inflowing and outflowing is listed only once.
            if (!model.contains(obj))
                model.addElement(obj);
        }

        model.addElement(NONE_OF_THE_ABOVE);
        _locationCombo.setModel(model);

    }

    /**
     * A selected stream is returned as is, and the junction choice returns the stored junction.
     * The none choice, an empty selection or any other item gives null.
     */
    public Object getSelectedObject() {
        Object obj = _locationCombo.getSelectedItem();
        if (obj instanceof StreamElement) {
            return obj;
        }
        if (AT_THE_JUNCTION.equals(obj)) {
            return _junction;
        }
        return null;
    }
}
