package hec.efm.ui;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;

/**
 * Custom class for Efm that extends G2dPanel
 *
 */
public class EfmPlot extends G2dPanel {

	//Define the plot types that an EFM plot can be, main or thumb nail
	public static final int MAIN_PLOT = 0;  //Main plot for Plot/Simulate tab
	/**
	 * Plot type values passed to the constructor and handed on to the viewport.
	 */
	public static final int THUMBNAIL_PLOT = 1;  //Thumbnail plot.

	//The plot type
	int mPlotType = MAIN_PLOT;
	
	
	/**
	 * Constructor
	 * @param a_PlotType type of plot (i.e. MAIN_PLOT, THUMBNAIL_PLOT)
	 */
	public EfmPlot(int a_PlotType) {
		setPlotType(a_PlotType);
	}
	
	/**
	 *  Overridden method to create an EfmViewPort instead of the default ViewPort.
	 * @return An Efm viewPort.
	 */
	@Override
	protected Viewport createViewport(){
		// The viewport gets the plot type and data flag as they stand at creation. A later
		// setDataFlag changes only this panel's field.
		EfmViewport baseViewport = new EfmViewport(this);
		baseViewport.setPlotType(mPlotType);
		baseViewport.setDataFlag(mDataFlag);
		return baseViewport;
	}
	

	/**
	 * Set the plot type
	 * @param a_Type
	 */
	private void setPlotType(int a_Type){
		this.mPlotType = a_Type;
	}

	
	/**
	 * Get the plot type
	 * @return plot type of this plot
	 */
	public int getPlotType(){
		return mPlotType;
	}
	
	
	/**
	 * Efm specific string
	 */
	String mDataFlag = "Stage";
	
	/**
	 * Sets what stage, flow, date, ecovalue, etc the data should be displayed as 
	 * @param a_Flag the flag, a string that should be one of Stage, Flow, Date, Date Shift, Ecovalue or Ecovalue Shift
	 */
	public void setDataFlag(String a_Flag) {
		// Null or any name outside these six is ignored and the previous flag is kept. Matching
		// ignores case, but the string is stored as passed, so "flow" stays lower case.
		if(a_Flag != null && 
			 ("Stage".equalsIgnoreCase(a_Flag) ||
					 "Flow".equalsIgnoreCase(a_Flag) ||
					 "Date Shift".equalsIgnoreCase(a_Flag) ||
					 "Date".equalsIgnoreCase(a_Flag) ||
				 	 "Ecovalue Shift".equalsIgnoreCase(a_Flag) ||	
				 "Ecovalue".equalsIgnoreCase(a_Flag))){
			mDataFlag = a_Flag;
		}
	}	
	
}
