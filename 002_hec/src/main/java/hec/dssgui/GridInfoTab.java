package hec.dssgui;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import rma.swing.print.DocumentRenderer;

/**
 * Shows a grid's description as read-only text. The verbose flag decides both the detail level and
 * the tab name.
 */
public class GridInfoTab extends AbstractGridInfoTab {

	private JEditorPane _textArea;
	private String _info;

	private int _count = 0;

	/**
	 * DialogInput is a Java logical font mapped to a fixed-width face.
	 */
	private Font _font = new Font("DialogInput", Font.PLAIN, 14);

	// Create a DocumentRenderer
	final DocumentRenderer _renderer = new DocumentRenderer();

	public GridInfoTab() {
		super(new GridBagLayout());
		buildControls();
	}
	
	protected void buildControls() {
		
		_textArea = new JEditorPane();
		_textArea.setEditable(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.insets = new Insets(5, 5, 0, 5);
		this.add(new JScrollPane(_textArea), gbc);
	}

	/**
	 * Returns the chosen font rather than the component's own font, and fontDialog reads it.
	 */
	public Font getFont() {
		return _font;
	}

	protected void updateFont(Font font) {
		_font = font;
		_textArea.setFont(_font);
	}

	/**
	 * Fill this panel with data
	 */
	public void fillPanel(String pathStr, GridData gridData) {
		
		// A null grid leaves the previous text in place.
		if (gridData == null) {
			return;
		}
		GridInfo gridInfo = gridData.getGridInfo();
		gridInfo.setVerboseMode(_verbose);
		
		// Text layout: two spaces, the path, a blank line, then the grid info.
		StringBuffer buffer = new StringBuffer("  ");
		buffer.append(pathStr);
		buffer.append('\n');
		buffer.append('\n');
		setBounds(50, 50, 635, 565);

		buffer.append(gridInfo.toString());

		_textArea.setFont(_font);
		_info = buffer.toString();
		_textArea.setText(buffer.toString());
		
		// set to start at top
		_textArea.setCaretPosition(0);
	}

	/**
	 * Format a string of characters up to the specified number of places.
	 * 
	 * @param places
	 *            is the number of places to force to.
	 * @param number
	 *            is the string being formated.
	 * @return A String of characters representing the string formated.
	 */
	public String format(int places, String number) {
		// Left-pads with spaces to the width. For example, format(5, "12") gives "   12". Longer
		// strings are returned unchanged.
		String s = "";
		int len = number.length();

		if (len <= places) {
			int diff = places - len;
			for (int i = 0; i < diff; i++) {
				s = s + ' ';
			}
			s = s + number;
			return s;
		}

		return number;
	}

	/**
	 * Format a string of characters up to the specified number of places.
	 * A trailing zero is appended when the string ends with '0'.
	 * 
	 * @param places
	 *            is the number of places to force to.
	 * @param number
	 *            is the string being formated
	 * @param addZero
	 *            is not used.
	 * @return A String of characters representing the data formated.
	 */
	public String format(int places, String number, boolean addZero) {

		String s = "";
		int len = number.length();

		if (len <= places) {
			int diff = places - len;

			// number must not be empty here. A trailing '0' gains another '0' and one less pad, so
			// the width holds: format(6, "1.50") gives " 1.500".
			if (number.charAt(len - 1) == '0') {
				diff = (places - len) - 1;
				number += '0';
			}

			for (int i = 0; i < diff; i++) {
				s = s + ' ';
			}

			s = s + number;
			return s;
		}

		return number;
	}

	/**
	 * Create an array of the differences between consecutive entries;
	 * the last entry is copied as is.
	 * 
	 * @param equalorexceed
	 *            an Array of counts
	 * @return An int Array of Ranges in the array equalorexceed.
	 */
	public int[] getInRange(int[] equalorexceed) {
		// Input must not be empty. For example, [10, 6, 2] gives [4, 4, 2].
		int[] range = new int[equalorexceed.length];
		boolean stop = false;

		for (int i = 0; i < equalorexceed.length - 1; i++)
			range[i] = equalorexceed[i] - equalorexceed[i + 1];

		range[equalorexceed.length - 1] = equalorexceed[equalorexceed.length - 1];

		return range;
	}

	/**
	 * 
	 * The tab name to use for this panel.
	 */
	public String getTabname() {
		if (_verbose) {
			return "Detailed Grid Info";
		} else {
			return "Grid Info";
		}
	}
	
	/**
	 * Used to print the current instance.
	 */
	@Override
	public boolean print() {
		
		// Create a Runnable to call the DocumentRenderer 
		Thread thread = new Thread(new Runnable() {
		    // Printing runs on its own thread so the menu action returns at once. print reports
		    // true whatever the outcome.
		    public void run() {
		        // print the text pane with the renderer
		        _renderer.print(_textArea);
		      }
		});
		
		// Execute the above thread in a separate thread so that it returns to the GUI.
		thread.start();
		return true;
	}
}
