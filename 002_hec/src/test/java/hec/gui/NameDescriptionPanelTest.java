/*
 * Builds a NameDescriptionPanel with the configuration field flag and checks that the field
 * follows setPanelEditable and that a new panel's description is empty.
 */
package hec.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class NameDescriptionPanelTest
{
	/** HAS_CONFIG_FIELD, as the preview asks, gives a configuration field that follows the panel's editable state. */
	@Test
	public void configFlagAddsConfigurationField()
	{
		NameDescriptionPanel panel = new NameDescriptionPanel(NameDescriptionPanel.HAS_CONFIG_FIELD);
		JTextField config = null;
		// The field is found through the label it belongs to; if no label reads Configuration:,
		// config stays null and the test fails on it.
		for (Component c : panel.getComponents())
			if (c instanceof JLabel && "Configuration:".equals(((JLabel) c).getText()))
				config = (JTextField) ((JLabel) c).getLabelFor();
		panel.setPanelEditable(false);
		assertFalse(config.isEditable());
		assertTrue(panel.getDescription().isEmpty());
	}
}
