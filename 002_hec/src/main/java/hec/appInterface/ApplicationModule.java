package hec.appInterface;

import java.awt.event.ActionListener;

/**
 * One mode (module) of an application frame. The frame forwards its menu and tool actions to
 * the current module.
 */
public interface ApplicationModule extends ActionListener
{
	/** @return the manager of the module's own tool bar buttons, or null if it has none */
	ToolBarButtonManager getToolBarButtonManager();
}
