// Stand-in for the rma.swing library, which can't be had: prints the text of an editor pane over pages.
package rma.swing.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.View;

/**
 * Prints the document of an editor pane, laid out to the page width and cut into pages between
 * lines, on the page format chosen with pageDialog (the default one until then).
 */
public class DocumentRenderer implements Printable
{
	private PageFormat _pageFormat = PrinterJob.getPrinterJob().defaultPage();
	private JEditorPane _pane;
	private double _currentTop;
	private double _nextTop;
	private int _currentPage = -1;

	/** Lets the user choose the page format. */
	public void pageDialog()
	{
		_pageFormat = PrinterJob.getPrinterJob().pageDialog(_pageFormat);
	}

	/** Asks for a printer and prints pane's document. */
	public void print(JEditorPane pane)
	{
		JEditorPane copy = new JEditorPane();
		copy.setContentType(pane.getContentType());
		copy.setFont(pane.getFont());
		copy.setDocument(pane.getDocument());
		_pane = copy;
		_currentPage = -1;
		_currentTop = 0;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, _pageFormat);
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException e)
			{
				JOptionPane.showMessageDialog(pane, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		Graphics2D g2 = (Graphics2D) g;
		_pane.setSize((int) pf.getImageableWidth(), Integer.MAX_VALUE);
		_pane.validate();
		View root = _pane.getUI().getRootView(_pane);
		double height = pf.getImageableHeight();
		Rectangle all = new Rectangle(0, 0, (int) pf.getImageableWidth(), (int) root.getPreferredSpan(View.Y_AXIS));
		if (pageIndex > _currentPage)
		{
			_currentPage = pageIndex;
			if (pageIndex > 0)
			{
				_currentTop = _nextTop;
			}
		}
		if (_currentTop >= all.height)
		{
			return NO_SUCH_PAGE;
		}
		// the last line that fits whole on this page ends it
		double bottom = _currentTop + height;
		_nextTop = bottom;
		int pos = _pane.viewToModel2D(new java.awt.geom.Point2D.Double(0, bottom));
		try
		{
			java.awt.geom.Rectangle2D line = _pane.modelToView2D(pos);
			if (line != null && line.getMaxY() > bottom && line.getY() > _currentTop)
			{
				_nextTop = line.getY();
			}
		}
		catch (javax.swing.text.BadLocationException e)
		{
			// keep the page cut at its full height
		}
		g2.translate(pf.getImageableX(), pf.getImageableY() - _currentTop);
		g2.clip(new Rectangle(0, (int) _currentTop, (int) pf.getImageableWidth(), (int) (_nextTop - _currentTop)));
		Shape s = all;
		root.paint(g2, s);
		return PAGE_EXISTS;
	}
}
