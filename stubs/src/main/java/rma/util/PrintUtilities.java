package rma.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Stands in for the outside library's rma.util.PrintUtilities: prints a component on one page,
 * scaled down to fit the page's printable area, after the user picks a printer.
 */
public class PrintUtilities implements Printable
{
	private final Component _component;

	private PrintUtilities(Component component)
	{
		_component = component;
	}

	/**
	 * Asks for a printer and prints component on it.
	 */
	public static void printComponent(Component component)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new PrintUtilities(component));
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException e)
			{
				JOptionPane.showMessageDialog(component, "Printing failed:\n" + e.getMessage(),
					"Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		if (pageIndex > 0)
		{
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double w = Math.max(1, _component.getWidth());
		double h = Math.max(1, _component.getHeight());
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h));
		g2.scale(scale, scale);
		_component.printAll(g2);
		return PAGE_EXISTS;
	}
}
