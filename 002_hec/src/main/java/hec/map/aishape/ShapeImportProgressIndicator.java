package hec.map.aishape;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window showing how far an import running on another thread has got. The import calls
 * setMax, incrementProgress for each step and done at the end; the window updates on the event
 * thread.
 */
public class ShapeImportProgressIndicator extends JDialog
{
	private final JProgressBar _bar = new JProgressBar();
	private final JLabel _label = new JLabel(" ");

	public ShapeImportProgressIndicator(Window owner)
	{
		super(owner, "Importing", ModalityType.MODELESS);
		_label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_label, BorderLayout.NORTH);
		getContentPane().add(_bar, BorderLayout.CENTER);
		_bar.setStringPainted(true);
	}

	public void setMax(final int max)
	{
		SwingUtilities.invokeLater(() -> _bar.setMaximum(max));
	}

	/** Moves one step on, showing what is being done. */
	public void incrementProgress(final String message)
	{
		SwingUtilities.invokeLater(() -> {
			_bar.setValue(_bar.getValue() + 1);
			_label.setText(message);
		});
	}

	/** Closes the window. */
	public void done()
	{
		SwingUtilities.invokeLater(this::dispose);
	}
}
