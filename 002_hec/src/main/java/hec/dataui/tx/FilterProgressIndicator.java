/*
 * Shows a dialog with two progress bars for a filtering run, one counting data sets checked and
 * one counting data sets selected, both against the same maximum. Worker code calls
 * incrementProgress once per data set, saying whether it was selected, and calls done when
 * finished. Showing the dialog puts a wait cursor on the parent and done restores it.
 */
package hec.dataui.tx;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class FilterProgressIndicator extends RmaJDialog
{
    Insets INSETS5555 = new Insets(5, 5, 5, 5);

    Insets INSETS5500 = new Insets(5, 5, 0, 0);

    JFrame _parent;

    long _max;

    JProgressBar totalProgressBar;

    JProgressBar filterProgressBar;

    String _title = "Filtering Validation Data Sets";

    public FilterProgressIndicator(JFrame parent, long max)
    {
	super(parent, false);
	_parent = parent;
	_max = max;

	setResizable(false);
	setTitle(_title);

	GridBagLayout gridBagLayout = new GridBagLayout();
	getContentPane().setLayout(gridBagLayout);

	// total progress bar
	final JLabel totalLabel = new JLabel("Percent of Data Sets Checked");
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = INSETS5555;
	getContentPane().add(totalLabel, gbc);

	totalProgressBar = new JProgressBar();
	totalProgressBar.setStringPainted(true);
	gbc = new GridBagConstraints();
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.gridwidth = 2;
	gbc.weightx = 1.0;
	gbc.weighty = 1.5;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = INSETS5555;
	getContentPane().add(totalProgressBar, gbc);
	// Both bars share _max, so the selected bar shows the share of all data sets that passed, not
	// of those checked so far.
	totalProgressBar.setMaximum((int) _max);

	// filter (selected) progress bar
	final JLabel filterLabel = new JLabel("Percent of Data Sets Selected");
	gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 4;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = INSETS5555;
	getContentPane().add(filterLabel, gbc);

	filterProgressBar = new JProgressBar();
	filterProgressBar.setStringPainted(true);
	gbc = new GridBagConstraints();
	gbc.gridx = 1;
	gbc.gridy = 4;
	gbc.gridwidth = 2;
	gbc.weightx = 1.0;
	gbc.weighty = 1.5;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = INSETS5555;
	getContentPane().add(filterProgressBar, gbc);
	filterProgressBar.setMaximum((int) _max);
    }

    public void incrementProgress(boolean filter)
    {
	// The update is queued onto the Swing event thread with invokeLater, so this may be called
	// from a worker thread.
	SwingUtilities.invokeLater(new IncrementProgress(filter));
    }

    public class IncrementProgress implements Runnable
    {
	boolean _filter;

	public IncrementProgress(boolean filter)
	{
	    _filter = filter;
	}

	public void run()
	{
	    // Each run adds one to the checked bar and, when the item passed the filter, one to the
	    // selected bar.
	    totalProgressBar.setValue(totalProgressBar.getValue() + 1);
	    if (_filter)
	    {
		filterProgressBar.setValue(filterProgressBar.getValue() + 1);
	    }
	}
    }

    public void setVisible(boolean b)
    {
	if (b)
	{
	    _parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();
	    // Centers the dialog on its parent; an 800 by 600 parent at 0,0 and a 300 by 100 dialog
	    // give 250,250.
	    setLocation(bounds.x + (bounds.width - abounds.width) / 2,
			bounds.y + (bounds.height - abounds.height) / 2);

	    super.setVisible(true);
	}
	else
	{
	    super.setVisible(false);
	}
    }

    public void done()
    {
	try
	{
	    // Blocks the calling thread for five seconds before hiding, leaving the final counts on
	    // screen that long.
	    Thread.currentThread().sleep(5000);
	}
	catch (Exception e)
	{}
	setVisible(false);
	_parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
