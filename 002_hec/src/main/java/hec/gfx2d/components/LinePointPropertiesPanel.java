/*
 * Extends a point-symbol properties panel with three mutually exclusive modes for placing symbols
 * along a line: automatic, on data points with a skip count and offset, or at a specified interval
 * with its own offset. setData stores a G2dLineProperties, fillPanel copies it into the controls,
 * and savePanel writes the controls back into it. validatePanel rejects negative skip or offset
 * values. The radio buttons enable only the text fields that belong to the chosen mode, and
 * Integer.MIN_VALUE is treated as an unset number, shown and stored as 0.
 */
package hec.gfx2d.components;

import hec.gfx2d.G2dLineProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

public class LinePointPropertiesPanel extends SimplePointPropertiesPanel
	implements ComponentPanel, ActionListener {

	RmaJRadioButton autoSkipRadio;
	RmaJRadioButton drawDataPtsRadio;
	RmaJRadioButton drawIntervalPtsRadio;
	/**
	 * Skip and offset fields belong to the data-point mode; the interval fields belong to the
	 * interval mode.
	 */
	RmaJIntegerField skipPtsTxt;
	RmaJIntegerField offsetPtsTxt;
	RmaJIntegerField intervalPtsTxt;
	RmaJIntegerField offsetIntervalTxt;

	JLabel skipPtsLbl;
	JLabel offsetPtsLbl;
	JLabel intervalPtsLbl;
	JLabel offsetIntervalLbl;

	private JComponent _samplePanel;
	/**
	 * Stays null until setData is called; fillPanel and savePanel do nothing while it is null.
	 */
	private G2dLineProperties _properties;

	public LinePointPropertiesPanel( JComponent samplePanel ) {
		super( samplePanel );
		// Kept so setComponentsEnabled can repaint the sample after it changes the controls.
		_samplePanel = samplePanel;
	}

	protected void buildControls() {
		super.buildControls();
		skipPtsLbl = new JLabel( "Skip" );
		offsetPtsLbl = new JLabel( "Offset" );
		intervalPtsLbl = new JLabel( "Interval" );
		offsetIntervalLbl = new JLabel( "Offset" );

		autoSkipRadio = new RmaJRadioButton( "Automatic Symbol Drawing" );
		drawDataPtsRadio = new RmaJRadioButton( "Draw Symbols on Data Points" );
		drawIntervalPtsRadio = new RmaJRadioButton( "Draw Symbols at Specified Interval" );
		skipPtsTxt = new RmaJIntegerField();
		offsetPtsTxt = new RmaJIntegerField();
		intervalPtsTxt = new RmaJIntegerField();
		offsetIntervalTxt = new RmaJIntegerField();

		ButtonGroup drawPtsGroup = new ButtonGroup();
		drawPtsGroup.add( drawDataPtsRadio );
		drawPtsGroup.add( drawIntervalPtsRadio );
		drawPtsGroup.add(autoSkipRadio );
		// Data-point mode is the default. addListeners enables the matching fields, because
		// setSelected fires no action event.
		drawDataPtsRadio.setSelected(true);

		// Create the draw point panel
		JPanel drawPtsPanel = new JPanel( new GridBagLayout() );

		drawDataPtsRadio.setMargin( new Insets(0,0,0,0) );
		drawIntervalPtsRadio.setMargin( new Insets(0,0,0,0) );
		autoSkipRadio.setMargin(new Insets(0,0,0,0));

		// Add the components to the panel.
		drawPtsPanel.add( autoSkipRadio, new GridBagConstraints(
				0,0, 2,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5,15,0,0),0,0 ) );
		drawPtsPanel.add( drawDataPtsRadio, new GridBagConstraints(
				0,1, 2,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5,15,0,0),0,0 ) );
		drawPtsPanel.add( skipPtsLbl, new GridBagConstraints(
				0,2, 1,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
				new Insets(5,25,0,0),0,0 ) );
		drawPtsPanel.add( skipPtsTxt, new GridBagConstraints(
				1,2, 1,1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5,5,0,15),0,0 ) );
		drawPtsPanel.add( offsetPtsLbl, new GridBagConstraints(
				0,3, 1,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
				new Insets(5,25,0,0),0,0 ) );
		drawPtsPanel.add( offsetPtsTxt, new GridBagConstraints(
				1,3, 1,1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5,5,0,15),0,0 ) );

		drawPtsPanel.add( drawIntervalPtsRadio, new GridBagConstraints(
				0,4, 2,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
				new Insets(5,15,0,0),0,0 ) );

		drawPtsPanel.add( intervalPtsLbl, new GridBagConstraints(
				0,5, 1,1, 0.0,0.0,
				GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
				new Insets(5,25,0,0),0,0 ) );
		drawPtsPanel.add( intervalPtsTxt, new GridBagConstraints(
				1,5, 1,1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5,5,0,15),0,0 ) );
		// Only this last row has weighty 1.0, so extra height collects below it and the rows above
		// stay pinned to the top.
		drawPtsPanel.add( offsetIntervalLbl, new GridBagConstraints(
				0,6, 1,1, 0.0,1.0,
				GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
				new Insets(5,25,5,0),0,0 ) );
		drawPtsPanel.add( offsetIntervalTxt, new GridBagConstraints(
				1,6, 1,1, 1.0,1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5,5,5,15),0,0 ) );

		// Adds the mode sub-panel to the inherited pointStylePanel at grid row 6, two columns
		// wide, filling both directions.
		pointStylePanel.add( drawPtsPanel, new GridBagConstraints(
				0,6,2,1, 1.0,1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0,0,0,0),0,0 ) );

	}

	protected void addListeners() {
		super.addListeners();
		drawDataPtsRadio.addActionListener( this );
		autoSkipRadio.addActionListener( this );
		drawIntervalPtsRadio.addActionListener( this );
		// Matches the field enabling to the default data-point selection made in buildControls.
		drawDataPointsOffsets( true );
	}

	public void actionPerformed( ActionEvent e ) {
		Object o = e.getSource();
		if ( o == drawDataPtsRadio ) {
			drawDataPointsOffsets( true );
		}
		else if ( o == autoSkipRadio ) {
			drawAutoSkipPoints( true );
		}
		else if ( o == drawIntervalPtsRadio ) {
			// Interval mode is the inverse of data-point mode: the interval and interval-offset
			// fields are enabled, and skip and offset are disabled.
			drawDataPointsOffsets( false );
		}
	}

	public void fillPanel() {
		if ( _properties == null ) { return; }
		super.fillPanel();
		if ( _properties.drawPoints() ) {
			this.setSelected( true );
			if ( _properties.getDrawOnPoints() ) {
				// doClick is used instead of setSelected so that actionPerformed runs and the
				// field enabling follows the restored mode. If neither flag is set, the current
				// radio selection is left as it is.
				drawDataPtsRadio.doClick();
				// A stored MIN_VALUE is shown as 0. For example, skip MIN_VALUE and offset 2
				// display as "0" and "2".
				int skip = (_properties.getSkipPoints()== Integer.MIN_VALUE)?
					0 : _properties.getSkipPoints();
				int offset = (_properties.getOffsetPoint()== Integer.MIN_VALUE)?
					0 : _properties.getOffsetPoint();

				skipPtsTxt.setText( RMAIO.toTable( skip ) );
				offsetPtsTxt.setText( RMAIO.toTable( offset ) );
			}
			else if ( _properties.getAutoSkipPoints() ) {
				autoSkipRadio.doClick();
			}
		}
		else {
			this.setSelected( false );
		}
		this.setPointStyle( _properties.getSymbolType() );
		this.setPointSize( (int)_properties.getSymbolSize() );
		setPointFillColor( _properties.getPointFillColor() );
		setPointLineColor( _properties.getPointLineColor() );

	}

	/**
	 * The interval radio is disabled whatever the argument is. All the text fields are switched
	 * together with the argument.
	 */
	public void setComponentsEnabled(boolean enabled) {
		super.setComponentsEnabled( enabled );
		autoSkipRadio.setEnabled(enabled);
		drawDataPtsRadio.setEnabled(enabled);
		drawIntervalPtsRadio.setEnabled( false );
		offsetIntervalLbl.setEnabled(enabled);
		offsetIntervalTxt.setEnabled(enabled);
		offsetPtsLbl.setEnabled(enabled);
		offsetPtsTxt.setEnabled(enabled);
		skipPtsLbl.setEnabled(enabled);
		skipPtsTxt.setEnabled(enabled);
		intervalPtsLbl.setEnabled(enabled);
		intervalPtsTxt.setEnabled(enabled);
		// The blanket enable above also turned on the interval fields. Clicking the selected
		// data-point radio again re-runs drawDataPointsOffsets(true) to disable them.
		if ( enabled && drawDataPtsRadio.isSelected() ) {
			drawDataPtsRadio.doClick();
		}
		_samplePanel.repaint();
	}

	private void drawDataPointsOffsets( boolean enabled ) {
		skipPtsLbl.setEnabled( enabled );
		skipPtsTxt.setEnabled( enabled );
		offsetPtsLbl.setEnabled( enabled );
		offsetPtsTxt.setEnabled( enabled );

		offsetIntervalLbl.setEnabled( !enabled );
		offsetIntervalTxt.setEnabled( !enabled );
		intervalPtsLbl.setEnabled( !enabled );
		intervalPtsTxt.setEnabled( !enabled );
	}

	/**
	 * With true, all eight skip, offset and interval controls are disabled, because automatic mode
	 * takes no numbers. With false, all eight would be enabled.
	 */
	private void drawAutoSkipPoints( boolean enabled ) {
		skipPtsLbl.setEnabled( !enabled );
		skipPtsTxt.setEnabled( !enabled );
		offsetPtsLbl.setEnabled( !enabled );
		offsetPtsTxt.setEnabled( !enabled );

		offsetIntervalLbl.setEnabled( !enabled );
		offsetIntervalTxt.setEnabled( !enabled );
		intervalPtsLbl.setEnabled( !enabled );
		intervalPtsTxt.setEnabled( !enabled );
	}

	/**
	 * Set the data used in the panel.
	 * @param prop The properties used to build the panel contents.
	 */
	public void setData( G2dLineProperties prop ) {
		// The controls are not refreshed here; fillPanel must run afterwards to show the new
		// values.
		_properties = prop;
	}

	public G2dLineProperties getData() {
		return _properties;
	}

	/**
	 * Always returns true. Symbol style, colours and size are saved every time. Mode settings are
	 * written only while point drawing is selected.
	 */
	public boolean savePanel() {
		if ( _properties == null ) { return true; }

		_properties.setDrawPoints( this.isSelected() );
		int symbolType = getPointStyle();
		_properties.setSymbolType( symbolType );
 		_properties.setSymbolFillColor( getPointFillColor() );
		_properties.setSymbolLineColor( getPointLineColor() );
		_properties.setSymbolSize( getPointSize() );
 		if ( drawDataPtsRadio.isSelected() && isSelected() ) {
			_properties.setAutoSkipPoints( false );
			_properties.setDrawOnPoints( drawDataPtsRadio.isSelected() );
			// A parse result of MIN_VALUE is stored as 0, which matches how fillPanel displays it.
			int skip = RMAIO.parseInt(skipPtsTxt.getText());
			int offset = RMAIO.parseInt(offsetPtsTxt.getText());

 			_properties.setSkipPoints( (skip == Integer.MIN_VALUE)? 0 : skip );
 			_properties.setOffsetPoint( (offset == Integer.MIN_VALUE)? 0 : offset );
		}
		else if ( drawIntervalPtsRadio.isSelected() && isSelected() ) {
			// Interval mode clears both the draw-on-points and auto-skip flags and resets skip and
			// offset to 0.
			_properties.setDrawOnPoints(false);
			_properties.setAutoSkipPoints( false );
 			_properties.setSkipPoints( 0 );
 			_properties.setOffsetPoint( 0 );
		}
		else if ( autoSkipRadio.isSelected() && isSelected() ) {
 			// Automatic mode leaves the stored skip and offset values unchanged.
 			_properties.setDrawOnPoints(false);
			_properties.setAutoSkipPoints( true );
		}

		return true;
	}

	/**
	 * Only the data-point fields are checked, and only while point drawing is selected. MIN_VALUE
	 * passes as unset. Skip is checked before offset, so only the first error is posted: skip "3"
	 * with offset "-1" reports the offset error, while skip "-2" reports the skip error and stops
	 * there.
	 */
	public boolean validatePanel() {
		int skip = RMAIO.parseInt(skipPtsTxt.getText());
		int offset = RMAIO.parseInt(offsetPtsTxt.getText());

		if ( skip < 0 && skip != Integer.MIN_VALUE && isSelected() ) {
			RMAIO.postError( this, "You cannont skip a negative number of data points");
			return false;
		}
		if ( offset < 0 && offset != Integer.MIN_VALUE && isSelected() ) {
			RMAIO.postError( this, "You cannot have a negative data point offset");
			return false;
		}
		return true;
	}

}
