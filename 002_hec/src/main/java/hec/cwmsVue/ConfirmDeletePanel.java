/*
 * Builds a yes-or-no style confirmation panel for permanently deleting time series ids, with one
 * card per kind of delete request. buildComponents lays out both cards in a CardLayout. fillForm
 * then puts the time series count into each notification label and shows the card named by the
 * requested DeleteOption. After the dialog closes, getSelectedDeleteOption reads the radio buttons
 * or the checkbox on the card that was shown and maps them to a SelectedDeleteOption. It returns
 * None when the user made no choice.
 */
package hec.cwmsVue;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConfirmDeletePanel extends JPanel {

	private static final long serialVersionUID = -8612643289313833845L;
	/**
	 * Placeholder token in the notification templates; fillForm swaps every occurrence for the
	 * count with String.replace, which matches literally rather than as a regular expression.
	 */
	private static final String COUNT_REPLACEMENT = "$n";
	private static final String DELETE_ALL_NOTIFICATION_TEXT = "<html>You have selected to PERMANENTLY delete<br>" 
			+ COUNT_REPLACEMENT 
			+ " time series id(s) from the CWMS database.<br>"
			+ "Choose one of the following options:</html>";
	/**
	 * Same wording as the delete-all template; a label keeps the raw placeholder until fillForm
	 * runs.
	 */
	private static final String DELETE_WITH_TIME_WINDOW_NOTIFICATION_TEXT = "<html>You have selected to PERMANENTLY delete<br>" 
			+ COUNT_REPLACEMENT 
			+ " time series id(s) from the CWMS database.<br>"
			+ "Choose one of the following options:</html>";


	/**
	 * The delete request the caller makes; each constant's toString() is also the name of the card
	 * that shows it.
	 */
	public enum DeleteOption
	{
		DeleteAll,
		DeleteWithTimeWindow
	};
		
	/**
	 * The user's answer; None covers an empty radio group or an unticked checkbox.
	 */
	public enum SelectedDeleteOption
	{
		None,
		DeleteForTimeWindow,
		DeleteAll
	};

	/**
	 * Substituted into both notification texts; stays 0 and unused when the no-argument
	 * constructor is used.
	 */
	private int _timeSeriesCount;
	private DeleteOption _deleteOption;
	private JPanel _deleteWithTimeWindowPanel;
	private JLabel _deleteWithTimeWindowNotificationLabel;
	private JRadioButton _deleteWithTimeWindowRadioButton;
	private JRadioButton _deleteAllRadioButton;
	private JPanel _deleteAllWindowPanel;
	private JLabel _deleteAllNotificationLabel;
	private JCheckBox _deleteAllCheckBox;
	
	/**
	 * Builds both cards but skips fillForm, so the labels keep the placeholder, the first card
	 * added stays visible and _deleteOption remains unset; getSelectedDeleteOption switches on
	 * that option, so it needs the two-argument constructor.
	 */
	public ConfirmDeletePanel()
	{
		buildComponents();
	}
	
	public ConfirmDeletePanel(int timeSeriesCount, DeleteOption deleteOption)
	{
		_timeSeriesCount = timeSeriesCount;
		_deleteOption = deleteOption;
		// Must follow buildComponents, because fillForm writes into the labels and the CardLayout
		// that buildComponents creates.
		buildComponents();
		fillForm();
	}
	
	private void buildComponents()
	{
		// Each sub-panel becomes one card keyed by a DeleteOption name, so only the card for the
		// requested option is visible at a time.
		this.setLayout(new CardLayout(0, 0));
		
		//-----------------------------------//
		//--- Delete With Time Window Panel ---//
		//-----------------------------------//
		_deleteWithTimeWindowPanel = new JPanel();
		GridBagLayout gbl__deleteWithTimeWindowPanel = new GridBagLayout();
		// The trailing entry of width 0 and weight Double.MIN_VALUE is a filler cell that takes up
		// any extra space, so the real cell keeps its fixed 397-pixel width at the top left.
		gbl__deleteWithTimeWindowPanel.columnWidths = new int[]{397, 0};
		gbl__deleteWithTimeWindowPanel.rowHeights = new int[]{48, 23, 23, 0};
		gbl__deleteWithTimeWindowPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl__deleteWithTimeWindowPanel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		_deleteWithTimeWindowPanel.setLayout(gbl__deleteWithTimeWindowPanel);
		
		_deleteWithTimeWindowNotificationLabel = new JLabel(DELETE_ALL_NOTIFICATION_TEXT);
		_deleteWithTimeWindowNotificationLabel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		GridBagConstraints gbc__deleteWithNotificationLabel = new GridBagConstraints();
		gbc__deleteWithNotificationLabel.anchor = GridBagConstraints.NORTH;
		gbc__deleteWithNotificationLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc__deleteWithNotificationLabel.insets = new Insets(5, 5, 5, 5);
		gbc__deleteWithNotificationLabel.gridx = 0;
		gbc__deleteWithNotificationLabel.gridy = 0;
		_deleteWithTimeWindowPanel.add(_deleteWithTimeWindowNotificationLabel, gbc__deleteWithNotificationLabel);
		
		_deleteWithTimeWindowRadioButton = new JRadioButton(
				"Delete data for selected time window (keep time series id)");
		GridBagConstraints gbc__deleteWithDataRadioButton = new GridBagConstraints();
		gbc__deleteWithDataRadioButton.anchor = GridBagConstraints.NORTH;
		gbc__deleteWithDataRadioButton.fill = GridBagConstraints.HORIZONTAL;
		gbc__deleteWithDataRadioButton.insets = new Insets(5, 5, 5, 5);
		gbc__deleteWithDataRadioButton.gridx = 0;
		gbc__deleteWithDataRadioButton.gridy = 1;
		_deleteWithTimeWindowPanel.add(_deleteWithTimeWindowRadioButton, gbc__deleteWithDataRadioButton);

		_deleteAllRadioButton = new JRadioButton(
				"Delete time series id, data, and associated aliases");
		GridBagConstraints gbc__deleteAllRadioButton = new GridBagConstraints();
		gbc__deleteAllRadioButton.insets = new Insets(5, 5, 5, 5);
		gbc__deleteAllRadioButton.anchor = GridBagConstraints.NORTHWEST;
		gbc__deleteAllRadioButton.gridx = 0;
		gbc__deleteAllRadioButton.gridy = 2;
		_deleteWithTimeWindowPanel.add(_deleteAllRadioButton, gbc__deleteAllRadioButton);

		// The card name must match DeleteOption.DeleteWithTimeWindow.toString(), because fillForm
		// looks the card up by that string.
		add(_deleteWithTimeWindowPanel, DeleteOption.DeleteWithTimeWindow.toString());
		
		// The group lets at most one of the two radio buttons be selected; neither starts
		// selected, so the answer is None until the user clicks one.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_deleteWithTimeWindowRadioButton);
		bg.add(_deleteAllRadioButton);

		//-------------------------------//
		//--- Delete All Window Panel ---//
		//-------------------------------//
		_deleteAllWindowPanel = new JPanel();
		GridBagLayout gbl__deleteAllWindowPanel = new GridBagLayout();
		gbl__deleteAllWindowPanel.columnWidths = new int[]{415, 0};
		gbl__deleteAllWindowPanel.rowHeights = new int[]{48, 23, 0};
		gbl__deleteAllWindowPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl__deleteAllWindowPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		_deleteAllWindowPanel.setLayout(gbl__deleteAllWindowPanel);

		_deleteAllNotificationLabel = new JLabel(DELETE_WITH_TIME_WINDOW_NOTIFICATION_TEXT);
		_deleteAllNotificationLabel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		GridBagConstraints gbc__deleteAllNotificationLabel = new GridBagConstraints();
		gbc__deleteAllNotificationLabel.anchor = GridBagConstraints.NORTH;
		gbc__deleteAllNotificationLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc__deleteAllNotificationLabel.insets = new Insets(5, 5, 5, 5);
		gbc__deleteAllNotificationLabel.gridx = 0;
		gbc__deleteAllNotificationLabel.gridy = 0;
		_deleteAllWindowPanel.add(_deleteAllNotificationLabel, gbc__deleteAllNotificationLabel);

		// On the delete-all card the only choice is this checkbox, so the user must tick it before
		// the answer becomes DeleteAll.
		_deleteAllCheckBox = new JCheckBox("Delete time series id, data, and associated aliases");
		GridBagConstraints gbc__deleteWithoutCheckBox = new GridBagConstraints();
		gbc__deleteWithoutCheckBox.insets = new Insets(5, 5, 5, 5);
		gbc__deleteWithoutCheckBox.anchor = GridBagConstraints.NORTHWEST;
		gbc__deleteWithoutCheckBox.gridx = 0;
		gbc__deleteWithoutCheckBox.gridy = 1;
		_deleteAllWindowPanel.add(_deleteAllCheckBox, gbc__deleteWithoutCheckBox);

		add(_deleteAllWindowPanel, DeleteOption.DeleteAll.toString());
	}
	
	private void fillForm()
	{
		// With a count of 12 the first line becomes "You have selected to PERMANENTLY delete<br>12
		// time series id(s) from the CWMS database.<br>".
		String deleteWithTimeWindowNotificationText = DELETE_WITH_TIME_WINDOW_NOTIFICATION_TEXT.replace(COUNT_REPLACEMENT, Integer.toString(_timeSeriesCount));
		String deleteAllNotificationText = DELETE_ALL_NOTIFICATION_TEXT.replace(COUNT_REPLACEMENT, Integer.toString(_timeSeriesCount));
		
		_deleteWithTimeWindowNotificationLabel.setText(deleteWithTimeWindowNotificationText);
		_deleteAllNotificationLabel.setText(deleteAllNotificationText);
		
		// getLayout returns the CardLayout installed in buildComponents; show brings up the card
		// whose name equals the option's toString().
		CardLayout cl = (CardLayout)this.getLayout();
		cl.show(this, _deleteOption.toString());
	}
	
	/**
	 * Reads only the controls on the card for _deleteOption, so a checkbox ticked on the hidden
	 * card has no effect on the result.
	 */
	public SelectedDeleteOption getSelectedDeleteOption()
	{
		SelectedDeleteOption selectedDeleteOption = SelectedDeleteOption.None;
		
		switch (_deleteOption)
		{
			case DeleteWithTimeWindow:
				// The button group allows only one of these two checks to be true; if neither
				// button is selected, the result stays None.
				if (_deleteWithTimeWindowRadioButton.isSelected())
				{
					selectedDeleteOption = SelectedDeleteOption.DeleteForTimeWindow;
				}
				else if (_deleteAllRadioButton.isSelected())
				{
					selectedDeleteOption = SelectedDeleteOption.DeleteAll;
				}
				break;
				
			case DeleteAll:
				if (_deleteAllCheckBox.isSelected())
				{
					selectedDeleteOption = SelectedDeleteOption.DeleteAll;
				}
				break;
				
			default:
				break;
		}
		
		return selectedDeleteOption;
	}
}
