/*
 * Shows a stream rating's gage datum as a labeled parent node whose child displays the value and
 * edits it with a decimal field. The datum is kept in _datum, where -Float.MAX_VALUE means none.
 * Committing an edit writes the value back to the proxy through setDatumElevation.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.swing.RmaJDecimalField;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAIO;

public class GageDatumNode extends AbstractRatingNode {
    private AbstractRatingNode _datumNode;
    private double _datum = -Float.MAX_VALUE;
    /**
     * Static, so one editor field and one panel serve every gage datum node; each node loads its
     * own value into it when editing starts.
     */
    private static RmaJDecimalField _editor;
    private static JPanel _editorPanel;

    public GageDatumNode(RmaTreeModel model, StreamRatingProxy ratingProxy) {
        super(model, ratingProxy);
        setUserObject("Gage Datum");
        setAllowsChildren(true);

        _datumNode = new AbstractRatingNode(model, ratingProxy) {
            @Override
            public Component getEditorComponent() {
                if (_editor == null) {
                    _editor = new RmaJDecimalField();
                    _editorPanel = new JPanel(new GridBagLayout()) {
                        @Override
                        public Dimension getPreferredSize() {
                            Dimension d = super.getPreferredSize();
                            // Keeps the editor panel at least 90 pixels wide.
                            d.width = Math.max(d.width, 90);
                            return d;
                        }
                    };
                    GridBagConstraints gbc = new GridBagConstraints();
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.weightx = 1;
                    gbc.weighty = 1;
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    _editorPanel.add(_editor, gbc);
                }
                _editor.setValue(_datum);
                return _editorPanel;
            }

            @Override
            public Object getEditorValue() {
                if (_editor == null) {
                    return null;
                }
                String text = _editor.getText();
                // Blank text resets the datum to the -Float.MAX_VALUE sentinel instead of reading
                // a number.
                if (text != null && text.trim().length() != 0) {
                    _datum = _editor.getValue();
                } else {
                    _datum = -Float.MAX_VALUE;
                }
                ((StreamRatingProxy) _ratingProxy).setDatumElevation(_datum);
                return new Double(_datum);
            }

            @Override
            protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions) {
                GageDatumNode.this.buildPopupMenu(menu, iNodeActions);
            }
        };

        _datumNode.setIsEditable(true);
        double d = ratingProxy.getDatumElevation();
        // setDatum relabels the child, so the child must be built before this call.
        setDatum(d);
        add(_datumNode);
    }


    public double getDatum() {
        return _datum;
    }

    public void setDatum(double datum) {
        _datum = datum;
        // The child's label shows the datum formatted by RMAIO.setPrecision2 with 2 as the
        // precision argument.
        String s = RMAIO.setPrecision2(_datum, 2);
        _datumNode.setUserObject(s);
    }

    /**
     * Adds nothing, so this node and its child, which delegates here, both get an empty popup
     * menu.
     */
    @Override
    protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions) {
    }
}
