package hec.dssgui;

import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.util.HecDouble;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This has a progress bar
 *
 */
public class DssVueProgressBar extends JDialog implements ActionListener  {
	protected JProgressBar _taskProgressBar;
	protected JProgressBar _overallProgressBar;
	protected JLabel filenameText;
	protected JLabel toFilenameText;
	protected JLabel stepText;
	protected JLabel statusText;
	protected JLabel timeLeftText;
	protected JLabel taskTimeText;
	protected JLabel totalTimeText;
	protected JLabel errorText;

	protected JButton cancelButton;
	protected JButton skipButton;
	protected javax.swing.Timer timer;

	protected int totalNumber;
	protected boolean firstDoneMessage = false;
	protected long startTime;
	protected long taskStart;
	protected int count;
	protected int _taskNumber;
	protected int _numberTasks;
	protected int _operation;
	protected String _taskName="";
	/**
	 * One-element arrays serve as out-parameters that the status calls fill in place.
	 */
	protected int[] numberRecs = new int[1];
	protected int[] currentRec = new int[1];
	protected int _numberErrors=0;
	protected int _taskErrors=0;
	protected int _numberDifferences=0;
	protected int _maximumErrors=99999;
	protected boolean _done;
	protected ListSelection _listSelection;

	/**
	 * Constructor for single visible clock window
	 * @param listSelection - The ListSelection that starts a progress bar,
	 * tells it what to do, and gets feedback from it
	 * @param operation - the operation to perform
	 * @param numberTasks - the number of tasks to perform
	 * @param title - the progress window title
	 */
	public DssVueProgressBar (ListSelection listSelection, int operation, int numberTasks, String title) {
		this (listSelection, operation, numberTasks, title, true);
	}

	/**
	 * Constructor with a single task that also shows the name of a second file
	 * @param listSelection
	 * @param operation
	 * @param secondFile
	 * @param title
	 */
	public DssVueProgressBar (ListSelection listSelection, int operation, String secondFile, String title) {
		this (listSelection, operation, 1, title, secondFile, true);
	}

	/**
	 * Constructor
	 * @param listSelection - The ListSelection that starts a progress bar,
	 * tells it what to do, and gets feedback from it
	 * @param operation - the operation to perform
	 * @param numberTasks - the number of tasks to perform
	 * @param title - the progress window title
	 * @param makeVisible - whether window is to be viewed
	 */
	public DssVueProgressBar (ListSelection listSelection, int operation, int numberTasks, String title, boolean makeVisible) {
		this(listSelection, operation, numberTasks, title, "", makeVisible);
	}

	/**
	 * Constructor
	 */
	public DssVueProgressBar(
			ListSelection listSelection,
			int operation,
			int numberTasks,
			String title,
			String secondFile,
			boolean makeVisible){

		// Non-modal, so the owner keeps handling events while the timer updates this window.
		super (listSelection, false);
		_listSelection = listSelection;
		_operation = operation;
		_numberTasks = numberTasks;
		_taskNumber = 1;
		_numberErrors = 0;
		_taskErrors = 0;
		_listSelection._dataManager.clearStatus();		
		_done = false;

		setTitle(title);

		// Closing from the title bar does nothing; the Cancel button is the way to stop.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		//get the information
		getProgress();
		// getProgress has already set totalNumber from the status arrays. For operations 2, 3, 9
		// and 10 it is replaced by the data manager's record count, and otherwise by 1. Later
		// timer polls overwrite it again with numberRecs[0].
		if (operation == 2
				|| operation == 3
				|| operation == 9
				|| operation == 10){
			totalNumber = _listSelection._dataManager.numberRecords();
		}
		else{
			totalNumber = 1;
		}

		filenameText = new JLabel();
		filenameText.setFont (new java.awt.Font ("Dialog", 0, 13));
		filenameText.setText ("File:                                      ");
		filenameText.setBorder (javax.swing.BorderFactory.createEmptyBorder(0, 0, 5, 0));

		toFilenameText = new JLabel();
		toFilenameText.setFont (new java.awt.Font ("Dialog", 0, 13));
		toFilenameText.setText ("To:                                        ");
		toFilenameText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		stepText = new JLabel();
		stepText.setFont (new java.awt.Font ("Dialog", 0, 13));
		stepText.setText ("Proecss:    ");
		stepText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		statusText = new JLabel();
		statusText.setFont (new java.awt.Font ("Dialog", 0, 13));
		statusText.setText ("Status:        ");
		statusText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		timeLeftText = new JLabel();
		timeLeftText.setFont (new java.awt.Font ("Dialog", 0, 13));
		timeLeftText.setText ("Time Left:     ");
		timeLeftText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		taskTimeText = new JLabel();
		taskTimeText.setFont (new java.awt.Font ("Dialog", 0, 13));
		taskTimeText.setText ("Task Time:     ");
		taskTimeText.setBorder (BorderFactory.createEmptyBorder(0, 20, 5, 0));

		totalTimeText = new JLabel();
		totalTimeText.setFont (new java.awt.Font ("Dialog", 0, 13));
		totalTimeText.setText ("Total Time:     ");
		totalTimeText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		errorText = new JLabel();
		errorText.setFont (new java.awt.Font ("Dialog", 0, 13));
		errorText.setText ("   ");
		errorText.setBorder (BorderFactory.createEmptyBorder(0, 0, 5, 0));

		_taskProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		_taskProgressBar.setValue(0);
		if (_numberTasks > 1){
			_taskProgressBar.setString("Task");
		}
		_taskProgressBar.setStringPainted(true);
		_taskProgressBar.setPreferredSize(new Dimension(320, 20));

		_overallProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		_overallProgressBar.setValue(0);
		_overallProgressBar.setString("Overall");
		_overallProgressBar.setStringPainted(true);
		_overallProgressBar.setPreferredSize(new Dimension(300, 20));

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		skipButton = new JButton("Skip Task");
		skipButton.addActionListener(this);

		JPanel contentPane = new JPanel();
		contentPane.setLayout (new java.awt.GridBagLayout());
		// Rows are numbered as they are added, so the row count depends on the number of tasks and
		// on whether a second file is given.
		int gridy = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(filenameText, gbc);
		gbc.gridy = gridy++;
		contentPane.add(filenameText, gbc);
		if (_numberTasks > 1){
			gbc.gridy = gridy++;
			contentPane.add(stepText,gbc);
		}
		if (secondFile.length() > 0){
			toFilenameText.setText("To:            " + secondFile);
			gbc.gridy = gridy++;
			contentPane.add(toFilenameText, gbc);
		}
		gbc.gridy = gridy++;
		contentPane.add(statusText, gbc);
		gbc.gridy = gridy++;
		gbc.gridwidth = 1;
		contentPane.add(timeLeftText, gbc);
		if (_numberTasks > 1){
			gbc.gridx = 1;
			contentPane.add(taskTimeText, gbc);
			gbc.gridx = 0;
		}
		gbc.gridy = gridy++;
		gbc.gridwidth = 2;
		contentPane.add(totalTimeText,gbc);
		gbc.gridy = gridy++;
		contentPane.add(errorText,gbc);
		gbc.insets = new Insets(6, 0, 0, 0);
		gbc.gridy = gridy++;
		contentPane.add(_taskProgressBar, gbc);
		if (_numberTasks > 1){
			gbc.gridy = gridy++;
			contentPane.add(_overallProgressBar, gbc);
		}
		JPanel panel = new JPanel();
		if (_numberTasks > 1){
			panel.add(skipButton);
		}
		// The button panel sits in column 1, anchored right, below all other rows.
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(15, 0, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(cancelButton);
		contentPane.add(panel, gbc);
		contentPane.setBorder (BorderFactory.createEmptyBorder(20, 20, 20, 20));
		if (_numberTasks > 1){
			contentPane.setSize(new java.awt.Dimension(600, 320));
		}
		else{
			contentPane.setSize(new java.awt.Dimension(400, 300));
		}
		setContentPane(contentPane);

		_taskProgressBar.setValue(0);

		//set initial values
		filenameText.setText("File:           " +_listSelection._dataManager.DSSFileName());
		if (_numberTasks > 1){
			stepText.setText("Process:    " + _taskName);
		}
		statusText.setText("Status:       0  of  " + totalNumber);

		pack();
		setLocation(100,100);
		setVisible(makeVisible);
	} //end constructor DssVueProgressBar

	/**
	 * Save information for a new task such as 'write' or 'check'
	 * @param taskNumber - the task number
	 * @param numberErrors - the total of all previously detected errors for
	 * all tasks
	 * @param taskName - the name of the task
	 */
	public void setTask(int taskNumber, int numberErrors, String taskName) {
		_listSelection.clearStatus();
		_taskNumber = taskNumber;
		_taskName = taskName;
		stepText.setText("Process:    " + _taskName);
		count = 0;
		// A zero taskStart restarts the task clock at the first progress seen for this task.
		// startTime is not reset, so total time spans all tasks.
		taskStart = 0;
		_numberErrors = numberErrors;
		_taskErrors =  0;
		currentRec[0] = 0;
		displayProgress();
	} //end method setTask

	/**
	 * Start the progress update timer
	 */
	public void go(){
		count = 0;
		startTime = 0;
		taskStart = 0;
		// Timer events have no button as their source, so actionPerformed routes them to
		// updateProgress every 200 ms.
		timer = new javax.swing.Timer(200,this);
		timer.start();
	}  //end go

	/**
	 * Signal that a task is complete.
	 * Note: If all tasks are complete, you need to close the window
	 */
	public void done (int numberErrors){
		// Guard makes done run once. It is also reached again from displayProgress, which done
		// itself calls.
		if (_done){
			return;
		}
		_done = true;
		if (timer != null){
			timer.stop();
		}
		_numberErrors = numberErrors;
		_taskNumber = _numberTasks;
		_taskErrors = 0;
		if (_operation == 2
				|| _operation == 3
				|| _operation == 9
				|| _operation == 10){
			// For these operations the count is forced to the total so the display shows
			// completion; other operations poll once more.
			currentRec[0] = totalNumber;
		}
		else{
			getProgress();
		}
		if (_operation == 4){
			if (_numberErrors == 0){
				errorText.setText("Integrity check complete, no errors detected");
			}
			else{
				// At or above _maximumErrors (99999) the count is reported as a lower bound.
				if (_numberErrors >= _maximumErrors){
					errorText.setText("Integrity check complete, mmore than " + _numberErrors + " errors found");
				}
				else{
					errorText.setText("Integrity check complete, " + _numberErrors + " errors found");
				}
			}
		}
		displayProgress();
		_listSelection.setCursorDefault();
	} //end method done

	/**
	 * Get the number of values to process
	 * @return the number of values to process
	 */
	public int getTotalValues(){
		return totalNumber;
	}

	/**
	 * Get current record being written
	 * @return current record being written
	 */
	public int getCurrentValues(){
		return currentRec[0];
	}

	public void canceled(){
		timer.stop();
	}

	/**
	 * Get the current progress for the running operation
	 */
	protected void getProgress(){
		// Every branch fills numberRecs and currentRec. Only the last branch updates _taskErrors,
		// and only operation 10 updates the difference count.
		if (_operation == 5) {
			_listSelection.getWriteStatus(numberRecs, currentRec);
		}
		else if (_operation == 7
				|| _operation == 1
				|| _operation == 8
				){
			_listSelection.getDataManagerStatus(numberRecs, currentRec);
		}
		else if (_operation == 10
				){
			int[] numberDiffs = new int[1];
			_listSelection.getCompareStatus(numberRecs, currentRec, numberDiffs);
			_numberDifferences = numberDiffs[0];
		}
		else{
			int[] numberErrors = new int[1];
			HecDSSFileAccess.processStatus(numberRecs, currentRec, numberErrors);
			_taskErrors = numberErrors[0];
		}
		totalNumber = numberRecs[0];
	}

	public void updateProgress(){
		getProgress();
		displayProgress();
	}

	/**
	 * Update the visible progress bar variables (percentages, times, etc)
	 */
	protected void displayProgress(){
		// Once the final state has been shown, later calls only repaint.
		if(firstDoneMessage == false ){

			if (currentRec[0] > 0){
				count++;
				// Clocks start at the first poll with a nonzero record count, not when go() is
				// called.
				if (startTime == 0){
					startTime = (new java.util.Date()).getTime();
				}
				if (taskStart == 0){
					taskStart = (new java.util.Date()).getTime();
				}
				int timeUsed = (int)((new java.util.Date()).getTime() - taskStart);
				// Remaining time scales the elapsed task time by the records still to go, and
				// adding 600 ms rounds before the integer division. Example: 30000 ms for 25 of
				// 100 records gives 30000 * 3 + 600 = 90600 ms, which is 90 s. The currentRec[0] >
				// 0 check above prevents division by zero.
				int secondsLeft = (int) ((float) timeUsed * (((float) numberRecs[0]/currentRec[0]) - 1.0) + 600.0)/1000;
				StringBuffer timeString = new StringBuffer();
				formatTime(secondsLeft, timeString);
				timeLeftText.setText("Time Left:    " + timeString);
				timeString = new StringBuffer();
				int secondsUsed = timeUsed/1000;
				formatTime(secondsUsed, timeString);
				if (_numberTasks > 0){
					taskTimeText.setText("Task Time:  " + timeString);
				}
				timeString = new StringBuffer();
				timeUsed = (int)((new java.util.Date()).getTime() - startTime);
				secondsUsed = timeUsed/1000;
				formatTime(secondsUsed, timeString);
				totalTimeText.setText("Total Time:  " + timeString);
			}

			//only display the final message once
			if (currentRec[0] == totalNumber && _taskNumber == _numberTasks){
				firstDoneMessage = true;
			}

			// Set the status
			statusText.setText("Status:       " + currentRec[0] + "  of  " + totalNumber);

			//calculate the overall percent complete
			if (_numberTasks > 1){
				// Assumes each task covers totalNumber records. Example: task 2 of 3, 100 records
				// each, 50 done gives 150 / 300 = 50%.
				int progress = ((_taskNumber-1) * totalNumber) + currentRec[0];
				int denom = totalNumber * _numberTasks;
				if (denom > 0){
					int progressPercent = 100 * progress/denom;
					if (progressPercent > 100){
						progressPercent = 100;
					}
					_overallProgressBar.setString(progressPercent + "% Overall"); //$NON-NLS-1$
					_overallProgressBar.setValue(progressPercent);
				}
			}

			//calculate the task percent complete
			if (numberRecs[0] > 0){
				// The label shows the unclamped percentage; only the bar value is limited to 100.
				int progress = 100 * currentRec[0]/numberRecs[0];
				if (_numberTasks > 1){
					_taskProgressBar.setString(progress + "% Task");
				}
				else{
					_taskProgressBar.setString(progress + "%"); //$NON-NLS-1$
				}
				if (progress > 100){
					progress = 100;
				}
				_taskProgressBar.setValue(progress);
			}

			//set the wait message for the cursor - notify user if complete
			if (totalNumber > 0){
				double d = ((double)currentRec[0]/(double)totalNumber) * 100d;
				if (d > 100){
					d = 100;
				}
				HecDouble percent = new HecDouble(d,1);
				String mess = "  " + _taskName + ":  " + currentRec[0] + " of " + totalNumber + ";  Percent complete: " + percent.toString();
				_listSelection.setCursorWait(mess);
				if (currentRec[0] >= totalNumber
						&& _taskNumber == _numberTasks){
					// firstDoneMessage is already set above, so the displayProgress call inside
					// done only repaints.
					done(_numberErrors);
					this.setVisible(false);
				}
			}

			//only show errors if some are found
			if (_numberErrors > 0 || _taskErrors > 0){
				// Operation 9 reports task errors as empty records and ignores earlier totals.
				// Other operations show the sum.
				if (_operation == 9){
					if (_taskErrors > 0){
						int numb = _taskErrors;
						errorText.setText("Empty records (not copied):  " + numb);
					}
				}
				else{
					int numb = _numberErrors + _taskErrors;
					errorText.setText(numb + " errors detected.");
				}
			}

			// For operation 10 the difference count replaces any error text.
			if (_operation == 10){
				errorText.setText(_numberDifferences + " differences found.");
			}
		}  // end if not done before
		repaint();
	}

	/**
	 * Formats as hh:mm:ss with zero padding. Example: 3725 s gives "01:02:05". Hours are not
	 * capped and grow past two digits.
	 */
	public void formatTime(int timeInSeconds, StringBuffer timeString){
		int hours = timeInSeconds / 3600;
		int minutes = (timeInSeconds - (hours * 3600)) / 60;
		int seconds = timeInSeconds - ((hours * 3600) + (minutes * 60));
		if (hours < 10){
			timeString.append("0"); //$NON-NLS-1$
		}
		timeString.append(Integer.toString(hours) + ":"); //$NON-NLS-1$
		if (minutes < 10){
			timeString.append("0"); //$NON-NLS-1$
		}
		timeString.append(Integer.toString(minutes) + ":"); //$NON-NLS-1$
		if (seconds < 10){
			timeString.append("0"); //$NON-NLS-1$
		}
		timeString.append(Integer.toString(seconds));
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if(object == cancelButton) {
			canceled();
			_listSelection.operationCanceled(_operation, false,0);
		}
		else if(object == skipButton) {
			_listSelection.operationCanceled(_operation, true,0);
		}
		else{
			updateProgress();
		}
	}
} //end class DssVueProgressBar
