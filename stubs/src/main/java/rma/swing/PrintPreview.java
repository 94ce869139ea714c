// Stand-in for the rma.swing library, which can't be had: a window showing the pages a print job would make.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Draws the pages of a Printable (or of a component scaled onto one page) on the default page
 * format, half size, one under another, with Print and Close buttons. It shows itself when made.
 */
public class PrintPreview extends RmaJDialog
{
	private static final int MAX_PAGES = 200;
	private final Printable _printable;

	/** Previews component scaled to fit one page. */
	public PrintPreview(Component component)
	{
		this(SwingUtilities.getWindowAncestor(component), componentPrintable(component), "Print Preview");
	}

	public PrintPreview(Window owner, Printable printable, String title)
	{
		super(owner);
		setTitle(title);
		_printable = printable;
		PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
		JPanel pages = new JPanel();
		pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
		pages.setBackground(Color.gray);
		double scale = 0.5;
		try
		{
			for (int i = 0; i < MAX_PAGES; i++)
			{
				BufferedImage img = new BufferedImage((int) (pf.getWidth() * scale), (int) (pf.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				g.scale(scale, scale);
				g.setColor(Color.black);
				int r = printable.print(g, pf, i);
				g.dispose();
				if (r != Printable.PAGE_EXISTS)
				{
					break;
				}
				JLabel page = new JLabel(new ImageIcon(img));
				page.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
				pages.add(page);
			}
		}
		catch (PrinterException e)
		{
			pages.add(new JLabel("Can't draw the pages: " + e.getMessage()));
		}
		JButton print = new JButton("Print...");
		print.addActionListener(e -> print());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(print);
		buttons.add(close);
		getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize((int) (pf.getWidth() * scale) + 60, Math.min(800, (int) (pf.getHeight() * scale) + 100));
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	private void print()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(_printable);
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException e)
			{
				JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private static Printable componentPrintable(Component c)
	{
		return (Graphics g, PageFormat pf, int page) -> {
			if (page > 0)
			{
				return Printable.NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(pf.getImageableX(), pf.getImageableY());
			double s = Math.min(pf.getImageableWidth() / Math.max(1, c.getWidth()), pf.getImageableHeight() / Math.max(1, c.getHeight()));
			g2.scale(Math.min(1, s), Math.min(1, s));
			c.printAll(g2);
			g2.dispose();
			return Printable.PAGE_EXISTS;
		};
	}
}
