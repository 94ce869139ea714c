package hec.efm.ui;

import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.ProbabilityAxis;
import hec.geometry.Scale;
import hec.gfx2d.AxisScrollbar;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ProbabilityAxisTics;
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
 * Add capability to convert an EfmProbabilityAxis to an EfmLinearAxis via the
 * popup menu.
 * 
 */
public class EfmProbabilityAxisTics extends ProbabilityAxisTics {

    /**
     * Alignment codes mean the same as in EfmLinearAxisTics: 0 is the master x-axis, and 2 and 3
     * scale by viewport width.
     */
    public EfmProbabilityAxisTics(G2dPanel parent, ProbabilityAxis ax, Viewport view, int align)
    {
        super(parent, ax, view, align);
    }
    
    
    /**
     * The menu offers Edit Properties and a switch to a linear axis. The swapped-in tics are an
     * EfmLinearAxisTics, whose own menu offers the way back to a probability axis.
     */
    protected void buildMenu(Container c) {
       	JMenuItem jm = new JMenuItem("Edit Properties");
		jm.addActionListener(new G2dComponent.EditPropertyListener(this));
		c.add(jm);
        
        //add a sub menu for changing the axis type
        JMenu menu = new JMenu("Set Axis Type");
        c.add(menu);
		jm = new JMenuItem("Linear Axis");
		menu.add(jm);
		jm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// axis type 0 is the linear axis
				swapInNewAxis(AxisFactory.createAxis(0, getAxis().getName()));
			}
		});

        
    }
    /**
     * Replace old Axis with newly created Axis , and reset all the references.
     */
    private void swapInNewAxis(Axis axis)  {	
        // create the new tics object	
		AxisTics tics = new EfmLinearAxisTics(_parent,axis,getViewport(), getAlignment());
        
        //get gridbag constraints
        LayoutManager layout = _parent.getLayout();
        
        // Stays null unless the parent uses a GridBagLayout, and the new tics are then added
        // without constraints.
        GridBagConstraints gbc = null;
        
        if(layout instanceof GridBagLayout){
            // Read before remove(this) below, because GridBagLayout forgets a component's
            // constraints once it is removed.
            gbc = ((GridBagLayout)layout).getConstraints(this);
        }
        
        // set the new axis properties equal to the old axis properties
        axis.setAxisProp(this.getAxis().getAxisProp());

        // now replace all references to this axis
        axis.setReversed(true);

        // The new linear axis was set reversed above, while the opposite swap sets its probability
        // axis unreversed. Only the scale slot, 0 or 1, that holds the old axis is repointed.
        Scale[] sList = _parent.getScales();
        for(int i = 0; i < sList.length; i++){
            Scale scl = sList[i];
            if(scl != null){
                if(scl.getAxis(Axis.X_AXIS) == getAxis()){
                    scl.setAxis(axis, 0);
                }else if(scl.getAxis(Axis.Y_AXIS) == getAxis()){
                    scl.setAxis(axis, 1);
                }
            }
        }

        getAxis().getDataMin();
        
        // Observers must be copied before deleteObservers empties the old axis's list.
        List observers = getAxis().getObserverList();
        
        for(int i = 0; i < observers.size(); i++){
            Observer o = (Observer)observers.get(i);
            axis.addObserver(o);
            // Scrollbars keep their own axis reference, so they are moved to the new axis
            // explicitly.
            if(o instanceof AxisScrollbar){
                ((AxisScrollbar)o).removeAxis(getAxis());
                ((AxisScrollbar)o).addAxis(axis);
            }// if(o...
        }//for(int i
        //compute the nice values for the axis
        axis.setWorldExtents(0,1);
        // Nice min and max are computed from the 0..1 world extents set just above.
        axis.computeNiceMinMax();
        
        // Alignments 2 and 3 scale against the viewport width; all others scale against its
        // height.
        if((getAlignment() == 3) || (getAlignment() == 2)){
            axis.computeScaling(getViewport().getWidth());
        }else{
            axis.computeScaling(getViewport().getHeight());
        }//else
        

        getAxis().deleteObservers();

        _parent.setViewportAxisLink(getViewport(), axis, 0);
        //if this axis is the master x-axis then set the corresponding
        // y-axis to be the master y-axis
        if(getAlignment() == 0){
            getViewport().setMasterAxis(1,axis);
        }//if(getAlignment()


        //switch the old axis tics component with the new one.
        _parent.remove(this);
        // Added after the removal so the new tics take the old grid cell.
        _parent.add(tics,gbc);
        // Invalidate followed by validate lays out the new component before the repaint.
        _parent.invalidate();
        _parent.validate();
        
        //redraw the screen to remove the old axis line;
        _parent.repaint();
    }
}
