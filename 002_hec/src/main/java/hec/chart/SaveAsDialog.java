/*
 * Asks for a file with PNG and JPEG filters, then writes the chart with JFreeChart's
 * ChartUtilities at the size given. All of it runs in the constructor, and a failed save is
 * reported in a message box rather than thrown.
 */
package hec.chart;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Asks for a file and saves a chart to it as a PNG or JPEG image of the size given.
 */
public class SaveAsDialog
{
	/**
	 * The parameters come as height then width but are passed on as width, height.
	 */
	public SaveAsDialog(JFreeChart chart, int height, int width)
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Save Chart As");
		fc.addChoosableFileFilter(new FileNameExtensionFilter("PNG image (*.png)", "png"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter("JPEG image (*.jpg)", "jpg", "jpeg"));
		if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fc.getSelectedFile();
		String name = file.getName().toLowerCase();
		try {
			if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
				ChartUtilities.saveChartAsJPEG(file, chart, width, height);
			else {
				// Any other name, even with the JPEG filter chosen, gets ".png" added, so "flow"
				// is saved as flow.png.
				if (!name.endsWith(".png"))
					file = new File(file.getPath() + ".png");
				ChartUtilities.saveChartAsPNG(file, chart, width, height);
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to save " + file + "\n" + e, "Save Chart",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
