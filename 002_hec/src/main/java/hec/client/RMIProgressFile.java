/*
 * Writes a remote run's progress and messages as text lines, appended to the file named by the
 * hec.client.progressFile property, or to standard output when that property is unset or the file
 * can't be opened. startRun runs the Runnable from setRmiCall on a thread of its own. setProgress
 * scales a task's percent by the task count, task number and factor, so those should be set
 * beforehand. Color, attribute and cancel settings are ignored.
 */
package hec.client;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Progress display for a program without windows: messages and progress go to the file named
 * by the hec.client.progressFile property (standard output if unset).
 */
public class RMIProgressFile implements RMIProgressDisplay
{
	private final PrintWriter _out;
	private Runnable _call;
	private int _numberTasks = 1;
	private int _taskNumber;
	/**
	 * Task count and factor stay at least 1, since their setters clamp them, so setProgress never
	 * divides by zero.
	 */
	private int _factor = 1;

	public RMIProgressFile()
	{
		PrintWriter out = null;
		String file = System.getProperty("hec.client.progressFile");
		if(file != null)
		{
			try
			{
				// Append mode keeps earlier lines, and the second true flushes the writer on each
				// println.
				out = new PrintWriter(new FileWriter(file, true), true);
			}
			catch(IOException e)
			{
				System.out.println("RMIProgressFile: can't write " + file + " " + e);
			}
		}
		_out = out != null ? out : new PrintWriter(System.out, true);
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
		Thread t = new Thread(_call, "RMIProgressFile");
		t.start();
		if(wait)
		{
			try
			{
				t.join();
			}
			catch(InterruptedException e)
			{
				// Stops waiting but restores the interrupt flag so the caller still sees it.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void workComplete()
	{
		_out.println("Complete");
	}

	@Override
	public void setProgress(int progress)
	{
		// With 4 tasks, task number 1 and 50 percent this gives (100 + 50) / 4 = 37, shown as 37%
		// at factor 1; the result is capped at 100.
		int overall = (_taskNumber * 100 + progress) / Math.max(1, _numberTasks);
		_out.println("Progress: " + Math.min(100, overall / Math.max(1, _factor)) + "%");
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
		_out.print(message);
		// print doesn't trigger autoflush, so the writer is flushed here.
		_out.flush();
	}

	@Override
	public void printLogMessage(String message)
	{
		printMessage(message);
	}

	@Override
	public void printStatus(String status)
	{
		_out.println("Status: " + status);
	}

	@Override
	public void printErrorMessage(String message)
	{
		_out.println("ERROR: " + message);
	}

	@Override
	public void printWarningMessage(String message)
	{
		_out.println("WARNING: " + message);
	}

	@Override
	public void printTableRow(boolean isHeader, String tableRow)
	{
		_out.println(tableRow);
	}

	@Override
	public void printSeparator()
	{
		_out.println("----------------------------------------");
	}

	@Override
	public void setLineAttributes(HtmlAttributes attributes)
	{
	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback)
	{
	}

	@Override
	public void setCanceledComputeFinished(boolean status)
	{
	}

	@Override
	public void setBackground(String color)
	{
	}

	@Override
	public void setWarningColor(String color)
	{
	}

	@Override
	public void setErrorColor(String color)
	{
	}

	@Override
	public void setTextColor(String color)
	{
	}
}
