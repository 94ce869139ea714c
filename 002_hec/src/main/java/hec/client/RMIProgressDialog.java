/*
 * Runs a server call on a worker thread while showing a progress bar and a colored message log.
 * The caller sets the work with setRmiCall and then calls startRun. While the call runs it reports
 * through the RMIProgressDisplay methods, each of which queues its Swing change on the event
 * thread, so they may be called from the worker. workComplete fills the bar and enables Close. The
 * Cancel button passes the request on through the callback given to setComputeCanceledCallback.
 */
package hec.client;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaJDialog;

/**
 * Shows the progress and messages of a server call (a compute, a conversion, a workspace
 * open). The first button cancels a compute, the second saves the messages.
 */
public class RMIProgressDialog extends RmaJDialog implements RMIProgressDisplay
{
	private final JProgressBar _bar = new JProgressBar(0, 100);
	private final JTextPane _text = new JTextPane();
	private final JButton _cancelButton = new JButton("Cancel");
	private final JButton _button2 = new JButton("Save Messages");
	private final JButton _closeButton = new JButton("Close");
	/**
	 * The work startRun runs; startRun does nothing while it is null.
	 */
	private Runnable _call;
	private RMIComputeCanceledCallback _cancelCallback;
	private Color _warningColor = Color.yellow.darker();
	private Color _errorColor = Color.red;
	private Color _textColor = Color.black;
	/**
	 * Task count, current task and divisor that setProgress folds into one bar value; the setters
	 * keep the count and the factor at 1 or more, so neither division is by zero.
	 */
	private int _numberTasks = 1;
	private int _taskNumber;
	private int _factor = 1;

	public RMIProgressDialog(Frame parent, boolean modal)
	{
		super(parent, "Progress", modal);
		_text.setEditable(false);
		_bar.setStringPainted(true);
		_cancelButton.addActionListener(e -> cancel());
		_button2.addActionListener(e -> saveMessages());
		_closeButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_cancelButton);
		buttons.add(_button2);
		buttons.add(_closeButton);
		getContentPane().add(_bar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(520, 360);
		setLocationRelativeTo(parent);
	}

	/** Shows or hides the compute buttons (cancel, save). */
	public void buttonIsVisible(boolean visible)
	{
		_cancelButton.setVisible(visible);
		_button2.setVisible(visible);
	}

	public void setButton2Label(String label)
	{
		_button2.setText(label);
	}

	private void cancel()
	{
		// Without a callback the button does nothing; a RemoteException from the server is shown
		// in the log instead of being thrown.
		if(_cancelCallback != null)
		{
			try
			{
				_cancelCallback.cancelCompute();
				printWarningMessage("Cancel requested");
			}
			catch(RemoteException e)
			{
				printErrorMessage("Cancel failed: " + e);
			}
		}
	}

	private void saveMessages()
	{
		JFileChooser chooser = new JFileChooser();
		if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// Writes the pane's plain text, so colors and bold are lost; try-with-resources closes
			// the file even when the write fails.
			try(FileWriter w = new FileWriter(chooser.getSelectedFile()))
			{
				w.write(_text.getText());
			}
			catch(IOException e)
			{
				printErrorMessage("Can't save messages: " + e);
			}
		}
	}

	private void append(String s, Color c, boolean bold)
	{
		// Queued on the event thread so worker threads can report; the queue keeps messages in the
		// order they were sent.
		SwingUtilities.invokeLater(() -> {
			SimpleAttributeSet a = new SimpleAttributeSet();
			StyleConstants.setForeground(a, c);
			StyleConstants.setBold(a, bold);
			try
			{
				_text.getDocument().insertString(_text.getDocument().getLength(), s, a);
			}
			catch(BadLocationException e)
			{
				// appending at the end is always in range
			}
		});
	}

	private static Color color(String name, Color dflt)
	{
		if(name == null)
		{
			return dflt;
		}
		try
		{
			// Color.decode reads numeric forms such as "#FF0000" or "0xFF0000"; other text goes to
			// a lookup of Color's static fields by lowercase name, e.g. "Red" gives Color.red, and
			// an unknown name returns dflt.
			return Color.decode(name);
		}
		catch(NumberFormatException e)
		{
			try
			{
				return (Color) Color.class.getField(name.toLowerCase()).get(null);
			}
			catch(ReflectiveOperationException ex)
			{
				return dflt;
			}
		}
	}

	@Override
	public void setRmiCall(Runnable call)
	{
		_call = call;
	}

	@Override
	public void startRun(boolean wait)
	{
		if(_call == null)
		{
			return;
		}
		// Close stays disabled until workComplete enables it again.
		_closeButton.setEnabled(false);
		// shown from the event queue so a modal dialog does not block the start of the call
		SwingUtilities.invokeLater(() -> setVisible(true));
		// Waiting on the event thread must not freeze the dialog, so a secondary loop keeps
		// handling events (painting, queued messages) until the worker leaves it.
		if(wait && SwingUtilities.isEventDispatchThread())
		{
			// the events go on being handled (the dialog paints, the call may show messages)
			// while the caller waits
			java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			Thread t = new Thread(() -> {
				try
				{
					_call.run();
				}
				finally
				{
					loop.exit();
				}
			}, "RMIProgressDialog");
			// Started from the queue after the pending setVisible request; loop.exit in finally
			// releases the waiting caller even when the call throws.
			SwingUtilities.invokeLater(t::start);
			loop.enter();
			return;
		}
		// Off the event thread, or when not waiting, a plain thread runs the call; with wait the
		// caller blocks in join, and an interrupt sets the thread's interrupt flag again.
		Thread t = new Thread(_call, "RMIProgressDialog");
		t.start();
		if(wait)
		{
			try
			{
				t.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void workComplete()
	{
		SwingUtilities.invokeLater(() -> {
			_bar.setValue(100);
			_closeButton.setEnabled(true);
			setSystemClosable(true);
		});
	}

	@Override
	public void setProgress(int progress)
	{
		// E.g. 4 tasks, task 2 at 50 percent: (200 + 50) / 4 / 1 = 62; with factor 2 it is 31.
		// Integer division truncates, and the bar is capped at 100.
		int overall = (_taskNumber * 100 + progress) / Math.max(1, _numberTasks) / _factor;
		SwingUtilities.invokeLater(() -> _bar.setValue(Math.min(100, overall)));
	}

	@Override
	public void setProgressFactor(int factor)
	{
		_factor = Math.max(1, factor);
	}

	@Override
	public void setNumberTasks(int numberTasks)
	{
		_numberTasks = Math.max(1, numberTasks);
	}

	@Override
	public void setTaskNumber(int taskNumber)
	{
		_taskNumber = taskNumber;
	}

	@Override
	public void printMessage(String message)
	{
		// No newline is added here, unlike for errors, warnings and table rows, so the caller
		// supplies its own line breaks.
		append(message, _textColor, false);
	}

	@Override
	public void printLogMessage(String message)
	{
		printMessage(message);
	}

	@Override
	public void printStatus(String status)
	{
		SwingUtilities.invokeLater(() -> _bar.setString(status));
	}

	@Override
	public void printErrorMessage(String message)
	{
		append(message + "\n", _errorColor, true);
	}

	@Override
	public void printWarningMessage(String message)
	{
		append(message + "\n", _warningColor, false);
	}

	@Override
	public void printTableRow(boolean isHeader, String tableRow)
	{
		append(tableRow + "\n", _textColor, isHeader);
	}

	@Override
	public void printSeparator()
	{
		append("----------------------------------------\n", _textColor, false);
	}

	@Override
	public void setLineAttributes(HtmlAttributes attributes)
	{
	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback)
	{
		_cancelCallback = callback;
	}

	@Override
	public void setCanceledComputeFinished(boolean status)
	{
		// Only a finished cancel is logged; false prints nothing.
		if(status)
		{
			printWarningMessage("Compute canceled");
		}
	}

	@Override
	public void setBackground(String c)
	{
		// A name that color() can't read keeps the current background.
		_text.setBackground(color(c, _text.getBackground()));
	}

	@Override
	public void setWarningColor(String c)
	{
		_warningColor = color(c, _warningColor);
	}

	@Override
	public void setErrorColor(String c)
	{
		_errorColor = color(c, _errorColor);
	}

	@Override
	public void setTextColor(String c)
	{
		_textColor = color(c, _textColor);
	}
}
