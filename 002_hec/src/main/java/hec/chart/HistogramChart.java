/*
 * A Swing chart panel that turns a sample of values into a JFreeChart histogram, optionally
 * overlaid with a fitted continuous distribution. The sample comes either from a ready-made
 * Histogram or from the first entry of a container list, with invalid values removed first. The
 * init methods only store state. update() rebuilds the Histogram from the stored sample and
 * current bin settings, then replots. plot(...) builds the bar dataset, any distribution curve or
 * PP/QQ scatter, confidence limits and a mean/sigma annotation, then installs the resulting chart
 * on this panel. A left double-click opens a HistogramPlotDialog built over the same containers.
 */
package hec.chart;

import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.TextAnchor;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.DistributionTypes;
import rma.stats.LogNormalDist;
import rma.stats.LogPearson3B17BDist;
import rma.stats.LogPearson3Dist;

/**
 * This code provides histogram functionality that is integrated with the JFree chart API.
 */
public class HistogramChart extends ChartPanel {

    /**
     * COUNTS/FREQUENCIES choose what the bar heights hold. NUMBER_OF_BINS/BIN_SIZE choose which
     * Histogram constructor update() calls.
     */
    final public static int COUNTS = 0, FREQUENCIES = 1;
    final public static int NUMBER_OF_BINS = 0, BIN_SIZE = 1;

    /**
     * The container-based init always builds its first histogram with these defaults, whatever
     * _nbins or _binSize hold at the time.
     */
    final public static int nBinsDefault = 20;
    final public static double binSizeDefault = 1.;

    /**
     * Fixed seed 100, shared by every instance, so the gaussianArray helpers return the same
     * sequence on each run for the same order of calls.
     */
    private static Random _rand = new Random(100);
    private JFreeChart _chart;
    /**
     * Raw sample taken from the first container; update() rebuilds the histogram from it.
     */
    private double[] _Y;
    private int _nbins = nBinsDefault;
    private double _binSize = binSizeDefault;
    /**
     * Both start at -Float.MAX_VALUE and reach the Histogram constructors only through update(),
     * so setXmin/setXmax have no effect until the next rebuild.
     */
    private double _Xmin = -Float.MAX_VALUE, _Xmax = -Float.MAX_VALUE;
    private int _histogramType = COUNTS, _binType = NUMBER_OF_BINS;
    private DistributionTypes _distributionType;
    private DistributionPlotTypes _distributionPlotType;
    private AbstractContDist.FittingMethod _fittingMethod;
    private Histogram _hist;
    /**
     * Set to this panel by the no-arg constructor; mouseClicked ignores clicks while it is null.
     */
    private ChartPanel _cp = null;
    String _dataName = "Data";
    String _xLabel = "Value";
    String _yLabel = "";
    String _histTitle = "";
    Color color1 = new Color(140, 120, 255);
    Color color2 = color1.darker();
    /**
     * setSeriesColor replaces both this paint and _seriesColor together.
     */
    private GradientPaint _gradientPaint =
        new GradientPaint(0, 0, color1, 0, 0, color2);
    /**
     * When true, plot() calls plotAnalytic after the chart is built, and that call takes over
     * dataset index 1.
     */
    private boolean _plotAnalytic = false;
    private double[] _Xa, _Ya;
    private Color _seriesColor = _gradientPaint.getColor1();
    /**
     * Kept so the popup dialog can be built over the same data the chart came from.
     */
    List _containers = null;
    HistogramPlotDialog _histTool = null;
    private boolean _displayHistogramDialog = true;
    /**
     * Plotting-position constants passed to Histogram.getPlottingPercentile for PP and QQ plots.
     */
    private double _plottingPositionA = 0;
    private double _plottingPositionB = 0;
    /**
     * Confidence limits are drawn only when this is true, the plot type is CDF, both limits are
     * above zero and the distribution is log-Pearson III or log-normal.
     */
    private boolean _displayConfidenceLimits = false;
    private double _upperLimit = 0;
    private double _lowerLimit = 0;

    /**
     * Creates an empty histogram chart.
     */
    public HistogramChart() {
        // The panel starts with no chart; plot(...) installs one later through setChart.
        super(null);
        setMouseWheelEnabled(true);
        // Registers the panel as its own listener so the mouseClicked override receives
        // double-clicks.
        addMouseListener(this);
        addMouseMotionListener(this);
        _cp = this;
    }

    /**
     * Stores the histogram and settings only; nothing is drawn until a plot method is called.
     */
    public HistogramChart(Histogram hist, int histType, int binType) {
        this();
        init(hist, histType, binType);
    }

    public HistogramChart(Histogram hist, int histType, int binType,
        String xAxisPlotLabels, double plottingPositionA,
        double plottingPositionB) {
        this();
        init(hist, histType, binType, xAxisPlotLabels, plottingPositionA,
            plottingPositionB);
    }

    public HistogramChart(List<? extends DataContainer> pdContainers,
        int histType, int binType, String xAxisPlotLabels,
        double plottingPositionA, double plottingPositionB) {
        this();
        // Passes the current field values for the confidence settings (false and zeros at this
        // point), so no limits are drawn.
        init(pdContainers, histType, binType, xAxisPlotLabels,
            plottingPositionA, plottingPositionB, _displayConfidenceLimits,
            _upperLimit, _lowerLimit);

    }

    public HistogramChart(List<? extends DataContainer> pdContainers,
        int histType, int binType, String xAxisPlotLabels,
        double plottingPositionA, double plottingPositionB,
        boolean displayConfidenceLimits, double upperLimit, double lowerLimit) {
        this();
        init(pdContainers, histType, binType, xAxisPlotLabels,
            plottingPositionA, plottingPositionB, displayConfidenceLimits,
            upperLimit, lowerLimit);

    }

    public HistogramChart(List<? extends DataContainer> pdContainers,
        int histType, int binType) {
        this();
        init(pdContainers, histType, binType);
    }

    public void init(List<? extends DataContainer> pdcList, int histType,
        int binType) {
        // Uses the current x label and plotting positions as defaults.
        init(pdcList, histType, binType, _xLabel, _plottingPositionA,
            _plottingPositionB);
    }

    public void init(List Containers, int histType, int binType,
        String xAxisPlotLabels, double plottingPositionA,
        double plottingPositionB) {
        init(Containers, histType, binType, xAxisPlotLabels,
            plottingPositionA, plottingPositionB, _displayConfidenceLimits,
            _upperLimit, _lowerLimit);
    }

    /**
     * Only the first container is read. If the list is null or empty, only the type and
     * confidence-limit fields change, and the existing histogram and sample are kept.
     */
    public void init(List Containers, int histType, int binType,
        String xAxisPlotLabels, double plottingPositionA,
        double plottingPositionB, boolean displayConfindenceLimits,
        double upperLimit, double lowerLimit) {
        _histogramType = histType;
        _binType = binType;
        _displayConfidenceLimits = displayConfindenceLimits;
        _upperLimit = upperLimit;
        _lowerLimit = lowerLimit;

        if (Containers != null && Containers.size() != 0) {
            _containers = Containers;
            // A null or empty label keeps the previous x label.
            if (xAxisPlotLabels != null && xAxisPlotLabels.isEmpty() == false) {
                _xLabel = xAxisPlotLabels;
            }
            _plottingPositionA = plottingPositionA;
            _plottingPositionB = plottingPositionB;
            if (Containers.get(0) instanceof PairedDataContainer) {
                PairedDataContainer pdc =
                    (PairedDataContainer) Containers.get(0);
                PairedDataContainer temp =
                    ValidateDataContainer.removeInvalidValues(pdc);
                // Only the first y-ordinate curve of a paired-data container is used.
                _Y = temp.yOrdinates[0];
            }
            else if (Containers.get(0) instanceof hec.io.TimeSeriesContainer) {
                TimeSeriesContainer tsc =
                    (TimeSeriesContainer) Containers.get(0);
                TimeSeriesContainer temp =
                    ValidateDataContainer.removeInvalidValues(tsc);
                _Y = temp.values;
            }

            // A bin type that matches neither constant leaves _hist unchanged.
            if (_binType == NUMBER_OF_BINS) {
                _hist = new Histogram(_Y, nBinsDefault);
            }
            else if (_binType == BIN_SIZE) {
                _hist = new Histogram(_Y, binSizeDefault);
            }

        }

    }

    public void init(Histogram hist, int histType, int binType) {
        init(hist, histType, binType, _xLabel, _plottingPositionA,
            _plottingPositionB);
    }

    public void init(Histogram hist, int histType, int binType,
        String xAxisPlotLabels, double plottingPositionA,
        double plottingPositionB) {
        _histogramType = histType;
        _binType = binType;
        // Resets the bin count to the default regardless of the supplied histogram, so getNumBins
        // returns 20 until update() runs.
        _nbins = nBinsDefault;
        _hist = hist;
        if (xAxisPlotLabels != null && xAxisPlotLabels.isEmpty() == false) {
            _xLabel = xAxisPlotLabels;
        }
        _plottingPositionA = plottingPositionA;
        _plottingPositionB = plottingPositionB;
    }

    public void setNumBins(int nbins) {
        // Each of these setters rebuilds and replots immediately through update().
        _nbins = nbins;
        update();
    }

    public void setBinSize(double binSize) {
        _binSize = binSize;
        update();
    }

    public void setHistogramType(int type) {
        _histogramType = type;
        update();
    }

    public void setBinType(int type) {
        _binType = type;
        update();
    }

    public void setXmin(double xmin) {
        // Stored only; applied at the next update(), for example from setNumBins.
        _Xmin = xmin;
    }

    public void setXmax(double xmax) {
        _Xmax = xmax;
    }

    public void setSeriesColor(Color c) {
        _seriesColor = c;
        // c must be non-null, because c.darker() is called on it.
        _gradientPaint = new GradientPaint(0, 0, c, 0, 0, c.darker());
        update();
    }

    /**
     *
     * @return histogram
     */
    public Histogram getHistogram() {
        return _hist;
    }

    public JFreeChart getChart() {
        return _chart;
    }

    public ChartPanel getChartPanel() {
        return _cp;
    }

    public int getNumBins() {
        return _nbins;
    }

    public double getBinSize() {
        return _binSize;
    }

    public void update() {
        // NUMBER_OF_BINS passes the bin count and x range; BIN_SIZE also passes _binSize. In both
        // cases the current _Y sample is reused.
        if (_binType == NUMBER_OF_BINS) {
            _hist = new Histogram(_Y, _nbins, _Xmin, _Xmax);
        }
        else if (_binType == BIN_SIZE) {
            _hist = new Histogram(_Y, _nbins, _binSize, _Xmin, _Xmax);
        }
        // Reads the count back from the new histogram so getNumBins matches what was actually
        // built.
        _nbins = _hist.getNumBins();
        plot();
    }

    /**
     *
     * @param distributionPlotTypes PDF | CDF | PP | QQ | null
     */
    public void plot(DistributionTypes distributionType,
        DistributionPlotTypes distributionPlotTypes,
        AbstractContDist.FittingMethod fittingMethod) {
        // These settings persist across later plot() and update() calls until replaced or cleared
        // by removeDistributionFitting. A null distribution type gives bars only.
        _distributionType = distributionType;
        _distributionPlotType = distributionPlotTypes;
        _fittingMethod = fittingMethod;
        plot();
    }

    public void plot() {
        // Nothing happens until a histogram exists.
        if (_hist == null) {
            return;
        }
        // Any type other than COUNTS is labelled as frequency.
        if (_histogramType == COUNTS) {
            _yLabel = "Counts";
        }
        else {
            _yLabel = "Frequency";
        }
        plot(_histTitle, _dataName, _xLabel, _yLabel);
    }

    public Image getImage(String filePath) {
        BufferedImage image = null;
        // A path starting with "http" is read as a URL, anything else as a file. On an IOException
        // the stack trace is printed and null is returned.
        if (filePath.startsWith("http")) {
            URL url = null;
            try {
                url = new URL(filePath);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                image = ImageIO.read(url);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            File imFile = null;
            imFile = new File(filePath);
            try {
                image = ImageIO.read(imFile);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * plot histogram with supplied title and axis labels
     *
     * @param histTitle
     * @param dataName
     * @param xLabel
     * @param yLabel
     */
    public void plot(String histTitle, String dataName, String xLabel,
        String yLabel) {
        // Stored so the no-argument plot() and later updates reuse the same title and labels.
        _histTitle = histTitle;
        _dataName = dataName;
        _xLabel = xLabel;
        _yLabel = yLabel;
        IntervalXYDataset dataset = createDataset(dataName, _histogramType);
        // createDataset returns null only when the histogram has no bin edges. For PP/QQ it
        // returns an empty collection instead.
        if (dataset == null) {
            return;
        }
        XYSeriesCollection datasetNorm = null;
        // The minimum x and maximum y serve as the annotation anchor. The branches below overwrite
        // them for each plot type.
        Number minimum = DatasetUtilities.findMinimumDomainValue(dataset);
        Number maximum = DatasetUtilities.findMaximumRangeValue(dataset);
        // Legend and tooltips on, URLs off. The primary renderer this factory installs is the
        // XYBarRenderer cast below.
        _chart = ChartFactory.createXYBarChart(_histTitle, _xLabel, false,
            _yLabel, dataset, PlotOrientation.VERTICAL, true, true, false);

        _chart.setBackgroundPaint(Color.white);
        _chart.getTitle().setFont(new Font("Arial", Font.BOLD, 22));
        XYPlot plot = (XYPlot) _chart.getPlot();
        //Distribution
        if (_distributionType != null) {
            datasetNorm = new XYSeriesCollection();
            XYSeries series = new XYSeries("Distribution");
            // Fits the chosen distribution to the histogram's raw data using the stored fitting
            // method.
            ContDist dist =
                _distributionType.getInstance(_hist.getData(), _fittingMethod);

            series =
                new XYSeries(_distributionType.toString() + " Distribution");
            // PDF and CDF plot one point per bin centre. PP and QQ plot one point per sorted
            // sample value.
            int binsSize = _hist.getNumBins();
            if ((_distributionPlotType == DistributionPlotTypes.PP)
                || (_distributionPlotType == DistributionPlotTypes.QQ)) {
                series = new XYSeries("Probability");
                if (_distributionPlotType == DistributionPlotTypes.QQ) {
                    series = new XYSeries("Quantile");
                }
                binsSize = _hist.getSortedData().length;
            }
            // With a null plot type the loop adds nothing, and an empty series is still added to
            // the collection.
            for (int bin = 0; _distributionPlotType != null && bin < binsSize; bin++) {
                switch (_distributionPlotType) {
                case PDF:
                    // The density is multiplied by the bin width to compare with per-bin
                    // frequencies. For example, a density of 0.2 with a bin size of 0.5 plots 0.1.
                    series.add(_hist.getBinCenters()[bin], dist.getPDF(_hist
                        .getBinCenters()[bin]) * _hist.getBinSize());
                    break;
                case CDF:
                    series.add(_hist.getBinCenters()[bin], dist.getCDF(_hist
                        .getBinCenters()[bin]));
                    break;
                case PP:
                    // x is the fitted CDF at the i-th sorted value; y is the empirical percentile
                    // for the 1-based rank bin+1.
                    series.add(dist.getCDF(_hist.getSortedData()[bin]),
                        _hist.getPlottingPercentile(bin + 1,
                            _plottingPositionA, _plottingPositionB));
                    break;
                case QQ:
                    // x is the fitted quantile at that rank's percentile; y is the observed sorted
                    // value.
                    series.add(
                        dist.invCDF(_hist.getPlottingPercentile(bin + 1,
                            _plottingPositionA, _plottingPositionB)),
                        _hist.getSortedData()[bin]);
                    break;
                default:
                    break;
                }
            }
            datasetNorm.addSeries(series);
            if ((_distributionPlotType != DistributionPlotTypes.PP)
                && (_distributionPlotType != DistributionPlotTypes.QQ)) {
                // The curve goes into dataset slot 2 of the bar plot; its renderer is configured
                // further down.
                plot.setDataset(2, datasetNorm);
                //if upper and lower then draw
                //only draw for log-Pearson III and log-normal distributions
                if (_displayConfidenceLimits
                    && _distributionPlotType == DistributionPlotTypes.CDF
                    && _upperLimit > 0
                    && _lowerLimit > 0
                    && (_distributionType.toString().equals(
                        DistributionTypes.LOGPEARSONIII.toString()) || _distributionType
                        .toString()
                        .equals(DistributionTypes.LOGNORMAL.toString()))) {

                    //if distribution type is log normal then convert to base
                    // 10 before creating confidence limits
                    plot.setDataset(3, createConfidenceLimitsDataset(dist,
                        _upperLimit, true));
                    plot.setDataset(4, createConfidenceLimitsDataset(dist,
                        _lowerLimit, false));
                    //upper limit
                    XYLineAndShapeRenderer renderer2 =
                        new XYLineAndShapeRenderer(true, false);
                    renderer2.setSeriesStroke(0, new BasicStroke(2.0f,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
                        new float[] { 6.0f, 6.0f }, 0.0f));
                    renderer2.setSeriesPaint(0, Color.GREEN.darker());
                    plot.setRenderer(3, renderer2);
                    //lower limit

                    XYLineAndShapeRenderer renderer3 =
                        new XYLineAndShapeRenderer(true, false);
                    renderer3.setSeriesStroke(0, new BasicStroke(2.0f,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
                        new float[] { 6.0f, 6.0f }, 0.0f));
                    renderer3.setSeriesPaint(0, Color.PINK.darker());
                    plot.setRenderer(4, renderer3);
                    // FORWARD draws slot 0 first, so the bars stay under the curves and limits.
                    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
                    plot.setOrientation(PlotOrientation.VERTICAL);
                }
            }
            else {
                // PP and QQ abandon the bar chart and build a separate scatter plot with its own
                // axes.
                NumberAxis xAxis = new NumberAxis("Probability");
                if (_distributionPlotType == DistributionPlotTypes.QQ) {
                    xAxis = new NumberAxis("Quantile");
                }

                Font font =
                    new Font("Sans-serif", Font.BOLD, 15);
                xAxis.setLabelFont(font);
                NumberAxis yAxis = new NumberAxis("Probability");
                if (_distributionPlotType == DistributionPlotTypes.QQ) {
                    yAxis = new NumberAxis("Quantile");
                }
                yAxis.setLabelFont(font);
                XYLineAndShapeRenderer renderer1 =
                    new XYLineAndShapeRenderer(false, true);

                plot = new XYPlot(datasetNorm, xAxis, yAxis, renderer1);

                // The bar chart is replaced by an untitled chart around the new plot, with a
                // legend.
                _chart =
                    new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot,
                        true);

                plot.setRenderer(0, renderer1);
                renderer1.setSeriesItemLabelsVisible(0, false);
                renderer1.setSeriesShapesVisible(0, true);
                renderer1.setSeriesStroke(0, new BasicStroke(1.5f));
                renderer1.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
                renderer1.setSeriesPaint(0, new Color(51, 102, 153));
                // line for regression
                XYSeries regressionSeries = new XYSeries("Perfect fit line");
                // The reference line is y = x. For PP it runs from (0,0) to (1,1) and the
                // annotation is anchored at (0.04, 1.0). For QQ it spans the series' x range.
                if (_distributionPlotType == DistributionPlotTypes.PP) {
                    regressionSeries.add(0.0, 0.0);
                    regressionSeries.add(1.0, 1.0);
                    minimum = 0.04;
                    maximum = 1.00;
                }
                else {
                    regressionSeries.add(series.getMinX(), series.getMinX());
                    regressionSeries.add(series.getMaxX(), series.getMaxX());
                    minimum = series.getMinX();
                    maximum = DatasetUtilities.findMaximumRangeValue(datasetNorm);
                }
                XYSeriesCollection regressionData = new XYSeriesCollection();
                regressionData.addSeries(regressionSeries);
                plot.setDataset(1, regressionData);
                XYLineAndShapeRenderer renderer2 =
                    new XYLineAndShapeRenderer(true, false);
                renderer2.setSeriesStroke(0, new BasicStroke(1.75f));
                renderer2.setSeriesPaint(0, new Color(153, 0, 51));
                plot.setRenderer(1, renderer2);
            }
        }
        // Also true when no distribution plot type is set, so plain histograms take this branch.
        if ((_distributionPlotType != DistributionPlotTypes.PP)
            && (_distributionPlotType != DistributionPlotTypes.QQ)) {
            // Safe to cast here only because this is still the factory's bar plot; the PP/QQ plot
            // was excluded above.
            XYBarRenderer br = (XYBarRenderer) plot.getRenderer();
            br.setShadowVisible(false);
            br.setMargin(0.3);
            br.setDrawBarOutline(false);
            br.setBarPainter(new StandardXYBarPainter());
            br.setSeriesPaint(0, new Color(51, 102, 153));

            XYLineAndShapeRenderer renderer3 = new XYLineAndShapeRenderer();
            plot.setRenderer(1, renderer3);
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

            // counts on a secondary axis, with no visible lines or shapes
            IntervalXYDataset dataset1 = createDataset(dataName, COUNTS);
            NumberAxis axis2 = new NumberAxis("Count");
            axis2.setNumberFormatOverride(NumberFormat.getIntegerInstance());

            Font font = new Font("Sans-serif", Font.BOLD, 15);
            axis2.setLabelFont(font);

            // Slot 1 is later replaced by plotAnalytic when analytic plotting is enabled.
            plot.setDataset(1, dataset1);
            plot.setRangeAxis(1, axis2);
            plot.setRenderer(1, renderer3);
            renderer3.setSeriesShapesVisible(0, false);
            renderer3.setSeriesLinesVisible(0, false);
            renderer3.setSeriesVisibleInLegend(0, false, true);
            plot.mapDatasetToRangeAxis(1, 1);
            // Renderer for the distribution curve in slot 2, drawn with shapes and as a single
            // path.
            XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
            renderer2.setSeriesItemLabelsVisible(0, false);
            renderer2.setSeriesShapesVisible(0, true);
            renderer2.setSeriesStroke(0, new BasicStroke(1.5f));
            renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
            renderer2.setSeriesPaint(0, new Color(153, 0, 51));
            renderer2.setDrawSeriesLineAsPath(true);
            plot.setRenderer(2, renderer2);

            //Let the histogram data be rendered on bottom, so can see analytical data if available
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
            // Re-anchors the annotation on the bar dataset's extent.
            minimum = DatasetUtilities.findMinimumDomainValue(dataset);
            maximum = DatasetUtilities.findMaximumRangeValue(dataset);
        }
        //use the max value for pdf
        if (_distributionPlotType == DistributionPlotTypes.PDF) {
            minimum = DatasetUtilities.findMaximumDomainValue(dataset);
        }
        if (_distributionPlotType == null) {
            minimum = DatasetUtilities.findMaximumDomainValue(dataset);
            maximum = DatasetUtilities.findMaximumRangeValue(dataset);
        }
        // The mean and sigma are formatted with "##.00", so 3.14159 becomes "3.14" and 0.5 becomes
        // ".50".
        if ((dataset.getSeriesCount() > 0)
            || (datasetNorm != null && datasetNorm.getSeriesCount() > 0)) {
            DecimalFormat f = new DecimalFormat("##.00");
            XYTextAnnotation annotation =
                new XYTextAnnotation("μ = " + f.format(_hist.mean())
                    + " , σ = " + f.format(_hist.stdDev()),
                    (Double) minimum, (Double) maximum);
            if ((_distributionPlotType == null)
                || (_distributionPlotType == DistributionPlotTypes.PDF)) {
                annotation.setTextAnchor(TextAnchor.TOP_RIGHT);
            }
            else {
                annotation.setTextAnchor(TextAnchor.TOP_LEFT);
            }
            annotation.setBackgroundPaint(new Color(255, 255, 165));
            annotation.setOutlineVisible(true);
            plot.addAnnotation(annotation);
        }
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);

        // colors
        Color white = new Color(255, 255, 255);
        // White-to-white gradient; the chart background is set again below, and the last call
        // (light grey 240) is the one that remains.
        Paint p = new GradientPaint(0, 0, white, 1000, 1000, white);
        _chart.setBackgroundPaint(p);
        _chart.getPlot().setBackgroundPaint(new Color(245, 245, 245));
        _chart.getPlot().setOutlinePaint(new Color(120, 120, 120));

        _chart.getLegend().setVisible(true);
        if (plot.getLegendItems().getItemCount() > 0) {
            LegendItem legendItem = plot.getLegendItems().get(0);
            legendItem.setLabelFont(new Font("Sanserif", 10, 100));
        }
        plot.setBackgroundAlpha(0.9f);
        _chart.setBackgroundImageAlpha(0.1f);
        LegendTitle legend = _chart.getLegend();
        legend.setBorder(0.5, 0.5, 0.5, 0.5);
        legend.setMargin(3, 3, 10, 3);
        legend.setPadding(4, 7, 4, 7);
        Font labelFont = new Font("Palatino", Font.BOLD, 13);
        legend.setItemFont(labelFont);
        legend.setBackgroundPaint(new Color(255, 247, 247));
        // Extra title padding is applied only when a title is present.
        if (_histTitle.isEmpty() == false) {
            _chart.getTitle().setPadding(10, 10, 10, 10);
        }
        _chart.setBackgroundPaint(Color.white);
        Color bColor = new Color(240, 240, 240);
        _chart.setBackgroundPaint(bColor);
        // Must run after the chart exists, because plotAnalytic reads _chart's plot.
        if (_plotAnalytic) {
            plotAnalytic();
        }

        // set chart on gui
        if (_cp != null) {
            this.remove(_cp);
        }
        // Swaps the displayed chart; each plot call builds a fresh JFreeChart rather than editing
        // the old one.
        setChart(_chart);
        setVisible(true);
    }

    /**
     * Creates the upper or lower confidence limit curve for a log-Pearson III or log-normal distribution.
     */
    private XYDataset createConfidenceLimitsDataset(ContDist origDist,
        double confidenceLimit, boolean upperLimit) {
        // Both branches build a base-10 log-Pearson III object so one confidence-limit routine
        // serves both distributions.
        LogPearson3B17BDist dist = null;
        if (origDist instanceof LogPearson3Dist) {
            dist =
                new LogPearson3B17BDist(
                    ((LogPearson3Dist) origDist).getMeanOfLog(),
                    ((LogPearson3Dist) origDist).getStdvOfLog(),
                    ((LogPearson3Dist) origDist).getSkew());

        }
        else // log normal distribution
        {
            //log normal distribution: skew = 0, log10 mean, and log10 standard
            // deviation
            double skew = 0;
            // Anything other than LogPearson3Dist is cast to LogNormalDist. The natural-log
            // statistics are converted to base 10 by multiplying by log10(e) ≈ 0.4343, so a ln
            // mean of 2.3026 becomes 1.0.
            double mean =
                ((LogNormalDist) origDist).getMeanOfLn()
                    * Math.log10(Math.E);
            double stdv =
                ((LogNormalDist) origDist).getStdvOfLn()
                    * Math.log10(Math.E);
            dist = new LogPearson3B17BDist(mean, stdv, skew);
        }

        XYSeries series;
        if (upperLimit) {
            series = new XYSeries("Upper Confidence Limits");
        }
        else {
            series = new XYSeries("Lower Confidence Limits");
        }

        // One point per bin, at the bin's left edge. The sample size passed is the full data
        // length.
        for (int bin = 0; bin < _hist.getNumBins(); bin++) {
            series.add(_hist.getBinMinimums()[bin],
                dist.getConfidenceLimitCDF(_hist.getBinMinimums()[bin],
                    confidenceLimit, _hist.getData().length));

        } // end for all bins

        // Add the series to your data set
        return new XYSeriesCollection(series);
    }

    /**
     * Creates the histogram dataset.
     *
     * @return Dataset.
     */
    public IntervalXYDataset createDataset(String histTitle, int histType) {
        // histTitle becomes the series name shown in the legend.
        XYIntervalSeries series1 = new XYIntervalSeries(histTitle);
        if ((_hist.getBinMaximums() == null) || (_hist.getBinMinimums() == null)) {
            return null;
        }
        int npts = _hist.getBinMinimums().length;
        for (int i = 0; i < npts; i++) {
            double x1 = _hist.getBinMinimums()[i];
            double x2 = _hist.getBinMaximums()[i];
            double y;
            // Counts are used whenever histType is COUNTS. Otherwise PDF uses per-bin frequencies,
            // while CDF and any other set plot type use cumulative frequencies.
            if (histType == COUNTS) {
                y = _hist.getCounts()[i];
            }
            else if (_distributionPlotType != null) {
                switch (_distributionPlotType) {
                case PDF:
                    y = _hist.getFrequencies()[i];
                    break;
                case CDF:
                    y = _hist.getCumlativeFrequencies()[i];
                    break;
                default:
                    y = _hist.getCumlativeFrequencies()[i];
                    break;
                }
            }
            else {
                y = _hist.getFrequencies()[i];
            }
            // x and the interval start are both the left edge x1, the interval ends at x2, and the
            // bar spans 0 to y.
            series1.add(x1, x1, x2, y, 0.0, y);
        }
        XYIntervalSeriesCollection dataset = new XYIntervalSeriesCollection();
        // PP and QQ get an empty collection, so no bars appear on the scatter plot.
        if ((series1.getItemCount() > 0)
            && (_distributionPlotType != DistributionPlotTypes.PP)
            && (_distributionPlotType != DistributionPlotTypes.QQ)) {
            dataset.addSeries(series1);
        }
        return dataset;
    }

    /**
     *
     * @param double[] Xa, double[] Ya Series array where Ya is the amplitude (Y) at each abscissa (X) point in Xa.
     */
    public void setAnalyticData(double[] Xa, double[] Ya) {
        // The arrays are stored as given. plotAnalytic indexes _Ya by _Xa's length, so _Ya must be
        // at least as long.
        _Xa = Xa;
        _Ya = Ya;
    }

    /**
     *
     * @param boolean plotA indicates whether analytic data is to be plotted or not.
     */
    public void setPlotAnalytic(boolean plotA) {
        _plotAnalytic = plotA;
    }

    public boolean hasPlotAnalytic() {
        return _plotAnalytic;
    }

    /**
     * Draw the analytic data series that has been supplied.
     *
     */
    public void plotAnalytic() {
        // Does nothing until both arrays are supplied. It also needs a chart already built by
        // plot(...).
        if (_Xa == null || _Ya == null) {
            return;
        }
        XYPlot plot = _chart.getXYPlot();
        XYSeries series = new XYSeries("Analytic Gaussian");
        for (int i = 0; i < _Xa.length; i++) {
            series.add(_Xa[i], _Ya[i]);
        }
        XYSeriesCollection dataset2 = new XYSeriesCollection();
        dataset2.addSeries(series);
        // Takes slot 1 and secondary axis 1, displacing the count dataset and "Count" axis that
        // plot(...) placed there. The replacement axis is hidden.
        plot.setDataset(1, dataset2);
        plot.mapDatasetToRangeAxis(1, 1); // 2nd dataset to 2nd y-axis
        ValueAxis axis2 = new NumberAxis("Secondary");
        plot.setRangeAxis(1, axis2);
        axis2.setVisible(false);
        StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();
        Color lineColor = new Color(255, 0, 0);
        renderer2.setSeriesPaint(0, lineColor);
        renderer2.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
        plot.setRenderer(1, renderer2);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
    }

    /**
     * gaussianArray Creates a random gaussian series of the specified size by scaling and shifting the Java Random Gaussian distribution with
     * mean = 0 and standard deviation = 1.0. Numbers are shifted before they are scaled.
     *
     * @param npts
     * @param shift
     * @param scale
     */
    public static double[] gaussianArray(int npts, double shift, double scale) {
        // code for creating a signal
        double[] values = new double[npts];
        // Each value is (g + shift) * scale for a standard normal draw g. For example, g = 0.5,
        // shift 2 and scale 3 give 7.5, so the mean is shift*scale and the spread is scale.
        for (int i = 0; i < npts; i++) {
            // shift and scale the data
            values[i] = (_rand.nextGaussian() + shift) * scale;
        }
        return values;
    }

    /**
     * gaussianArray Creates a random gaussian series of the specified size
     *
     * @param npts
     * @return
     */
    public static double[] gaussianArray(int npts) {
        double[] values = new double[npts];
        // Standard normal values drawn from the shared seeded generator.
        for (int i = 0; i < npts; i++) {
            values[i] = _rand.nextGaussian();
        }
        return values;
    }

    /**
     * Returns an array of output amplitude values y(x) for a Gaussian distribution with mean 0.0, sigma = 1.0 and unit amplitude. How closely the
     * output approximates a true Gaussian depends on how closely the inputs approximate a random distribution covering all possible X-axis values.
     *
     * @param X
     * @return
     */
    public static double[] analyticGaussian(double[] X) {
        double[] Y = new double[X.length];
        // TODO establish more parameters
        double A = 1.0;
        double x0 = 0.0;
        double sig = 1.0;
        // Computes A·exp(-(x−x0)²/(2σ²)). The peak is 1 at x = 0 and x = 1 gives about 0.6065;
        // this is not normalised like a density.
        for (int i = 0; i < X.length; i++) {
            double x = X[i];
            double numerator = Math.pow(x - x0, 2);
            double denominator = 2 * Math.pow(sig, 2);
            Y[i] = A * Math.exp(-numerator / denominator);
        }
        return Y;
    }

    public void zoomToAll() {
        // Resets both axes to auto-range, undoing mouse-wheel or drag zooms.
        restoreAutoBounds();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Overrides ChartPanel's handler without calling super, so only the double-click behaviour
        // below applies.
        if (_cp == null) {
            return;
        }
        // Handle left button
        if (e.getClickCount() > 1 && SwingUtilities.isLeftMouseButton(e)) {
            showPopupPlot();
        }

    }

    /**
     * Associated with <code>mouseClicked</code> so revisit this code if both methods are no longer functional.
     */
    public void showPopupPlot() {
        if (_displayHistogramDialog == false) {
            return;
        }
        // The dialog is created on the first call. Later calls reuse it, pushing the current plot
        // type and containers before showing it.
        if (_histTool == null && _containers != null
            && _containers.size() > 0) {
            _histTool =
                new HistogramPlotDialog(_containers, _distributionPlotType, false);
        }
        else if (_histTool != null && _containers != null
            && _containers.size() > 0) {
            _histTool.setDistributionPlotType(_distributionPlotType);
            _histTool.updateData(_containers);
            _histTool.setVisible(true);
        }
        else {
            // Reached when there are no containers, for example when the chart was built from a
            // Histogram.
            JOptionPane.showMessageDialog(this, "No data read", "No data found",
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * @param displayHistogramDialog the displayHistogramDialog to set
     */
    public void setDisplayHistogramDialog(boolean displayHistogramDialog) {
        this._displayHistogramDialog = displayHistogramDialog;
    }

    public void removeDistributionFitting() {
        // Clears the fit without replotting and keeps _distributionPlotType. That type still
        // changes which frequencies createDataset uses, and a PP or QQ type still suppresses the
        // bars.
        _distributionType = null;
        _fittingMethod = null;
    }


}
