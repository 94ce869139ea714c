// Stand-in for the rma.swing library, which can't be had: prints a table with a title.
package rma.swing.table;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import rma.swing.PrintPreview;

/** Prints any JTable, fitted to the page width, under the title of its print properties. */
public class TablePrintManager
{
	/** What is printed with the table. */
	public static class PrintProperties
	{
		/** The title printed at the top of each page; null for none. */
		public String title;
	}

	private final JTable _table;
	private final PrintProperties _properties = new PrintProperties();

	public TablePrintManager(JTable table)
	{
		_table = table;
	}

	public PrintProperties getPrintProperties()
	{
		return _properties;
	}

	private MessageFormat header()
	{
		return _properties.title == null ? null : new MessageFormat(_properties.title.replace("'", "''").replace("{", "'{'"));
	}

	public void printData()
	{
		try
		{
			_table.print(JTable.PrintMode.FIT_WIDTH, header(), new MessageFormat("Page {0}"));
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(_table, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void printPreview()
	{
		new PrintPreview(SwingUtilities.getWindowAncestor(_table), _table.getPrintable(JTable.PrintMode.FIT_WIDTH, header(),
				new MessageFormat("Page {0}")), "Print Preview");
	}
}
