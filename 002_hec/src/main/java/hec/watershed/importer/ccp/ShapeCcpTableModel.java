/*
 * Runs the inherited shape import with an argument of 0.0 and repaints the client map only when
 * that import reports success.
 */
package hec.watershed.importer.ccp;

import hec.client.ClientApp;

import rma.swing.RmaJTable;

public class ShapeCcpTableModel extends AbstractShapeCcpTableModel {
	public ShapeCcpTableModel(RmaJTable table) {
		super(table);
	}

	@Override
	public boolean importShapes() {
		if (importShapes(0.0d)) {
			// A failed import returns false without repainting.
			ClientApp.frame().getMapPanel().paintMap();
			return true;
		}
		return false;
	}
}
