package hec.datastatus.ui.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XYPlot extends Canvas
                         implements Serializable {

    StatusClient statusClient = null;
  private static final boolean XYPlotDebug = false;
  final static int MAX_XTICKS = 16;
  final static int MAX_YTICKS = 16;
  final static int MAX_SMALL_XTICKS = 8;
  final static int MAX_SMALL_YTICKS = 8;
  final static int TICK_LEN = 4;
  final static int SMALL_TICK_LEN = 2;
  final static long MSECS_PER_HOUR = 3600000;
  /** X-axis tick (legend) for hour (00 - 23) */
  private final static SimpleDateFormat xTimeLabel
                          = new SimpleDateFormat("HH");
  /** X-axis date legend (ddMMM, like 02Mar) */
  private final static SimpleDateFormat xDateLabel
                          = new SimpleDateFormat("ddMMM");

  // Used to get X-axis date
  private Date xDate = new Date();

  private int width, height;
  private double xScaleFac = 1, yScaleFac = 1;
  private double xMagFac = 1, yMagFac = 1;
  private transient Image offScrImage;
  private transient Graphics offScrGc;
  private transient Image pixImage;
  private int curWid, curHt;
  private Point orig;
  private double xScale=1.0, yScale=1.0;
  private boolean yMinimumAwaysZero=false;
  private boolean yAxisOnRight=false;      // flag to put Y-axis on right side of plot
  private boolean forcePlotWidth = false;  // flag to force the plot width as determined by calling user

  private double xRange=1.0, yRange=1.0;
  private Object x, y;
  private boolean enableDraw=false;
  private double tickGap;
  private int[] xTickPt;
  private Color graphColor = Color.blue;
  private int[] xMinmax = null;
  private int[] yMinmax = null;
  Object xMinmaxObj = null;
  Object yMinmaxObj = null;
  private FontMetrics pFont;
  private int fontSize  = 6;
  private Font font = new Font("Helevetica", Font.BOLD, fontSize);
  private double xSizeRatio = 1.0, ySizeRatio = 1.0;
  private int graphWid, graphHt;
  private boolean isTimeScale = false;
  private double mSecsPerPixel = 1.;
  private long beginHour = 0;
  /** Number of milliseconds to add to time axis to put in local time */
  private long timeZoneOffset = 0;
  /** Flag to draw intervals that follow a data gap in gray
      (valid only for interval plots) */
  private boolean plotGapsGray = false;

  /** Max number of X-axis ticks */
  private int numXTicks = 6;
  /** Max number of Y-axis ticks */
  private int numYTicks = 4;  // 5 numbers when there are no small ticks on Y axis
  /** Hours per small X-axis tick */
  private int hoursPerSmallXTick = 3;
  /** Number of small X-axis ticks between big ticks */
  private int numSmallXTicks = 3;
  /** Number of small Y-axis ticks between big ticks */
  private int numSmallYTicks = 2;
  /** Tick length in pixels (tickLen/2 is length of small tick) */
  private int tickLen;

  public XYPlot(StatusClient statusClient, int wd, int hgt)
  {
    this.statusClient = statusClient;
    width = wd;
    height = hgt;
    // Initial data of zeros; a long x near the epoch falls outside the time-axis window in draw(),
    // so numeric ticks are used.
    x = new long[] {0, 0};
    y = new int[] {0, 0};
  }

  public void addNotify()
  {
    super.addNotify();
    setWidHt(width, height);
    createPlotTemplate();
    drawPlot(x, y);
  }
  /** Returns width of area above X-axis for drawing graphs, including Y-axis if on right side */
  public int getPlotWidth() {return graphWid;}
  public int getWidth() {return width;}
  public int getHeight() {return height;}

  public void setWidHt(int wd, int hgt) {
    width = wd;
    height = hgt;

    // createImage gives null until the component has a peer.
    if( (offScrImage = createImage(width, height)) == null )
      super.addNotify();

    setOffScrGc();
  }

  /**
      set some parameters
  ***/
  private void setParams()
  {
    // Width exactly 200 matches none of the first three tests and gets size 9.
    if(width < 200)
    {
      fontSize = 4;
    }
    else if( (width <= 256) && (width > 200) )
    {
      fontSize = 6;
    }
    else if( (width > 256) && (width < 512) )
    {
      fontSize = 8;
    }
    else
      fontSize = 9;

    xSizeRatio = width/256.0;
    ySizeRatio = height/256.0;

    // Ticks scale with width against 256 pixels: 512 gives 8, 100 gives 1.
    tickLen = (int)(TICK_LEN * xSizeRatio);
  }

  /** Create a template including borders, axis lables and axis graduations */
  public void createPlotTemplate() {
    setParams();
    // createImage returns null while the component has no peer; then nothing is drawn.
    if(offScrGc == null)
    {
      System.out.println("Component is not visible or Gc not created");
      if( (offScrImage = createImage(width, height)) == null )
         return;
      setOffScrGc();
    }
    offScrGc.setColor(getBackground());
    offScrGc.fillRect(0, 0, width, height);
    offScrGc.setColor(getForeground());

    if(font == null)
    {
      font = new Font("Helevetia", Font.BOLD, fontSize);
    }
    else
    {
      font = new Font(font.getName(), Font.BOLD, fontSize);
    }

    offScrGc.setFont(font);
    // Replaces the font set above, so text and pFont use a plain font one size above fontSize.
    offScrGc.setFont(new Font("Helevetica", Font.PLAIN, fontSize+1));
    pFont = offScrGc.getFontMetrics();
  }

  public void setFont(Font fnt) {
    super.setFont(fnt);
    font = fnt;
  }

  /** Set number of big Y-axis ticks (not counting zero), default = 4 */
  public void setNumYTicks(int num) {
      // Only 0 and values above MAX_YTICKS are rejected; the old count then stays.
      if(num == 0 || num > MAX_YTICKS)
      {
        return;
      }
      numYTicks = num;
  }
  /** Get number of big Y-axis ticks (not counting zero) */
  public int getNumYTicks() {return numYTicks;}

  public void setYMinimumToZero(boolean setToZero) {
     yMinimumAwaysZero = setToZero;
  }

  /** Force method to draw plot with this chart width in pixels */
  public void forcePlotWidth(int newPlotWidth) {
    // Zero or negative returns to the width derived from the canvas in drawAxis.
    if(newPlotWidth <= 0)
      forcePlotWidth = false;
    else {
      graphWid = newPlotWidth;
      forcePlotWidth = true;
    }
  }

  /** If true, draws Y-axis on right side of plot. */
  public void setYAxisOnRight(boolean onRight) {
    yAxisOnRight = onRight;
  }

  /** Set color for drawing intervals that represent gaps as gray (valid only for interval plots) */
  public void setGrayColorForGaps(boolean plotGapsGray) {
    this.plotGapsGray = plotGapsGray;
  }

  public void setBackground(Color clr) {
    super.setBackground(clr);
    draw();
  }

  public void setForeground(Color clr) {
    super.setForeground(clr);
    draw();
  }

  public void setGraphColor(Color col) {
    graphColor = col;
  }

  public Color getGraphColor(){
    return graphColor;
  }

  /** Draw plot
   * @param x array of x values
   * @param y array of y values
   */
  public void drawPlot(Object x, Object y) {

    this.x = x;
    this.y = y;

    // Extents are computed only while the stored min/max objects are null, so later calls reuse
    // the old scale; newPlot clears them to rescale.
    if(x != null && y != null) {

      // Set minmax arrays
      if(xMinmaxObj == null) {
        xMinmaxObj = getMinMax(x);
      }

      if(yMinmaxObj == null) {
        yMinmaxObj = getMinMax(y);
        // Must follow getMinMax: it rounds the new Y maximum and resets numYTicks.
        adjustYMinMax(yMinmaxObj);
      }

      enableDraw = true;

      // Create and draw plot template on offScrImage
      draw();

    } else {
      writeLogLine("Unable to draw plot because value arrays are empty", true);
    }
  }
/**
      draw axes only
***/
  private void drawAxis(String xMaxStr, String yMaxStr) {
    // Room left of the Y-axis for the maximum's label text, plus 5 pixels and a tick.
    int yLabelGap = pFont.stringWidth(yMaxStr) + 5 + tickLen;
    // Below the X-axis: a tick and two text rows (hour and date on a time axis).
    int xLabelGap = tickLen + 2*(fontSize+1);
    orig = new Point(yLabelGap, height - xLabelGap);
    offScrGc.setColor(Color.black);

    // Set graphWid if it isn't forced (forcePlotWidth = true) by calling user
    if(!forcePlotWidth)
      graphWid = width - orig.x;

    graphHt = orig.y - (fontSize+5);

    // graphWid was taken before this move, so with the axis on the right the label space lies
    // right of the graph.
    if(yAxisOnRight)  orig.x = 0;

    //  blanks on both ends of a graph for labeling
    offScrGc.drawLine(orig.x , orig.y, orig.x + graphWid + 5, orig.y);

    if(yAxisOnRight)
      offScrGc.drawLine(orig.x + graphWid, orig.y, orig.x + graphWid, orig.y - graphHt - 5);
    else
      offScrGc.drawLine(orig.x, orig.y, orig.x, orig.y - graphHt - 5);

  }

/**
    draw x-axis ticks
***/
  private void drawXTicks(Object minmax) {
    int endOfLastLabel = 0, xTick;
    double valPerTickPix, valPerTick;
    String xstr = null;

    // Defaults give 6 * 3 = 18 intervals and 19 ticks, every third one tall, 7 in all; hence
    // xTickPt has numXTicks + 1 slots.
    int totalTicks = numXTicks * numSmallXTicks;
    valPerTick = xRange / totalTicks;
    valPerTickPix = (double)graphWid/totalTicks;
    tickGap = valPerTickPix;
    xTickPt = new int [   numXTicks + 1];
    int j = 0;

    offScrGc.setColor(Color.black);
    for (int i = 0; i <= totalTicks; i++)
    {
      xTick = orig.x + (int)(valPerTickPix * i);
      if (i % numSmallXTicks == 0) {   // Draw a tall tick
        xTickPt[j++] = xTick;
        offScrGc.drawLine(xTick, orig.y, xTick, orig.y + tickLen);

        if (xTick > endOfLastLabel) {
          xstr = getInBetString(minmax, (double)i*valPerTick);
          if (pFont != null)   // Note can avoid overlapping labels with the next line
             endOfLastLabel += pFont.stringWidth(xstr) + 10;   // Space between labels

          if(xstr != null)
              offScrGc.drawString(xstr, xTick + 1, orig.y + tickLen + fontSize + 1);
        }

      } else {  // Draw a short tick
        offScrGc.drawLine(xTick, orig.y, xTick, orig.y + (tickLen / 2));
      }
    }
  }//end of drawXTicks

  /**
      draw y-axis lables
  ***/
  private void drawYTicks(Object minmax)
  {
    String str;
    int yTick;
    // Starts just below the axis so the first label is drawn. Each label moves the limit up 1.5
    // font heights, and a tick not above the limit gets no label, so labels do not overlap.
    int topOfLastLabel = orig.y + 1;
    double valPerTickPix;

    offScrGc.setColor(Color.black);
    str = null;

    // Defaults give 4 * 2 = 8 intervals with a label on every second tick.
    int totalTicks = numYTicks * numSmallYTicks;

    /// draw tick marks on y axis and labels if there is space from last label
    double valPerTick = yRange / (double)totalTicks;
    valPerTickPix = (double)graphHt/(double)totalTicks;
    int yAxisCol = orig.x;
    int tickDir = -1;  // direction of ticks (left or right from Y axis)
    if(yAxisOnRight) {
      yAxisCol += graphWid;
      tickDir = 1;
    }
    for (int i = 0; i <= totalTicks; i++) {
      //draw ticks
      yTick = orig.y - (int)(valPerTickPix * i);
      if (i % numSmallYTicks == 0) {   // Draw a tall tick
        offScrGc.drawLine(yAxisCol, yTick, yAxisCol + tickDir * tickLen, yTick);

        // draw labels if there is space from last label
        if(yTick < topOfLastLabel) {

          str = getInBetString(minmax, i * valPerTick);

          if(str != null) {    // Draw the label on the Y-axis
            if(yAxisOnRight)
              offScrGc.drawString(str, yAxisCol + tickLen + 3, yTick + pFont.getHeight()/2 - 3);
            else
              offScrGc.drawString(str, yAxisCol - (pFont.stringWidth(str) + tickLen + 3),
                                       yTick + pFont.getHeight()/2 - 3);
            topOfLastLabel -= 3 * pFont.getHeight()/2;
          }

        }//end if(yTick<topOfLastLabel)

      } else {  // Draw a short tick
        offScrGc.drawLine(yAxisCol, yTick, yAxisCol + tickDir * tickLen / 2, yTick);
      }
    }//end of for

  }//end of private void drawYTicks(Object minmax)

  /** Create offscreen image */
  public void createOffScrImage()
  {
    Rectangle r = getBounds();

    if(r.width == 0 || r.height == 0)
       return;

    setWidHt(r.width, r.height);

    if( (offScrImage = createImage(width, height)) == null )
      return;

    setOffScrGc();
  }

  /** Create offscreen graphics context */
  public void setOffScrGc() {

    if(offScrImage != null) {
      offScrGc = offScrImage.getGraphics();
    } else
      System.out.println("setOffScrGc() failed because offScrImage == null");

  }

  /** Plot the entire panel into the graphics context */
  public void paint(Graphics paintGc) {

      Rectangle border = getBounds();
      int wid = border.width;
      int ht = border.height;

      // A size change rebuilds the off-screen image at the new bounds and redraws before copying.
      if(width != wid || height != ht) {
        // called when window size is changed
        createOffScrImage();
        draw();
      }

      if(offScrImage != null)
        paintGc.drawImage(offScrImage, 0, 0, wid, ht, this);

  }

  /** Update graphics on panel */
  public void update(Graphics paintGc) {

      // Copies the image without the default clearing step; unlike paint, it does not check for a
      // resize.
      Rectangle border = getBounds();
      int wid = border.width;
      int ht = border.height;

      if(offScrImage != null)
        paintGc.drawImage(offScrImage, 0, 0, wid, ht, this);
  }

    /** Returns {min, max} of the array with the minimum lowered by the given
     *  percentage of the range, or null for unsupported types.
     */
    public static Object getMinMax(Object inp, int percentage) {
      // Example: {10, 110} with 20 percent becomes {-10, 110}.
      if(inp instanceof int[]) {
        int[] mm = getMinMax((int [])inp);
        mm[0] -= (int)((mm[1] - mm[0])*(percentage/100.0));
        return mm;
      }

      if(inp instanceof double[]) {
        double[] mm = getMinMax((double [])inp);
        mm[0] -= ((mm[1] - mm[0])*(percentage/100.0));
        return mm;
      }

      if(inp instanceof short[]) {
         short[] mm = getMinMax((short[])inp);
         mm[0] -= (short)((mm[1] - mm[0])*(percentage/100.0));
         return mm;
      }

      if(inp instanceof long[]) {
        long[] mm = getMinMax((long [])inp);
        mm[0] -= ((mm[1] - mm[0])*(percentage/100.0));
        return mm;
      }

     return null;
    }

    /** Returns {min, max} of the array, or null for unsupported types.
     */
    public static Object getMinMax(Object inp) {
      if(inp instanceof int[]) {
        return getMinMax((int [])inp);
      }

      if(inp instanceof double[]) {
        return getMinMax((double [])inp);
      }

      if(inp instanceof short[]) {
         return getMinMax((short[])inp);
      }

      if(inp instanceof long[]) {
        return getMinMax((long [])inp);
      }

     return null;
    }

    /** Returns {min, max} of the array.
     */
    public static int[] getMinMax(int[] inp) {
      // An empty array returns {MAX_VALUE, MIN_VALUE}, with the minimum above the maximum.
      int[] minmax = new int[2];
      minmax[0] = Integer.MAX_VALUE;
      minmax[1] = Integer.MIN_VALUE;
      for(int i = 0; i < inp.length; i++) {
        if( inp[i]>minmax[1] ) minmax[1] = inp[i];
        if( inp[i]<minmax[0] ) minmax[0] = inp[i];
      }
      return minmax;
     }

   /** Returns {min, max} of the array.
    */
   public static double[] getMinMax(double[] inp) {

       double[] minmax = new double[2];
       minmax[0] = Double.MAX_VALUE;
       minmax[1] = -Double.MAX_VALUE;

       for(int i = 0; i < inp.length; i++) {
         if( inp[i]>minmax[1] ) minmax[1] = inp[i];
         if( inp[i]<minmax[0] ) minmax[0] = inp[i];
       }
       return minmax;
   }

   /** Returns {min, max} of the array.
    */
   public static short[] getMinMax(short[] inp) {
     short[] minmax = new short[2];
     minmax[0] = Short.MAX_VALUE;
     minmax[1] = Short.MIN_VALUE;

     for(int i = 0; i < inp.length; i++) {
       if( inp[i]>minmax[1] ) minmax[1] = inp[i];
       if( inp[i]<minmax[0] ) minmax[0] = inp[i];
     }
    return minmax;
   }

   /** Returns {min, max} of the array.
    */
   public static long[] getMinMax(long[] inp) {
      long[] minmax = new long[2];
      minmax[0] = Long.MAX_VALUE;
      minmax[1] = Long.MIN_VALUE;

      for(int i = 0; i < inp.length; i++) {
        if( inp[i]>minmax[1] ) minmax[1] = inp[i];
        if( inp[i]<minmax[0] ) minmax[0] = inp[i];
      }
     return minmax;
   }

   /** Returns the scaled offset of obj[index] from the minimum in minmax, in pixels.
    */
   public static int getDiff(Object obj, Object minmax, int index, double scale) {
     // Null input, a negative index or a non-positive scale give 0, placing the point at the
     // origin.
     if(obj == null || minmax == null || index < 0 || scale <= 0)
          return 0;

     if(obj instanceof int[]) {
        return (int)( (((int [])obj)[index] - ((int [])minmax)[0])* scale);
     }

     if(obj instanceof double[]) {
        return (int)((((double [])obj)[index] - ((double [])minmax)[0])* scale);
     }

     if(obj instanceof short[]) {
        return (int)((((short[])obj)[index] - ((short[])minmax)[0])* scale);
     }

      if(obj instanceof long[]) {
        return  (int)( ( ((long [])obj)[index] - ((long [])minmax)[0]) * scale);
     }

    return 0;
  }

   /** Returns the length of a primitive array, or 0.
    */
  public static int getLength(Object obj) {

    if(obj == null)
      return 0;

    if(obj instanceof int[]) {
      return ((int[])obj).length;
    }

    if(obj instanceof double[]) {
      return ((double[])obj).length;
    }

    if(obj instanceof float[]) {
      return ((float[])obj).length;
    }

    if(obj instanceof short[]) {
      return ((short[])obj).length;
    }

    if(obj instanceof long[]) {
      return ((long[])obj).length;
    }
    return 0;
  }

  /** return in between strings for lables
   */
  public static String getInBetString(Object obj, double val) {

    // Labels are the minimum plus an offset. int and long offsets are truncated, doubles rounded
    // to two places, and short arrays give null, so no label.
    if(obj == null)
       return null;

    if(obj instanceof int[]) {
      return Integer.toString( ((int[])obj)[0] + (int)val);
    }

    if(obj instanceof double[]) {
        double db = (((double [])obj)[0]) + val;
        return Double.toString(trunc(db));
    }

    if(obj instanceof long[]) {
      return Long.toString( ((long[])obj)[0] + (long)val);
    }

     return null;
  }


  /** Returns max - min of a {min, max} array, or 1.0.
   */
  public static double getRange(Object obj) {

    // Null and unknown types give 1.0, so the scale division in draw() is by 1.
    if(obj == null)
       return 1.0;

    if(obj instanceof int[]) {
      return (((int [])obj)[1]) - (((int [])obj)[0]);
    }

    if(obj instanceof double[]) {
      return (((double [])obj)[1]) - (((double [])obj)[0]);
    }

    if(obj instanceof short[]) {
      return (((short[])obj)[1]) - (((short[])obj)[0]);
    }

    if(obj instanceof long[]) {
       return (((long [])obj)[1]) - (((long [])obj)[0]);
    }

    return 1.0;
  }

  /** Optionally set the Y minimum to zero and round the maximum up to the next
   * multiple of its power of ten, setting the number of Y-axis ticks to match.
   * @param obj Object to manipulate
   */
  private void adjustYMinMax(Object obj)
  {
      // Changes the array in place and overwrites numYTicks. drawPlot calls it only while
      // yMinmaxObj is null, so it runs once per data set.
      if(obj == null)
         return;

      long maxvalue = 0;
      if(obj instanceof int[]) {
        maxvalue = ( ((int[])obj)[1]);
        if(yMinimumAwaysZero)
           ((int[])obj)[0]  = 0;
      }

      if(obj instanceof double[]) {
        // Fractional maxima are truncated, so a maximum of 0.5 is treated as 0 and the axis top
        // becomes 1.
        maxvalue = (long)( ((double[])obj)[1]);
        if(yMinimumAwaysZero)
           ((double[])obj)[0]  = 0.;
      }

     if(obj instanceof short[]) {
        maxvalue = ( ((short[])obj)[1]);
        if(yMinimumAwaysZero)
             ((short[])obj)[0]  = 0;
      }

     if(obj instanceof long[]) {
         maxvalue = ( ((long[])obj)[1]);
         if(yMinimumAwaysZero)
             ((long[])obj)[0]  = 0;
      }

      // A negative maximum keeps the old range top and numYTicks, apart from the minimum reset
      // above.
      if(maxvalue < 0) {
          writeLogLine("Unable to draw plot because maximum value is negative: " + maxvalue, true);
          return;
      }

      double ten = 10.0;
      // Largest power of ten not above the maximum: 347 gives 100, 9 gives 1. A maximum of 0 makes
      // log return negative infinity and pow return 0, which the next check turns into 1.
      long magfactor = Math.round(Math.pow(ten, Math.floor(Math.log(maxvalue)/Math.log(ten))));

      // Set magnitude factor to 1 if maximum value is zero.
      if(magfactor == 0) magfactor = 1;

      // One tick per magnitude step plus one, so the top is the next multiple above the maximum:
      // 347 gives 4 ticks and a top of 400, and 400 itself gives 5 ticks and 500. The quotient is
      // at most 9, so the count stays within MAX_YTICKS.
      setNumYTicks((int)((maxvalue/magfactor) + 1));
      maxvalue = getNumYTicks() * magfactor;

      //Set the maximum value to take care of zero, rounding, etc
      if(obj instanceof int[]) {
          ((int[])obj)[1] = (int)maxvalue;
      }

      if(obj instanceof double[]) {
          ((double[])obj)[1] = maxvalue;
      }

      if(obj instanceof short[]) {
          ((short[])obj)[1] = (short)maxvalue;
      }

      if(obj instanceof long[]) {
          ((long[])obj)[1] = maxvalue;
      }

      if(obj instanceof int[]) {
          ((int[])obj)[1] = (int)maxvalue;
      }
  }

   /** Rounds to two decimal places.
    */
  public static double trunc(double db) {
     // Example: 3.14159 gives 3.14.
     return Math.round(db * 100.0) / 100.0;
  }

   /** Returns the maximum of a {min, max} array as a string.
    */
  public static String maxString(Object obj) {

      if(obj == null)
         return null;

      if(obj instanceof int[]) {
      return Integer.toString( ((int [])obj)[1]);
      }

      if(obj instanceof double[]) {
        return Double.toString( ((double [])obj)[1]);
      }

      if(obj instanceof short[]) {
        return Short.toString( ((short[])obj)[1]);
      }

      if(obj instanceof long[]) {
        return Long.toString( ((long [])obj)[1]);
      }
     return null;
  }

  /** Write a single line to the status client log.
   * @param output The message to write
   * @param addToUserDisplay passed on to the status client
   */
  public void writeLogLine(String output, boolean addToUserDisplay) {
      statusClient.writeLogLine(output, addToUserDisplay);
  }
  public void writeLogLine(String output) {
      statusClient.writeLogLine(output);
  }

  public void newPlot(Object x, Object y) {
     setVisible(false);

     xMinmaxObj = null;
     yMinmaxObj = null;
     drawPlot(x,y);

     setVisible(true);
  }

  /**
   * Does nothing until drawPlot has supplied data. Order matters: the template clears the image
   * and sets pFont, drawAxis uses pFont to set orig, graphWid and graphHt, and the scales and
   * ticks need those.
   */
  public void draw() {

    if(!enableDraw) {
      return;
    }

    setOffScrGc();
    if(offScrImage == null)
        return;

    createPlotTemplate();
    yRange = getRange(yMinmaxObj);
    String yMaxStr = maxString(yMinmaxObj);
    xRange = getRange(xMinmaxObj);
    String xMaxStr = maxString(xMinmaxObj);

      drawAxis(xMaxStr, yMaxStr);

      xScale = graphWid/xRange;      // Scale factor in Pixels / Value
      yScale = graphHt/yRange;       // Scale factor in Pixels / Value

      drawYTicks(yMinmaxObj);

      isTimeScale = false;

      // Time ticks are used only for long x data lying between 100 days ago and two hours ahead;
      // other timestamps get numeric ticks.
      if(xMinmaxObj instanceof long[]
                  && ((long[])xMinmaxObj)[1] < (System.currentTimeMillis() + MSECS_PER_HOUR*2)
                  && ((long[])xMinmaxObj)[0] > (System.currentTimeMillis() - MSECS_PER_HOUR*24*100) )
          drawTimeXAxis(xMinmaxObj);
      else
        drawXTicks(xMinmaxObj);

      // Ticks and labels lie outside this clip, so they are drawn first; the bars stay inside the
      // graph area.
      offScrGc.clipRect(orig.x, orig.y - graphHt, graphWid, graphHt);
      addGraph(x, y);

  }

  /** Draw the data
   */
  public void addGraph(Object x, Object y)
  {
    // Each sample is a filled bar from the previous sample's x to its own x, rising from the
    // X-axis to its y value. The first bar spans zero pixels and is drawn one pixel wide.
    int xp, yp, xc, yc;
    Object xMinmax = xMinmaxObj;
    Object yMinmax = yMinmaxObj;

    // Time (GMT) at the left edge of the time axis
    long time0 = beginHour - timeZoneOffset;

    // On a time axis x is measured from the GMT start of the axis (beginHour less the local
    // offset), not from the data minimum, so bars line up with the ticks.
    if(isTimeScale) {
      xp = orig.x + (int)((((long[])x)[0] - time0)/mSecsPerPixel);
    } else
      xp = orig.x + getDiff(x, xMinmax, 0, xScale);   // beginning x de minimum offset
    yp = orig.y - getDiff(y, yMinmax, 0, yScale);     // beginning y de minimum offset

    xc = xp;
    yc = yp;

    offScrGc.setColor(graphColor);

    int len = getLength(x);

    for(int i = 0; i < len; i++)
    {

      if(isTimeScale) { // Draw using time scale
        xc = orig.x + (int)((((long[])x)[i] - time0)/mSecsPerPixel);
      } else { // Draw using value scale
        xc = orig.x + getDiff(x, xMinmax, i, xScale);
      }
      yc = orig.y - getDiff(y, yMinmax, i, yScale);

      // Keeps every bar at least one pixel tall, including values at the minimum.
      if(yc >= orig.y) // Make sure that the plot is never drawn on the x axis
          yc = orig.y - 1;

      // Determine rectangle width, pixels
      int rectWidth = xc - xp;
      if(rectWidth <= 0)   // Draw two time series points to the same pixel
          rectWidth = 1;

      // A gap is an interval more than 1.7 times the one before: steps of 60000 then 120000 ms
      // give 2.0. Two earlier samples are needed, hence i > 1. A zero previous step with a nonzero
      // current one gives infinity and counts as a gap.
      if(isTimeScale && plotGapsGray && i > 1
                       && (float)(((long[])x)[i] - ((long[])x)[i-1])
                           /(((long[])x)[i-1] - ((long[])x)[i-2]) > 1.7) {
        // Draw the interval after a data gap in gray
        offScrGc.setColor(Color.gray);
        offScrGc.fillRect(xp, yc, rectWidth, orig.y - yc);
        offScrGc.setColor(graphColor);
        writeLogLine("Missing data at interval " + i + "!  Last intervals: "
           + ((((long[])x)[i] - ((long[])x)[i-1])) + " "
           + (((long[])x)[i-1] - ((long[])x)[i-2])
           );
      } else {
        offScrGc.fillRect(xp, yc, rectWidth, orig.y - yc);
      }
      // The next bar starts where this one ended.
      xp = xc;
      yp = yc;
    }

    // repaint() leads to update(), which copies the off-screen image without clearing first.
    repaint();

  }

  /**
      draw X axis using small and big ticks scaled to time in the data
  ***/
  private void drawTimeXAxis(Object minmax) {
    // Sets isTimeScale, beginHour, timeZoneOffset and mSecsPerPixel, which addGraph reads
    // afterwards, so draw() must call this before addGraph.
    isTimeScale = true;
    int xTick;
    int smallXTicksPerBig = 1;

    // Get beginning of oldest hour in the plot in mSecs since Jan 1, 1970
    beginHour = ((long[])minmax)[0] - ((long[])minmax)[0] % MSECS_PER_HOUR;
    xDate.setTime(beginHour);
    if(statusClient.outputLevel > 5)
        writeLogLine("beginHour initially set to nearest hour " + beginHour + " (" + xDate + ")");

    // The end is the last time cut to its hour plus one hour, so a last time of exactly 14:00
    // still extends the axis to 15:00.
    long endHour = ((long[])minmax)[1];
    endHour -=  endHour % MSECS_PER_HOUR;
    endHour +=  MSECS_PER_HOUR;   // round up to the next hour

    if(statusClient.plotInLocalTime) {
      // Adjust by an offset to make tick marks in local time (don't make change whole date to local time!)
      xDate.setTime(beginHour);
      statusClient.localCalendar.setTime(xDate);
      // The offset is taken at beginHour only, so a DST change later in the range does not move
      // the ticks.
      timeZoneOffset = statusClient.localCalendar.get(Calendar.DST_OFFSET)   // Either 0 or 1 hour
                       + statusClient.localCalendar.get(Calendar.ZONE_OFFSET);
      if(statusClient.outputLevel > 5)
          writeLogLine("Plotting in local time, DST_OFFSET=" + statusClient.localCalendar.get(Calendar.DST_OFFSET)
                       + ", ZONE_OFFSET=" + statusClient.localCalendar.get(Calendar.ZONE_OFFSET));
      // From here beginHour, endHour and tick times are GMT values shifted by the offset, so the
      // whole-hour and midnight tests below fall on local hours.
      beginHour += timeZoneOffset;
      xDate.setTime(beginHour);
      if(statusClient.outputLevel > 5)
          writeLogLine("after OFFSETs applied beginHour=" + beginHour + " (" + xDate + ")");
      endHour   += timeZoneOffset;
    }
    else  // plot in GMT time
      timeZoneOffset = 0;

    // Set the xDateFormat timezone to that used by the calendar
    xTimeLabel.setTimeZone(statusClient.localCalendar.getTimeZone());
    xDateLabel.setTimeZone(statusClient.localCalendar.getTimeZone());
    if(statusClient.outputLevel > 5)
      writeLogLine("Plotting TimeZone=" + xDateLabel.getTimeZone());

    // Axes longer than 32 days are refused before any tick is drawn.
    int numAxisHours = (int)((endHour - beginHour)/MSECS_PER_HOUR);
    if(numAxisHours > 32*24) {
      writeLogLine("Data for more than a month?  Hours: " + numAxisHours, true);
      return;
    }

    // Set hoursPerSmallXTick and smallXTicksPerBig based on number of hours in time series
    if(numAxisHours >= 14*24) {   // at least 2 weeks of data -> plot in daily intervals
        hoursPerSmallXTick = 24;
        smallXTicksPerBig = 7;
    } else
    if(numAxisHours >= 7*24) {   // at least 1 week of data -> plot in 12 hour intervals
        hoursPerSmallXTick = 12;
        smallXTicksPerBig = 4;
    } else
    if(numAxisHours >= 4*24) {   // at least 4 days of data -> plot in 6 hour intervals
        hoursPerSmallXTick = 6;
        smallXTicksPerBig = 4;
    } else
    if(numAxisHours >= 2*24) {   // at least 2 days of data -> plot in 3 hour intervals
        // Example: 72 axis hours gives 3-hour small ticks and a tall tick every 12 hours.
        hoursPerSmallXTick = 3;
        smallXTicksPerBig = 4;
    } else
    if(numAxisHours <= 0) {    // invalid time series
      writeLogLine("Invalid times for X-axis.", true);
      return;
    } else {               // less than 2 days
        hoursPerSmallXTick = 1;   // Draw small ticks marks every hour
        smallXTicksPerBig = 6;   // and big ticks every 6 hours
    }

    // Set starting hour to a multiple of hoursPerSmallXTick
    beginHour -= ((beginHour/MSECS_PER_HOUR) % hoursPerSmallXTick) * MSECS_PER_HOUR;
    // beginHour has just been moved back to an hour count divisible by hoursPerSmallXTick: hour
    // 100 with 3-hour ticks becomes hour 99.
    xDate.setTime(beginHour);
    if(statusClient.outputLevel > 5)
      writeLogLine("after tick adjustment beginHour=" + beginHour + " (" + xDate + ")");

    // Example: 48 axis hours on a 240-pixel graph gives 720000 ms (12 minutes) per pixel.
    mSecsPerPixel = (endHour - beginHour)/(double)graphWid;
    xScale = 1.0 / mSecsPerPixel;          // Scale factor in Pixels / Value

    offScrGc.setColor(Color.black);
    xTick = 0;
    int dateLabelsDrawn = 0;
    // Primes the counter so that, after the pre-increment in the loop, it reaches
    // smallXTicksPerBig on hours divisible by hoursPerSmallXTick*smallXTicksPerBig. Example:
    // 1-hour ticks, big every 6, start at hour 100 (100 % 6 = 4): it starts at 3, and the tick at
    // hour 102 is tall.
    int smallTicksSinceLastBigTick = (int)((((beginHour/MSECS_PER_HOUR)
                                              % (hoursPerSmallXTick*smallXTicksPerBig))/hoursPerSmallXTick) - 1);


    for(long tickTime = beginHour; tickTime <= endHour; tickTime += MSECS_PER_HOUR*hoursPerSmallXTick)
    {
      // Get X-pixel location for hour
      xTick = orig.x + (int)((tickTime - beginHour)/mSecsPerPixel);

      if(++smallTicksSinceLastBigTick == smallXTicksPerBig) {   // Draw a tall tick every smallXTicksPerBig small ticks
        smallTicksSinceLastBigTick = 0;

        // Tick times carry the local offset. Subtracting it gives the real instant, which the
        // formatters print in the calendar's zone.
        xDate.setTime(tickTime - timeZoneOffset);  // Subtract offset to get GMT time
        offScrGc.drawLine(xTick, orig.y, xTick, orig.y + tickLen);
        offScrGc.drawString(xTimeLabel.format(xDate), xTick + 1, orig.y + tickLen + fontSize + 1);
        // Only tall ticks at shifted midnight get a date, one text row below the hour.
        if(tickTime % (24*MSECS_PER_HOUR) == 0) {   // Draw date on X-axis on 00 hour tick
          offScrGc.drawString(xDateLabel.format(xDate), xTick + 1, orig.y + tickLen + 2 * fontSize + 2);
          dateLabelsDrawn++;
        }

      } else {  // Draw a short tick
        offScrGc.drawLine(xTick, orig.y, xTick, orig.y + (tickLen / 2));
      }

    }
    // If no tall tick fell on midnight, the start hour and date go at the left edge so the axis
    // always shows a date.
    if(dateLabelsDrawn == 0) {
      xDate.setTime(beginHour - timeZoneOffset);
      offScrGc.drawString(xTimeLabel.format(xDate), orig.x + 1, orig.y + tickLen + fontSize + 1);
      offScrGc.drawString(xDateLabel.format(xDate), orig.x + 1, orig.y + tickLen + 2 * fontSize + 2);
    }

  }//end of drawTimeXAxis

}//end of xyPlot
