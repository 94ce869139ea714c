package hec.map;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rma.services.ServiceLookup;
import rma.services.units.UnitsComponent;
import rma.util.ColorContour;
import rma.util.RMAIO;

public class ColorContourJPanel extends JPanel implements Observer, UnitsComponent
{
	ColorContourRecord _data = null;
	Image _img = null;
	Image _valImg = null;
	int _height = 0;
	int _width = 0;
	int _precision = 1;
	boolean _needToGenerateScale = true;
	boolean _drawTics = true;
	DecimalFormat dFormat = new DecimalFormat();
	int ticDivisor = 100;
	double[] labelVals = null;
	int[] labelX = null;
	int[] labelY = null;
	
	//-- Unit system support
	int _unitSystem = 0;
	ParamDouble _paramDouble = new ParamDouble();
	int _paramId = -1;
	Parameter _param = new Parameter();
	
    public ColorContourJPanel()
    {
        //---------------
        //-- Constructor
        //---------------

        //-- Prepare the scale panel, which consists of a ColorContour sample
        //-- and a set of labels indicating values along the scale


        //-- Set up the layout

        this.setFont(new java.awt.Font("Dialog", 0, 12));

        this.setLayout(new GridBagLayout());

        EtchedBorder eBorder = new EtchedBorder();
        TitledBorder tBorder = new TitledBorder(eBorder,"Scale");

        this.setBorder(tBorder);


        //-- Create and set up the MaxValue label

        this.jLabelSampleMax = new JLabel();
        this.jLabelSampleMax.setText("0000");
        this.jLabelSampleMax.setHorizontalAlignment(JLabel.RIGHT);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;


        //-- Create and set up the MinValue label

        this.jLabelSampleMin = new JLabel();
        this.jLabelSampleMin.setText("0000");
        jLabelSampleMin.setHorizontalAlignment(JLabel.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        //-- Create and set up the ValuesJPanel

        this.jPanelValues = new ImageJPanel()
        {
            public void paint(Graphics g)
            {
            	if (_drawTics)
            	{
	            	g.setColor(ColorContourJPanel.this.getBackground());
	            	g.fillRect(0, 0, getWidth(), getHeight());
	            	if (_valImg != null)
	            	{
	            		Composite oldac = null;
	            		
	            		// Apply the record's alpha to the tic image the same way as the colour
	            		// sample. The old composite is restored right after drawing.
	            		if ( (g instanceof Graphics2D) && (_data != null) )
	            		{
	            			Graphics2D g2 = (Graphics2D) g;
	            			oldac = g2.getComposite();
	            			AlphaComposite ac =
									AlphaComposite.getInstance(
										AlphaComposite.SRC_OVER,
										_data.getAlpha());
							g2.setComposite(ac);
	            		}
	            		g.drawImage(_valImg, 0, 0, this);
	            		if (g instanceof Graphics2D)
	            		{
	            			Graphics2D g2 = (Graphics2D) g;
	            			if (oldac != null) g2.setComposite(oldac);
	            		}

						//If the font is clipped, don't draw it.
						//Draw each value onto the panel based
						//on its coordinate.

						FontMetrics fm = g.getFontMetrics();
						int fontHeight = fm.getHeight();
						int fontAscent = fm.getAscent();
						int fontDescent = fm.getDescent();
						int lastDrawnLabelIndex = -1;

						if (labelVals != null)
						{
							g.setColor(Color.black);
						
							int width = getWidth();

							for (int ii = 0; ii < labelVals.length; ii++)
							{
								String val = convertValueToString(labelVals[ii]);
								int stringWidth = fm.stringWidth(val);
								// Labels are right-aligned. A label wider than the panel starts at
								// x 0 instead.
								int x = width - stringWidth;
								if (x < 0)
									x = 0;

								// Labels go from min (bottom, large Y) upward. One is drawn only
								// if its full font height fits above the last drawn label, so
								// labels never overlap.
								if (lastDrawnLabelIndex < 0 ||
									labelY[ii] + fontHeight <= 
									labelY[lastDrawnLabelIndex])
								{
									if ( (lastDrawnLabelIndex < 0) ||
										 (labelY[lastDrawnLabelIndex] != _height) || 
										 (labelY[ii] + fontHeight <= 
										  labelY[ii] + (fontHeight/2) ))
									{
										// Near the top edge, the baseline moves down by the ascent
										// so the text is not clipped above row 0.
										if (labelY[ii] - fontAscent < 0)
										{
											g.drawString(val, x, 
														 labelY[ii]+fontAscent);
											lastDrawnLabelIndex = ii;
										}
										else if ((labelY[ii] + (fontHeight/2)) >
													_height)
										{
											// Near the bottom, the baseline is pulled back so that
											// it lands exactly on _height.
											int diff = 
												labelY[ii] + (fontHeight/2) -
												_height;
											g.drawString(
												val, x, labelY[ii] +
												(fontHeight/2) - diff);
											lastDrawnLabelIndex = ii;
										}
										else if ((labelY[ii] - fontDescent) > 0)
										{
											g.drawString(val, x, 
														 labelY[ii] + 
														 (fontHeight/2));
											lastDrawnLabelIndex = ii;
										}
									}
								}
							}
						}
	            	}
            	}
            }
        };
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 1;
        gbc.ipadx = 20;
        gbc.ipady = 60;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        add(jPanelValues, gbc);

        //-- Create and set up the ColorContourSampleJPanel

        this.jPanelColorSample = new ImageJPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.ipadx = 20;
        gbc.ipady = 60;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        add(jPanelColorSample, gbc);

        return;

    }

    public void setDataRecord(ColorContourRecord data)
    {
        //----------------------------------------
        //-- Set the ColorContourRecord object.
        //-- This causes the observer registration
        //-- to be reset.
        //----------------------------------------

        //-- Deregister on the current data, if registered

        if (_data != null)
        {
            // Deregister from the old record so that it stops calling update on this panel.
            _data.deleteObserver(this);
        }

        _data = data;

        if (_data == null)
        {
            return;
        }

        //-- Register with the new data object

        _data.addObserver(this);


        //-- Reset the scale min/max labels

        ColorContour cc = _data.getColorContour();

        double min = cc.getMinValue();
        double max = cc.getMaxValue();

        double[] aMax = new double[1];
        double[] aMin = new double[1];
        aMax[0] = max;
        aMin[0] = min;
        computeNiceMinMax(aMin, aMax);
        max = aMax[0];
        min = aMin[0];

        // The min/max labels are always shown with 2 decimals, independent of the tic precision.
        this.jLabelSampleMin.setText(RMAIO.setPrecision2(min, 2));
        this.jLabelSampleMax.setText(RMAIO.setPrecision2(max, 2));

        this._needToGenerateScale = true;

        // A unit system of 0 turns off value conversion and the unit callbacks below.
        this._unitSystem = _data.getUnitSystem();
        
        return;

    }
    
    public void update(Observable o, Object arg)
    {
        //---------------------------------------
        //-- When changes occur to the color
        //-- contour record, a new scale is
        //-- generated.
        //---------------------------------------

        paintScale();
        this.repaint();

        return;

    }

    public ColorContourRecord getDataRecord()
    {
        return _data;
    }


    private void computeNiceMinMax(double[] min, double[] max)
    {
        //------------------------------------------------------
        //-- This method takes the min and max value of the
        //-- color ramp and computes a new min-max.
        //------------------------------------------------------

		//-- If the min and max are the same, then kludge the range
		//-- so a contour will be displayed.

		if (min[0] == max[0])
		{
			// The range is widened by half the value on each side. Example: 10 becomes 5..15. With
			// 0 both stay 0, and paintScale then draws no image because the range is not positive.
			double v = min[0];
			min[0] -= Math.abs(v)/2.0;
			max[0] += Math.abs(v)/2.0;
		}

		return;

    }

	public void paintScale()
	{
		//------------------------------------------------------
		//-- This method paints the scale image from the
		//-- ColorContour of the data record
		//------------------------------------------------------

		if (_data == null)
		{
			return;
		}

		FontMetrics fm = jPanelValues.getFontMetrics

			(jPanelValues.getFont());
		int fontHeight = fm.getHeight();

		_width  = jPanelColorSample.getWidth();
		_height = jPanelColorSample.getHeight();

		//-- If the image is too small, don't worry about it

		if ( (_width < 1) || (_height < 1) )
		{
			return;
		}

		int valuesWidth = jPanelValues.getWidth();
		int valuesHeight = jPanelValues.getHeight();

		ColorContour cc = _data.getColorContour();

		double max = cc.getMaxValue();
		double min = cc.getMinValue();

		//-- Widen the min-max range if min and max are equal

		double[] aMax = new double[1];
		double[] aMin = new double[1];
		aMax[0] = max;
		aMin[0] = min;
		computeNiceMinMax(aMin, aMax);
		max = aMax[0];
		min = aMin[0];

		//-- Get the tic-marker distance, which allows the code
		//-- to draw those tic-markers

		double ticInterval = _data.getTicInterval();

		//-- If the tick marker distance is unspecified, bail out
		if (ticInterval <= 0.0)
			return;

		// convertValue returns NEGATIVE_INFINITY only when there is no data record.
		float convertedTicValue = (float) convertValue(ticInterval);

		if (convertedTicValue == Double.NEGATIVE_INFINITY)
		{
			return;
		}

		String s = "";

		try
		{
			s = Float.toString(convertedTicValue);
		}
		catch (Exception e)
		{
			//-- Bail out if the value can't be formatted.

			return;
		}

		// Float.toString always puts a point in finite values, so the else branch is reached only
		// for NaN or infinity. Example: a tic of 0.5 gives "0.5", idx 1, the substring ".5" and a
		// precision of 2 - 1 = 1.
		int idx = s.indexOf(".");
		
		// If the value contains a run of 9s, round it to an acceptable number of decimals
		if (idx > -1)
		{
			String repeated = "9999";
			int repeatIdx = s.indexOf(repeated);
			// This is true only when "9999" appears at or after the point. The value is then
			// reformatted with at most that many fraction digits, to drop the float rounding tail.
			if (repeatIdx - idx >= 0)
			{
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(repeatIdx - idx);
				df.setMinimumFractionDigits(0);
				s = df.format(convertedTicValue);
			}
			s = s.substring(idx);
			_precision = s.length() - 1;
		}
		else
		{
			_precision = 1;
		}

		// Min and max fraction digits are kept equal so that every label has the same number of
		// decimals.
		dFormat.setMaximumFractionDigits(_precision);
		dFormat.setMinimumFractionDigits(_precision);

		//-- Generate the scale image pixels

		int numtics = 0;

		double valHeight = max - min;

		if (valHeight > 0.0)
		{
			// Cap the step at the full range so that at least the min and max tics are drawn.
			if (convertedTicValue > valHeight)
			{
				convertedTicValue = (float) valHeight;
			}

			// Tics run from min upward by the tic step, min itself included. Example: min 0, max
			// 10, tic 2.5 gives floor(4) + 1 = 5 tics, at 0, 2.5, 5, 7.5 and 10. Because the step
			// is capped at the range above, there are at least 2 tics.
			numtics = (int) Math.floor(valHeight / convertedTicValue) + 1;

			if (numtics < 0)
			{
				numtics = 0;
			}

			int blackRgb  = Color.black.getRGB();
			int bgRgb     = getBackground().getRGB();
			double ticValue = min;

			int[] pix = new int[_width * _height];
			int[] vals = new int[valuesWidth * valuesHeight];
			double[] tmpLabelVals = new double[numtics];
			labelX = new int[numtics];
			labelY = new int[numtics];

			double scl = (max - min) / _height;

			int ii;

			//-- Fill the image with the colors within the range

			for (ii = 0; ii < _height; ii++)
			{
				// Row 0 gets the max colour. Each row steps down by (max - min) / _height, so the
				// last row is one step above min.
				double val = max - (ii * scl);
				int rgb   = cc.getRGB(val, 1.0);

				for (int jj = 0; jj < _width; jj++)
				{
					pix[(ii*_width)+jj] = rgb;
				}
			}

			//-- Overlay the tick-marks

			for (ii = 0; ii < numtics; ii++)
			{
				// Max maps to row 0 and min to row _height-1. Example: with _height 101 and range
				// 0..10, the value 5 lands on row 50.
				double pixelPos = (_height-1) * ((max - ticValue)/valHeight);
				labelX[ii] = 0;
				labelY[ii] = (int) pixelPos;
				tmpLabelVals[ii] = ticValue;
				int rgb = blackRgb;

				for (int jj = 0;
					( ( ((int)pixelPos*_width) + jj) < pix.length) &&
					( jj < _width); jj++)
				{
					pix[((int)pixelPos*_width)+jj] = rgb;
				}

				if ( (vals != null) && (vals.length > 0) )
				{
					// Only the first 5 pixels of the tic row are marked in the values image,
					// bounded by its length.
					for (int jj = 0;
						(( ( ((int)pixelPos*valuesWidth) + jj) < vals.length) &&
						( jj < 5)); jj++)
						vals[((int)pixelPos*valuesWidth)+jj] = rgb;
				}

				ticValue += convertedTicValue;
			}

			if (numtics != tmpLabelVals.length)
			{
				labelVals = new double[ numtics ];
				System.arraycopy(tmpLabelVals, 0, labelVals, 0,
								 labelVals.length);
			}
			else
			{
				labelVals = tmpLabelVals;
			}
		
			//-- Create the scale and values images

			MemoryImageSource mis = new MemoryImageSource(
				_width, _height, pix, 0, _width);
			_img = Toolkit.getDefaultToolkit().createImage(mis);

			mis = new MemoryImageSource(valuesWidth, valuesHeight,
										vals, 0, valuesWidth);
			_valImg = Toolkit.getDefaultToolkit().createImage(mis);

			// Wait until both images are fully produced before repainting, so a half-built image
			// is never drawn. An interrupted wait is ignored and drawing goes ahead.
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(_img, 0);
			tracker.addImage(_valImg, 1);

			try
			{
				tracker.waitForID(0);
			}
			catch (Exception e)
			{
				;
			}

			try
			{
				tracker.waitForID(1);
			}
			catch (Exception ee)
			{
				;
			}

			jPanelColorSample.repaint();

			if (_drawTics)
			{
				// Repaint the graphical values

				javax.swing.SwingUtilities.invokeLater(
					new Runnable()
				{
					public void run()
					{
						jPanelValues.repaint();
					}
				});
			}
		}

	}

	public void setDrawTics(boolean b)
	{
		_drawTics = b;
		jPanelValues.setVisible(b);
	}

	public void setDisplayScaleFactor(int paramId, double scaleValue)
	{
		//-- Nothing to do for the default units system

		if (_unitSystem == 0)
		{
			return;
		}

		//-- If paramId does not match ours, then just bail out.

		if (paramId != _paramId)
		{
			return;
		}

		//-- The scaling factor has changed; repaint the colors.

		jPanelColorSample.repaint();

		return;

	}

	public void setDisplayUnitsSystem(int unitSys)
	{
		//-- Nothing to do for the default units system

		if (_unitSystem == 0)
		{
			return;
		}

		//-- The user has toggled the units system

		jPanelColorSample.repaint();

		return;

	}

	public String getDisplayUnitsString(int unitSys)
	{
		//------------------------------------------------------
		//-- We don't handle units.
		//------------------------------------------------------

		return "";

	}

	private double convertValue(double d)
	{
		//-- Convert the value from the data's units to the
		//-- display units, if they differ.

		if (_data == null)
			return Double.NEGATIVE_INFINITY;

		String units = _data.getUnits();

		// If the units have no alias, keep them as given, so that newUnits is always the source
		// units.
		String newUnits = Units.getUnitsForAlias(units);
		if ( newUnits != null )
			units = newUnits;
		else
			newUnits = units;

		_paramDouble.setValue(d);

		int paramId = -1;
		paramId = _data.getParamId();
		
		// Conversion happens only for a known parameter whose record unit system differs from the
		// display system.
		if (paramId != Parameter.PARAMID_UNDEFINED)
		{
			int displayUnitsSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			
			//-- If the display units are not the same as the native units,
			//-- get the new display units and convert the variable to
			//-- display units.

			if (displayUnitsSys != _data.getUnitSystem())
			{
				String displayUnits = Parameter.getUnitsStringForSystem(
										  paramId, displayUnitsSys);

				try
				{
					_paramDouble =
						Units.convertUnits(_paramDouble, newUnits, displayUnits);
				}
				catch(Exception eee)
				{
					// If conversion fails, the unconverted value is returned, because _paramDouble
					// still holds d.
					return _paramDouble.getValue();
				}
			}
		}

		return _paramDouble.getValue();

	}

	private String convertValueToString(double d)
	{
		//-- For the default units system, format the number
		//-- without conversion.
		
		if (_unitSystem == 0)
		{
			return dFormat.format(d);
		}

		double newVal = convertValue(d);

		if (newVal == Double.NEGATIVE_INFINITY)
		{
			return "";
		}
		else
		{
			return dFormat.format(newVal);
		}

	}

	public JPanel getPanelValues()
	{
		//------------------------------
		//-- Get the Values JPanel
		//------------------------------

		return jPanelValues;

	}
	
	//------------------------------
    //-- Member data
    //------------------------------
    ImageJPanel jPanelColorSample;
	JPanel jPanelValues;
    JLabel jLabelSampleMax;
    JLabel jLabelSampleMin;
	
	class ImageJPanel extends JPanel
	{
		public void paint(Graphics g)
		{
			if (g == null) 
			{
				return;
			}

			// Rebuild the scale when a new record was set or the colour sample has changed size
			// since the last build. _width and _height hold the sample size from that build.
			if ( (_needToGenerateScale == true) || (_height != getHeight()) || (_width != getWidth()) )
			{
				paintScale();
				_needToGenerateScale = false;
			}

			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());

			if (_img != null)
			{
				Composite oldac = null;

				// Translucency follows the record's alpha. The previous composite is saved so it
				// can be put back after the image is drawn.
				if ( (g instanceof Graphics2D) && (_data != null) )
				{
					Graphics2D g2 = (Graphics2D) g;
					oldac = g2.getComposite();
					AlphaComposite ac = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER,
						_data.getAlpha());
					g2.setComposite(ac);
				}

				g.drawImage(_img, 0, 0, this);

				// Restore the composite so later painting with the same Graphics is not
				// translucent.
				if (g instanceof Graphics2D)
				{
					Graphics2D g2 = (Graphics2D) g;
					if (oldac != null)
						g2.setComposite(oldac);
				}
			}

			return;
		}
	}

}
