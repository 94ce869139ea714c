/*
 * Adds one row of file-name controls to a caller's GridBagLayout panel: a label, a stretching text
 * field, and Browse and Edit buttons. Browse lets the user pick a file and writes its path back
 * through setFileName, which marks the panel dirty. Edit does nothing itself. It fires an "edit"
 * ActionEvent to the listeners registered here, so callers decide what editing means.
 */
package hec.dssgui.options;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import rma.swing.RmaJTextField;

public class FilePanel {

	RmaJTextField fileNameText;
	String originalName;
	boolean _dirty = false;
	JPanel _panel;
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * yPosition is the grid row. The label sits in column 0, the text field spans columns 1–3 and
	 * takes all extra width (weightx 1.0), Browse is in column 4 and Edit in column 5, so several
	 * panels can stack on separate rows.
	 */
	public FilePanel(JPanel panel, int yPosition, String labelText, String fileName) {
		_panel = panel;
		originalName = fileName;
		JLabel label = new JLabel(labelText);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = yPosition;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 5, 0, 0);
		_panel.add(label, gbc);

		fileNameText = new RmaJTextField();
		fileNameText.setText(fileName);
		label.setLabelFor(fileNameText);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = yPosition;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(7, 5, 0, 0);
		_panel.add(fileNameText, gbc);

		JButton browse = new JButton("Browse...");
		browse.setMnemonic('b');
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = yPosition;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		_panel.add(browse, gbc);
		browse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means the chooser was cancelled, so the field and dirty flag stay
				// unchanged.
				String bname = browseAction(fileNameText.getText());
				if (bname != null) {
					setFileName(bname);
				}
			}
		});

		JButton edit = new JButton("Edit...");
		edit.setMnemonic('e');
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = yPosition;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		_panel.add(edit, gbc);
		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		});
	}

	public String getFileName() {
		return fileNameText.getText();
	}

	public void setFileName(String name) {
		fileNameText.setText(name);
		_dirty = true;
	}

	/**
	 * Dirty if setFileName was called, even with the same name, or if typed text now differs from
	 * the name given at construction. A null original name always compares unequal.
	 */
	public boolean dirty() {
		if (_dirty) {
			return true;
		}
		return !getFileName().equals(originalName);
	}

	protected String browseAction(String fileName) {

		String startDir = null;

		// The current text, if any, is the chooser's starting point; otherwise the JVM working
		// directory is used.
		if (fileName.length() > 0) {
			startDir = fileName;
		}
		else {
			startDir = System.getProperty("user.dir");
		}

		JFileChooser chooser = new JFileChooser(startDir);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setApproveButtonText("OK");

		int result = chooser.showOpenDialog(_panel);
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File selectedFile = chooser.getSelectedFile();
		if (selectedFile == null) {
			return null;
		}
		else {
			// Backslashes become forward slashes, e.g. C:\data\run.dss is returned as
			// C:/data/run.dss.
			return selectedFile.getAbsolutePath().replace('\\', '/');
		}
	}

	/**
	 * The event's source is this FilePanel, not the button, so listeners can tell which row's Edit
	 * was pressed.
	 */
	protected void edit() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "edit");
		fireActionPerformed(event);
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}

	protected void fireActionPerformed(ActionEvent event) {
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = null;
		// The listener list stores class/listener pairs, so the loop steps by two from the end and
		// notifies the most recently added listener first. One copy of the event, with this panel
		// as source, is created only if an ActionListener is present and is shared by all of them.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				if (e == null) {
					String actionCommand = event.getActionCommand();
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, event
							.getWhen(), event.getModifiers());
				}
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

}
