/*
 * Shows a dialog taking an ASCII grid path, typed or browsed from the workspace's maps folder, and
 * a count of significant digits from 1 to 15 (6 at first). Create opens the grid through the
 * workspace, wraps it as an AiDemMap and hands it to RasterMap.importMap, which writes the raster
 * file beside the grid. The new map is then added to the workspace's maps when the workspace is a
 * MapWorkspace. The dialog hides only when this succeeds, so after an error the inputs stay for
 * another try.
 */
package hec.map.raster;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.aidem.AiDemMap;
import hec.map.appInterface.MapWorkspace;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * "Create SMRMP": makes a raster map (.smrmp) from an ASCII grid (.asc) of the workspace, keeping
 * the chosen number of significant digits of each cell, and adds it to the workspace's maps.
 */
public class CreateRaster extends RmaJDialog
{
	private final JTextField _gridField = new JTextField(30);
	private final JSpinner _digitsSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 15, 1));

	public CreateRaster(Frame parent, boolean modal)
	{
		super(parent, "Create SMRMP", modal);
		JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
		JPanel row = new JPanel(new BorderLayout(4, 4));
		row.add(new JLabel("ASCII Grid:"), BorderLayout.WEST);
		row.add(_gridField, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());
		row.add(browse, BorderLayout.EAST);
		fields.add(row);
		row = new JPanel(new BorderLayout(4, 4));
		row.add(new JLabel("Significant Digits:"), BorderLayout.WEST);
		row.add(_digitsSpinner, BorderLayout.CENTER);
		fields.add(row);
		getContentPane().add(fields, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton create = new JButton("Create");
		create.addActionListener(e -> {
			if (create())
				setVisible(false);
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		buttons.add(create);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private void browse()
	{
		Workspace ws = AppDaddy.getWorkspace();
		// With no workspace the chooser opens in its own default directory.
		JFileChooser chooser = new JFileChooser(ws == null ? null : ws.getWorkspacePath() + "/maps");
		chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("ASCII Grid (*.asc)", "asc"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			_gridField.setText(chooser.getSelectedFile().getAbsolutePath());
	}

	/** @return true if the raster map was made */
	private boolean create()
	{
		Workspace ws = AppDaddy.getWorkspace();
		String path = _gridField.getText().trim();
		if (ws == null || path.isEmpty())
		{
			RMAIO.postError(this, "Choose an ASCII grid.");
			return false;
		}
		// A null identifier means the workspace couldn't open the path, so nothing is made.
		Identifier id = ws.openFile(new Identifier(path), false);
		if (id == null)
		{
			RMAIO.postError(this, "Can't open " + path);
			return false;
		}
		try
		{
			AiDemMap dem = new AiDemMap(new MapIdentifier(id));
			dem.setFileOpener(ws);
			RasterMap map = RasterMap.importMap(this, ws, ((Number) _digitsSpinner.getValue()).intValue(), dem);
			// Other workspaces still get the file written but don't list the new map.
			if (ws instanceof MapWorkspace)
				((MapWorkspace) ws).addMap(map.getMapIdentifier());
			JOptionPane.showMessageDialog(this, "Created " + map.getMapIdentifier().getPath());
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			RMAIO.postError(this, "Can't create the raster map: " + e.getMessage());
			return false;
		}
	}
}
