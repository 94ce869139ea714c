package hec.dssgui.plugins.chart;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;

/**
 * Creates histogram charts from either time-series or paired data, and with various options such
 * as number of bins or bin size.
 */

public class HistogramChart extends ChartPanel{

	public static final int COUNTS = 0;
	public static final int FREQUENCIES = 1;
	
	public static final int NUMBER_OF_BINS = 0;
	public static final int BIN_SIZE = 1;
	
	/**Default number of bins*/
	public static final int nBinsDefault = 15;
	/**Default bin size*/
	public static final double binSizeDefault = 1.;
	
	/**
	 * The fixed seed makes the generated sequence repeat from one program start to the next. All
	 * calls share this one generator.
	 */
	private static Random _rand = new Random(100);
	
	private JFreeChart _chart;
	private double[] _X, _Y;
	private int _nbins = nBinsDefault;
	private double _binSize = binSizeDefault;
	
	private double _Xmin = -Float.MAX_VALUE;
	private double _Xmax = -Float.MAX_VALUE;
	
	private int _histogramType = COUNTS;
	private int _binType = NUMBER_OF_BINS;
	private Histogram _hist;
	private ChartPanel _cp = null;
	
	String _dataName = "Data";
	String _xLabel = "Value";
	String _yLabel = "";
	String _histTitle = "";
	
	Color color1 = new Color(140,120,255);
	Color color2 = color1.darker();
	private GradientPaint _gradientPaint = new GradientPaint(0f, 0f, color1, 0f, 0f, color2); 
	private boolean _plotAnalytic = false;
	private double[] _Xa;
	private double[] _Ya;
	private Color _seriesColor = _gradientPaint.getColor1();
	
	/**
	 * Constructs an empty HistogramChart.
	 */
	public HistogramChart(){
		// The panel starts with no chart; plot() attaches one through setChart.
		super(null);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		// On a click on an item drawn by an XYBarRenderer, the painter is swapped for one that
		// narrows each bar and fills it with the gradient. Clicks on anything else raise an
		// exception, which is swallowed.
		this.addChartMouseListener(new ChartMouseListener(){
			  public void chartMouseClicked(ChartMouseEvent e) {
				   try {
				   ChartEntity entity = e.getEntity();
				   XYItemEntity xyentity = (XYItemEntity)entity;
				   XYDataset xydataset = xyentity.getDataset();
				   XYPlot _plot = _chart.getXYPlot();
				   XYItemRenderer renderer = _plot.getRendererForDataset(xydataset);
				   if(renderer instanceof XYBarRenderer){
				     XYBarRenderer barRenderer = (XYBarRenderer)renderer;
				     barRenderer.setBarPainter(new XYBarPainter(){
				    	 public void paintBar(Graphics2D g2, XYBarRenderer renderer, int row, int col, RectangularShape bar, RectangleEdge base){
				            // Each bar loses 1.7 units from its right side, leaving a visible gap
				            // between neighbours.
				            double newWidth = bar.getWidth()-1.7;
				            bar.setFrame(bar.getX(), bar.getY(), newWidth, bar.getHeight());
				            g2.setPaint(_gradientPaint);
				            g2.fill(bar);
				            g2.draw(bar);
				         }
				         // Left empty so that no bar shadow is drawn.
				         public void paintBarShadow(Graphics2D g2, XYBarRenderer renderer, int row, int col, RectangularShape bar, RectangleEdge base, boolean pegShadow){
				         }
				     });
				     System.out.println("BAR RENDERER");
				   } else{
				     System.out.println("UNKNOWN RENDERER");
				   }
				   }catch(Exception e1){}
				  }

				  public void chartMouseMoved(ChartMouseEvent event) {
				 }
			});
		
	}
	
	/**
	 * Constructs a HistogramChart from an existing Histogram.
	 * @param hist Existing Histogram
	 * @param histType Type of histogram chart (COUNTS or FREQUENCIES)
	 * @param binType Type of histogram bins (NUMBER_OF_BINS or BIN_SIZE)
	 * @see Histogram
	 */
	public HistogramChart(Histogram hist, int histType, int binType){
		this();
		init(hist, histType, binType);		
	}
	
	/**
	 * Constructs a HistogramChart from a list of existing PairedDataContainers or TimeSeriesContainers.
	 * @param pdContainers 
	 * @param histType Type of histogram chart (COUNTS or FREQUENCIES)
	 * @param binType Type of histogram bins (NUMBER_OF_BINS or BIN_SIZE)
	 * @see Histogram
	 */
	public HistogramChart(List<PairedDataContainer> pdContainers, int histType, int binType){
		this();
		init(pdContainers, histType, binType);
	}

	/**
	 * Initializes a HistogramChart from a list of existing PairedDataContainers or TimeSeriesContainers.
	 * @param Containers 
	 * @param histType Type of histogram chart (COUNTS or FREQUENCIES)
	 * @param binType Type of histogram bins (NUMBER_OF_BINS or BIN_SIZE)
	 * @see Histogram
	 */
	public void init(List Containers, int histType, int binType){
		_histogramType = histType;
		_binType = binType;
		// With a null or empty list only the two types are stored, and any previous histogram and
		// data are kept.
		if(Containers == null || Containers.size() == 0) return;
		// Only the first container in the list is used. For paired data, that means its first
		// y-ordinate curve.
		if(Containers.get(0) instanceof hec.io.PairedDataContainer){
			PairedDataContainer pdc = (PairedDataContainer)Containers.get(0);
			_X = pdc.xOrdinates;
			_Y = pdc.yOrdinates[0];
		}else if(Containers.get(0) instanceof hec.io.TimeSeriesContainer){
			TimeSeriesContainer tsc = (TimeSeriesContainer)Containers.get(0);
			int[] Xint = tsc.times;
			_Y = tsc.values;
			_X = new double[tsc.numberValues];
			for(int i = 0; i < Xint.length; i++) _X[i] = (double)Xint[i];
		}
		if(_binType == NUMBER_OF_BINS){
			// init builds with the class defaults, not the current _nbins or _binSize.
			_hist = new Histogram(_Y, nBinsDefault);
		}else if(_binType == BIN_SIZE){
			_hist = new Histogram(_Y, binSizeDefault);
		}
		_hist.printSummaryStats();
	}
	
	/**
	 * Initializes a HistogramChart from an existing Histogram.
	 * @param hist Existing Histogram
	 * @param histType Type of histogram chart (COUNTS or FREQUENCIES)
	 * @param binType Type of histogram bins (NUMBER_OF_BINS or BIN_SIZE)
	 * @see Histogram
	 */
	public void init(Histogram hist, int histType, int binType){
		_histogramType = histType;
		_binType = binType;
		// The bin count is reset to the default even though the given histogram keeps its own
		// bins.
		_nbins = nBinsDefault;
		_hist = hist;
		_hist.printSummaryStats();
	}
	
	/**
	 * Sets the number of bins this chart is based on.
	 * @param nbins Number of bins.
	 */
	public void setNumBins(int nbins){
		_nbins = nbins;
		update();
	}
	
	/**
	 * Sets the bin size of this histogram chart.
	 * @param binSize Size of histogram bins.
	 */
	public void setBinSize(double binSize){
		_binSize = binSize;
		update();
	}
	
	/**
	 * Sets the type of this histogram chart.
	 * @param type Type of histogram chart (COUNTS or FREQUENCIES).
	 */
	public void setHistogramType(int type){
		_histogramType = type;
		update();
	}
	
	/**
	 * Sets the bin type of this histogram chart's bins.
	 * @param type Type of histogram chart's bins (NUMBER_OF_BINS or BIN_SIZE).
	 */
	public void setBinType(int type){
		_binType = type;
		update();
	}
	
	/**
	 * Sets the minimum x-limit of the data used to construct the histogram.
	 * @param xmin Minimum x-limit.
	 */
	public void setXmin(double xmin){
		// This does not rebuild the chart. The limit takes effect on the next update().
		_Xmin = xmin;
	}
	
	/**
	 * Sets the maximum x-limit of the data used to construct the histogram.
	 * @param xmax Maximum x-limit.
	 */
	public void setXmax(double xmax){
		// Like setXmin, this applies only from the next update().
		_Xmax = xmax;
	}
	
	/**
	 * Sets the color for this chart's bars, using a gradient from the given color
	 * to a darker shade of it, and updates the chart.
	 */
	public void setSeriesColor(Color c){
		_seriesColor = c;
		// This rebuilds the histogram, so the data must already be set.
		_gradientPaint = new GradientPaint(0f, 0f, c, 0f, 0f, c.darker());
		update();		
	}
	
	/**
	 * Retrieves the Histogram object that this HistogramChart is based on.
	 * @return Histogram object
	 */
	public Histogram getHistogram(){
		return _hist;
	}
	
	/**
	 * Gets the JFreeChart object that this HistogramChart object is based on.
	 * @return JFreeChart object
	 */
	public JFreeChart getChart(){
		return _chart;
	}
	
	/**
	 * Gets the ChartPanel that this HistogramChart object is based on.
	 * @return ChartPanel
	 */
	public ChartPanel getChartPanel(){
		return _cp;
	}
	
	/**
	 * Returns the number of bins used to construct this histogram chart
	 * @return number of bins used to construct this histogram chart
	 */
	int getNumBins(){
		return _nbins;
	}
	
	/**
	 * Gets the bin size used to construct this histogram chart.  If no bin size is specified when the
	 * histogram chart is constructed, a default value is used.
	 * @return bin size use to construct this histogram chart
	 */
	double getBinSize(){
		return _binSize;
	}
	
	/**
	 * Rebuilds the histogram from the current settings and redisplays the chart.
	 */
	public void update(){
		// Any bin type other than the two constants leaves the previous histogram in place.
		if(_binType == NUMBER_OF_BINS){
			_hist = new Histogram(_Y, _nbins, _Xmin, _Xmax);
		}else if(_binType == BIN_SIZE){
			_hist = new Histogram(_Y, _nbins, _binSize, _Xmin, _Xmax);
		}
		// In BIN_SIZE mode the bin count follows from the size and the data range, so it is read
		// back from the new histogram to keep getNumBins accurate.
		_nbins = _hist.getNumBins();
		plot();
	}
	
	/**
	 * Displays this histogram chart.  This is used to display the chart
	 * after initialization or after a call to update().
	 */
	public void plot(){
		// Any type other than COUNTS is labelled and plotted as frequencies.
		if(_histogramType == COUNTS){
			_yLabel = "Counts";
		}else{
			_yLabel = "Frequency";
		}
		plot(_histTitle, _dataName, _xLabel, _yLabel);
	}
	
	/**
	 * Creates an image from a given URL, or from a file on this computer.
	 * @param filePath URL or file path
	 * @return Buffered image
	 */
	public Image getImage(String filePath){
		BufferedImage image = null;
		// Any path beginning with "http" (including https) is read as a URL, and every other path
		// as a local file. An IOException is printed and leaves the result null.
		if(filePath.startsWith("http")){
			URL url = null;
			try{
				url = new URL(filePath);
			}catch(MalformedURLException e){
				e.printStackTrace();
			}
			try{
				image = ImageIO.read(url);
			}catch(IOException e){
				e.printStackTrace();
			}
		}else{
			File imFile = null;
			imFile = new File(filePath);
			try{
				image = ImageIO.read(imFile);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return image;
	}
	
	/**
	 * Plots this histogram chart using the given title, data name, and axis labels.
	 * @param histTitle Chart title
	 * @param dataName Data name for figure legend
	 * @param xLabel X-axis label
	 * @param yLabel Y-axis label
	 */
	public void plot(String histTitle, String dataName, String xLabel, String yLabel){	
		_histTitle = histTitle;
		_dataName = dataName;
		_xLabel = xLabel;
		_yLabel = yLabel;
		IntervalXYDataset dataset = createDataset(dataName);
		_chart = ChartFactory.createXYBarChart( 
			_histTitle,
			_xLabel, 
			false, 
			_yLabel, 
			dataset,
			PlotOrientation.VERTICAL,
			true,
			false,
			false
		 );
		 _chart.setBackgroundPaint(Color.white);
		 _chart.getTitle().setFont(new Font("Arial", Font.BOLD, 22));
		 XYPlot plot = (XYPlot) _chart.getPlot();
		 XYBarRenderer br = (XYBarRenderer) plot.getRenderer();
		 br.setShadowVisible(false);
		 // This trims 5% off each bar's width.
		 br.setMargin(0.05);
		 br.setDrawBarOutline(false);
		 br.setBarPainter(new StandardXYBarPainter());
		 br.setSeriesPaint(0, _gradientPaint);
		 
		 plot.setBackgroundPaint(Color.white);
		 plot.setRangeGridlinePaint(Color.lightGray);
		     Color white = new Color(255, 255, 255);
		 	Paint p= new GradientPaint(0.0f, 0.0f, white, 1000.0f, 1000.0f, white);
	    	 _chart.setBackgroundPaint(p);
	  	 _chart.getPlot().setBackgroundPaint(new Color(245,245,245));
		 _chart.getPlot().setOutlinePaint(new Color(120,120,120));
			// The legend is hidden, but it is still styled below.
			_chart.getLegend().setVisible(false);
	   // createDataset always adds exactly one series, so the first legend item exists.
	   LegendItem ppp = plot.getLegendItems().get(0);
	   ppp.setLabelFont(new Font("Sanserif", 10, 100));
		 plot.setBackgroundAlpha(0.9f);
		   _chart.setBackgroundImageAlpha((float).1);
		    LegendTitle legend = _chart.getLegend(); 
		    legend.setBorder(.5,.5,.5,.5);
		    legend.setMargin(3.0,3.0,10.0,3.0);
		    legend.setPadding(4.0, 7.0,4.0,7.0);
			Font labelFont = new Font("Palatino", Font.BOLD, 13);
			legend.setItemFont(labelFont);
		    legend.setBackgroundPaint(new Color(255,247,247));
		    _chart.getTitle().setPadding(10.0,10.0,10.0,10.0);
		    _chart.setBackgroundPaint(Color.white); 
		    
		 Color bColor = new Color(240,240, 240);
		 // This is the last background paint set on the chart, so it is the one shown.
		 _chart.setBackgroundPaint(bColor);
		 // This must follow the creation of _chart, because plotAnalytic adds its series to the
		 // plot of that chart.
		 if(_plotAnalytic) plotAnalytic();
		 if(_cp != null) remove(_cp);
		 // This replaces whatever chart the panel was showing with the one just built.
		 setChart(_chart);
		setVisible(true);
		 
	}
	
	/**
	 * Creates a dataset for use in creating a JFreeChart from this histogram chart.
	 * Called by <b>plot(...)</b>.
	 * @param histTitle Histogram title.
	 * @return Dataset
	 */
	public IntervalXYDataset createDataset(String histTitle) {	
		 XYIntervalSeries series1 = new XYIntervalSeries(histTitle); 
		 // Every bar is shifted left by half the width of the first bin, so it is centred on its
		 // bin's lower edge. For a first bin [0, 2) dx is 2, and that bar spans -1 to 1.
		 double dx = _hist.getBinMaximums()[0] - _hist.getBinMinimums()[0];
	 	 int npts = _hist.getBinMinimums().length;
	 	 for(int i = 0; i < npts; i++){
	 		 double x1 = _hist.getBinMinimums()[i];
	 		 double x2 = _hist.getBinMaximums()[i];
	 		 x1 -= dx / 2.;
	 		 x2 -= dx / 2.;
	 		 double y;
	 		 if(_histogramType == COUNTS){
	 			 y = _hist.getCounts()[i];
	 		 }else{
	 			 y = _hist.getFrequencies()[i];
	 		 }
	 		 // The x value is the shifted left edge, the x interval is the shifted bin, and the y
	 		 // interval runs from 0 up to the bar height.
	 		 series1.add(x1, x1, x2, y, 0., y);
	 	 }
	     XYIntervalSeriesCollection dataset = new XYIntervalSeriesCollection();
	     dataset.addSeries(series1);
		  	 
	 	 return dataset;
	}
	
	/**
	 * Use this method to give HistogramChart the X and Y data of an analytic function.
	 * @param Xa Analytic function x-ordinate data
	 * @param Ya Analytic function y-ordinate data
	 */
	public void setAnalyticData(double[] Xa, double[] Ya){
		_Xa = Xa;
		_Ya = Ya;
	}
	
	/**
	 * Use this method to cause HistogramChart to plot its current analytic data.
	 * @param plotA Show analytic functions in chart?
	 * @see #setAnalyticData(double[] Xa, double[] Ya)
	 */
	public void setPlotAnalytic(boolean plotA){
		_plotAnalytic = plotA;
	}
	
	/**
	 * Returns whether or not this HistogramChart plots its analytic data.
	 * @return true if plotting of analytic data is enabled
	 */
	public boolean hasPlotAnalytic(){
		return _plotAnalytic;
	}
	
	/**
	 * Adds an analytic function to this histogram chart.  This function is scaled
	 * by the bin size or number of points, depending on whether a counts or frequencies
	 * histogram is used.
	 * @see  #setAnalyticData(double[] Xa, double[] Ya) 
	 */
	public void plotAnalytic(){
		if(_Xa == null || _Ya == null) return;
		XYPlot plot = _chart.getXYPlot();
		XYSeries series = new XYSeries("Analytic Gaussian");
		double factor;
		if(_histogramType == COUNTS){
			// This scales a density curve onto the bars. With a bin size of 0.5, 200 data points
			// and a curve value of 0.4, a count bar scales to 0.4*0.5*200 = 40 and a frequency bar
			// to 0.4*0.5 = 0.2.
			factor = _hist.getBinSize() * _hist.getData().length;
		}else{
			factor = _hist.getBinSize();
		}
		for(int i = 0; i < _Xa.length; i++) series.add(_Xa[i], _Ya[i] * factor);
		XYSeriesCollection dataset2 = new XYSeriesCollection();
		dataset2.addSeries(series);
		plot.setDataset(1, dataset2);
		// The curve is mapped to the primary range axis so it shares the bars' scale. The
		// secondary axis added below stays hidden.
		plot.mapDatasetToRangeAxis(1, 0);
		final ValueAxis axis2 = new NumberAxis("Secondary");
		plot.setRangeAxis(1, axis2);
		axis2.setVisible(false);
		StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();
		Color lineColor = new Color(255, 0, 0);
		renderer2.setSeriesPaint(0, lineColor);
		plot.setRenderer(1, renderer2);
		// FORWARD draws dataset 0 (the bars) before dataset 1, so the curve lies on top of the
		// bars.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
	}
	
	/**
	 * Generates an array of Gaussian data using random numbers.
	 * @param npts Number of points
	 * @param shift Shift in x values
	 * @param scale Width of the distribution
	 * @return Gaussian data array
	 */
	public static double[] gaussianArray(int npts, double shift, double scale){
		double[] X1 = new double[npts];
		// The shift is added before scaling, so the mean is shift*scale and the spread is scale. A
		// shift of 2 with a scale of 3 gives a mean of 6 and a standard deviation of 3.
		for(int i = 0; i < npts; i++) X1[i] = (_rand.nextGaussian()+shift)*scale;
		return X1;
	}
	
	/**
	 * Generates an array of Gaussian data using random numbers.
	 * @param npts Number of points
	 * @return Gaussian data array
	 */
	public static double[] gaussianArray(int npts){
		double[] X1 = new double[npts];
		for(int i = 0; i < npts; i++) X1[i] = _rand.nextGaussian();
		return X1;
	}
	
	/**
	 * Creates an analytic Gaussian curve in a format that can be used by 
	 * <b>setAnalyticData(double[] Xa, double[] Ya)</b>. 
	 * @param X X data
	 * @return Y data for that X range
	 * @see #setAnalyticData(double[] Xa, double[] Ya) 
	 */
	public static double[] analyticGaussian(double[] X){
		double[] Y = new double[X.length];
		// With a=1, b=0 and c=1 the curve is exp(-x*x/2), which peaks at 1 when x is 0 and gives
		// about 0.607 at x = 1.
		double a = 1, b = 0, c = 1;
		for(int i = 0; i < X.length; i++){
			double x = X[i];
			double U = Math.pow((x-b), 2.);
			double L = 2*Math.pow(c, 2.);
			Y[i] = a * Math.exp(-U / L);
		}
		return Y;
	}
	
	public void zoomToAll(){
	}
}
