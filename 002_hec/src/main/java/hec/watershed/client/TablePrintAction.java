/*
 * Swing action named Print, with F1 as its mnemonic, that prints the data of the table given to
 * its constructor; with a null table it does nothing.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.swing.RmaJTable;

public class TablePrintAction extends AbstractAction
{
	RmaJTable m_table = null;

	public TablePrintAction(RmaJTable table)
	{
		putValue(Action.NAME, "Print");
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F1));
		m_table = table;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (m_table != null)
			m_table.printData();
	}
}
