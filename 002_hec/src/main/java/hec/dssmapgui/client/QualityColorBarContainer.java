package hec.dssmapgui.client;

public class QualityColorBarContainer  extends ColorBarBaseContainer 
{

	public QualityColorBarContainer() 
	{
		setNumberOfColorBars(1);
	}

/**
 * Sets the number of colorBars to display in the container.
 *
 * @param  numberColorBars the number of color bars.
 */
public void setNumberOfColorBars(int numberColorBars)
{
	// this replaces any previous color bars.
	colorBars.removeAllElements();
	// Earlier bars are discarded. Each new bar takes the container's current x limits.
	for (int i=0; i<numberColorBars; i++)
	{
		QualityColorBar colorBar = new QualityColorBar();
		colorBar.setXLimits(_minXSet, _maxXSet);
		colorBars.add(colorBar);
	}
}

	public double getNoReportTime()
	{
		// Reads only the first bar. With no bars it gives 0.
		if (colorBars.size() > 0)
		{
			QualityColorBar colorBar = (QualityColorBar)colorBars.elementAt(0);
			return colorBar.getNoReportTime();
		}
		else 
			return 0;
	}

}
