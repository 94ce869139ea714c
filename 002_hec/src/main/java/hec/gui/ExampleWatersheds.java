/*
 * Extracts a bundled zip of example watersheds into a chosen directory while a modal dialog with
 * an indeterminate progress bar blocks the user. installExampleWatersheds stores the zip name and
 * target directory in fields, starts a background worker, then builds and shows the dialog. The
 * worker reads those fields, runs the extraction and disposes the dialog when it finishes.
 */
package hec.gui;

import hec.appInterface.AppDaddy;
import hec.util.ZipUtility;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import rma.swing.RmaJDialog;

public class ExampleWatersheds {
	final RmaJDialog installProgressDialog = new RmaJDialog((Frame) AppDaddy.getFrame());
	private String watershedLocation;
	private String _filename;

	/**
	 * A null filename falls back to the default zip name; outputDirectory becomes the extraction
	 * target read later by the worker.
	 */
	public void installExampleWatersheds(final String outputDirectory, String filename) {
		if (filename == null) {
		    _filename = "ExampleWatersheds.zip";
		} else {
		    _filename = filename;
		}
        watershedLocation = outputDirectory;
        System.out.println("Extracting "+System.getProperty("user.dir") + File.separator
        		+ "Examples" + File.separator + _filename +" to: " + watershedLocation);
        // The worker is started before the dialog is shown because setVisible on a modal dialog
        // blocks this thread until the dialog is disposed.
        ShowProgressBar bar = new ShowProgressBar();
        bar.execute();

		// The user cannot close the dialog; only the worker's dispose calls dismiss it.
		installProgressDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		installProgressDialog.setLayout(new GridBagLayout());
		installProgressDialog.setModal(true);
		installProgressDialog.setTitle("Installing Example Watersheds");
		installProgressDialog.setResizable(false);

		Container content = installProgressDialog.getContentPane();

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new Dimension(300, 50));

		// Empty panels in rows 0 and 2 have vertical weight 1 and take the spare height, which
		// centres the bar in row 1; the bar stretches only horizontally.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(new JPanel(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		content.add(progressBar, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(new JPanel(), gbc);

		installProgressDialog.setSize(300, 50);
		installProgressDialog.setLocationRelativeTo(installProgressDialog.getParent());
		installProgressDialog.setVisible(true);
	}

	class ShowProgressBar extends SwingWorker<Object, Object> {
		 @Override
		 public Object doInBackground() {
			// The zip path is resolved relative to the working directory. A return of -1 or -2
			// counts as failure, and any other value as success.
			int returnedValueFromZipExtract = ZipUtility.extractZipFile("Examples/"+_filename, watershedLocation);
			if (returnedValueFromZipExtract == -1 || returnedValueFromZipExtract == -2) {
				installProgressDialog.dispose();
				System.out.println("There was a problem extracting "+_filename +". Verify that" +
						"there is enough free disk space or try reinstalling the application.");
			} else {
				System.out.println("Successfully extracted " +_filename);
				installProgressDialog.dispose();
			}
			return null;
		 }

		 @Override
		 protected void done() {
			// Runs on the event dispatch thread after doInBackground returns, so the dialog is
			// disposed again whichever branch ran.
			installProgressDialog.dispose();
		 }
	}
}
