package hec.efm.ui;

import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.Scale;
import hec.gfx2d.AxisScrollbar;
import hec.gfx2d.AxisTicFactory;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Add capability to convert an EfmLinearAxis to an EfmProbabilityAxis via the
 * popup menu.
 *
 */
public class EfmLinearAxisTics extends AxisTics {

	/**
	 * Alignment codes are used in swapInNewAxis: 0 is handled as the master x-axis, 2 and 3 scale
	 * against viewport width, and all others against height.
	 */
	public EfmLinearAxisTics(G2dPanel parent, Axis ax, Viewport view, int align) {
		super(parent, ax, view, align);
	}

	protected void buildMenu(Container c) {
		JMenuItem jm = new JMenuItem("Edit Properties");
		jm.addActionListener(new G2dComponent.EditPropertyListener(this));
		c.add(jm);

		// add a sub menu for changing the axis type
		JMenu menu = new JMenu("Set Axis Type");
		c.add(menu);
		jm = new JMenuItem("Probability Axis");
		menu.add(jm);
		jm.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// axis type 4 is the probability axis
				swapInNewAxis(AxisFactory.createAxis(4, getAxis().getName()));
			}
		});

	}

	/**
	 * Replace old Axis with newly created Axis , and reset all the references.
	 */
	private void swapInNewAxis(Axis axis) {
		// create the new tics object
		AxisTics tics = AxisTicFactory.createAxisTics(_parent, axis, getViewport(), getAlignment());

		// get gridbag constraints
		LayoutManager layout = _parent.getLayout();

		// Stays null when the parent's layout is not a GridBagLayout, and the new tics are then
		// added without constraints.
		GridBagConstraints gbc = null;

		if (layout instanceof GridBagLayout) {
			// Read before remove(this) below, because GridBagLayout drops a component's
			// constraints once it is removed.
			gbc = ((GridBagLayout) layout).getConstraints(this);
		}

		// set the new axis properties equal to the old axis properties
		axis.setAxisProp(this.getAxis().getAxisProp());

		// now replace all references to this axis
		axis.setReversed(false);

		// Each Scale holds two axes in slots 0 and 1. Only the slot holding the old axis is
		// repointed, and null entries are skipped.
		Scale[] sList = _parent.getScales();
        for (Scale scl : sList)
        {
            if (scl != null)
            {
                if (scl.getAxis(Axis.X_AXIS) == getAxis())
                {
                    scl.setAxis(axis, 0);
                }
                else if (scl.getAxis(Axis.Y_AXIS) == getAxis())
                {
                    scl.setAxis(axis, 1);
                }
            }
        }

		getAxis().getDataMin();

		// Observers are copied onto the new axis before deleteObservers clears the old axis;
		// reversing that order would copy an empty list.
		List observers = getAxis().getObserverList();

        for (int i = 0; i < observers.size(); i++)
        {
            Observer o = (Observer) observers.get(i);
            axis.addObserver(o);
            // Scrollbars also hold the axis itself, so registering them as observers is not enough
            // and they must swap axes explicitly.
            if (o instanceof AxisScrollbar)
            {
                ((AxisScrollbar) o).removeAxis(getAxis());
                ((AxisScrollbar) o).addAxis(axis);
            } // if(o...
        } // for(int i
		// compute the nice values for the axis
		axis.setWorldExtents(0, 1);
		// World extents are reset to 0..1 before nice values and scaling are computed.
		axis.computeNiceMinMax();

		// Alignments 2 and 3 scale against the viewport width; every other alignment scales
		// against its height.
		if ((getAlignment() != 3) && (getAlignment() != 2)) {
			axis.computeScaling(getViewport().getHeight());
        }
        else
        {
			axis.computeScaling(getViewport().getWidth());
        } // else

		getAxis().deleteObservers();

		_parent.setViewportAxisLink(getViewport(), axis, 0);
		// if this axis is the master x-axis then set the corresponding
        // y-axis to be the master y-axis
        if (getAlignment() == 0)
        {
            getViewport().setMasterAxis(1, axis);
        } // if(getAlignment()

		// switch the old axis tics component with the new one.
		_parent.remove(this);
		// Added after the old tics are removed, so the new component takes over the old grid cell.
		_parent.add(tics, gbc);
		// Invalidate followed by validate recomputes the layout before the repaint.
		_parent.invalidate();
		_parent.validate();

		// redraw the screen to remove the old axis line;
		_parent.repaint();
	}

}
