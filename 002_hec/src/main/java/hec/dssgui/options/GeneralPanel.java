/*
 * General options tab holding only a Reset To Program Defaults button. After the user confirms, it
 * sends an ActionEvent with command "resetToDefaults" to the observers added through addObserver;
 * the reset itself is left to them.
 */
package hec.dssgui.options;

import hec.dssgui.ObservableClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;

public class GeneralPanel extends DefaultJPanel {

	JDialog _parent;

	protected ObservableClass _observer;

	public GeneralPanel(JDialog parent) {
		_parent = parent;

		_observer = new ObservableClass();

		setLayout(new GridBagLayout());

		Insets insets = new Insets(5, 5, 0, 0);

		// This blank label in row 3 takes all the extra height, pushing the button row to the
		// bottom of the tab.
		JLabel l = new JLabel(" ");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = insets;
		add(l, gbc);

		JPanel p = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 3, 5);
		add(p, gbc);

		JButton defaultButton = new JButton("Reset To Program Defaults");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		p.add(defaultButton, gbc);
		defaultButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				String mess = "Reset all program settings to original defaults?\n"
						+ "You will need to exit the program to complete this.";
				int opt = JOptionPane.showConfirmDialog(_parent, mess,
						"Reset Program to Defaults", JOptionPane.YES_NO_OPTION);
				if (opt == JOptionPane.YES_OPTION) {
					// Observers can tell this request apart by its command string; its source is
					// the button listener, not this panel.
					ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
							"resetToDefaults");
					if (_observer != null) {
						_observer.notifyObservers(event);
					}
				}
			}
		});
	}

	public void addObserver(Observer o) {
		// _observer is set in the constructor, so these null checks matter only if a subclass
		// clears it.
		if (_observer != null) {
			_observer.addObserver(o);
		}
	}

	public void removeObserver(Observer o) {
		if (_observer != null) {
			_observer.deleteObserver(o);
		}
	}

	public void done() {
		if (_observer != null) {
			// Drops every observer, so later reset requests reach no one.
			_observer.deleteObservers();
		}
	}
}
