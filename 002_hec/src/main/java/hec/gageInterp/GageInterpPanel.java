/*
 * Panel base class whose setEnabled walks the whole component tree, enabling or disabling every
 * nested component; subclasses override setComponentEnabled to change how each single component is
 * handled.
 */
package hec.gageInterp;

import hec.gui.AbstractEditorPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager2;

public abstract class GageInterpPanel extends AbstractEditorPanel {

	public GageInterpPanel(LayoutManager2 layout) {
		super(layout);
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		Component[] comps = getComponents();
		setEnabled(comps, b);
	}
	
	private void setEnabled(Component[] comps, boolean b) {
		for(int i=0; i<comps.length; ++i) {
			setComponentEnabled(comps[i], b);
			if(comps[i] instanceof Container) {
				// handle container components like panels that hold other components
				Container c = (Container)comps[i];
				// Recurses into each container, so components inside nested panels are reached
				// too.
				setEnabled(c.getComponents(), b);
			}
		}
	}
		
	protected void setComponentEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
	}
}
