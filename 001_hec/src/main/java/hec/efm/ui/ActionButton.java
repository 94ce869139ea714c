/*
 * Custom-painted Swing button driven by an Action; when that action is an ActionGroup, a pressed
 * area on the right opens a popup menu built recursively from the group. UP/DOWN/FLAT appearance
 * comes from rollover, press and popup flags, unless a permanent state overrides it, and
 * paintComponent draws borders, arrow, icon and text to match. processMouseEvent updates those
 * flags and uses two static flags shared by all instances so a press or open menu on one button
 * blocks presses on the others. A release can run m_ButtonAction (after a plain press) and also
 * the main action through fireEvent. ActionPMenuListener clears the popup flags when the menu
 * closes, and propertyChange keeps enabled state and icon in step with the action.
 */
package hec.efm.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rma.swing.RmaImage;
import rma.swing.action.ActionGroup;

/** Button for Actions that provides a popup menu for ActionGroups */
public class ActionButton extends JComponent implements PropertyChangeListener {
public static final int UP = 0;
public static final int DOWN = 1;
public static final int FLAT = 2;

/**
 * Shared by every ActionButton: set on a press, cleared on release or when the popup closes.
 */
private static boolean GLOBAL_MOUSE_DOWN = false;
private static boolean GLOBAL_MENU_PRESSED = false;

private Color m_shadow = null;
private Color m_highlite = null;

private int m_menuButtonWidth = 20;

private boolean m_rollover = false;
private String m_text = null;
private boolean m_toggleEnabled = false;
private boolean m_pressed = false;
private boolean m_popupPressed = false;
private boolean m_showText = false;
private int m_spacer = 2;
private int m_border = 2;
private Icon m_icon = null;
private Icon m_disIcon = null;
private Icon m_menuIcon = null;
private Action m_action = null;

private int m_menuWidth = 0;
/**
 * -1 means no permanent state.
 */
private int m_permanentState = -1;
private Action m_ButtonAction;
private Insets m_insets;

Rectangle m_bRect = new Rectangle();
Rectangle m_mRect = new Rectangle();

public ActionButton() {
	super();
	m_shadow = UIManager.getColor("Separator.shadow");
	m_highlite = UIManager.getColor("Separator.highlight");
	m_menuWidth = 12;
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

public ActionButton(Action action) {
	this();
	setAction(action);
}

public void setShowText(boolean show) {
	m_showText = show;
}

/**
 * Allows to set one of the permanent states: UP, DOWN or FLAT
 */
public void setPermanentState(int state) {
	// Any other value is ignored and the current state kept.
	if(state != DOWN && state != UP && state != FLAT) { return; }
	m_permanentState = state;
}

/**
 * Allows to reverse the effect of setPermanentState()
 */
public void unsetPermanentState() {
	m_permanentState = -1;
}

public void setIcon(Icon icon) {
	m_icon = icon;
	if(m_icon == null) {
		m_disIcon = null;
	} else {
		m_disIcon = RmaImage.getDisabledIcon(icon);
	}
}

/**
 * A permanent state wins unless the button is pressed; otherwise a rolled-over, pressed, enabled
 * button is DOWN, a rolled-over enabled one UP, and all else FLAT.
 */
public int getButtonState() {
	boolean enabled = isEnabled();

	if(m_permanentState != -1 && !m_pressed) { return m_permanentState; }

	if(m_rollover && m_pressed && enabled && !m_popupPressed) { return DOWN; }

	// If fired
	if(m_rollover && m_pressed && enabled) { return DOWN; }

	if(m_rollover && enabled) { return UP; }

	return FLAT;
}

/**
 * FLAT for non-group actions; for groups the menu part shows DOWN as long as its popup is open.
 */
public int getPopupButtonState() {

	if(m_action instanceof ActionGroup) {
		if(m_permanentState != -1 && !m_popupPressed) { return m_permanentState; }

		boolean enabled = isEnabled();
		if(m_popupPressed) { return DOWN; }

		// If fired
		if(m_rollover && m_pressed && enabled) { return DOWN; }

		if(m_rollover && enabled) { return UP; }
	}
	return FLAT;
}

public void paintComponent(Graphics g) {
	Dimension d = getSize();
	int menuWidth = 0;
	
	
	// m_menuWidth takes the full component width here; the press test in processMouseEvent and
	// getPreferredSize read this same field.
	m_menuWidth = d.width;
	if(hasPopupMenu()) {
		m_bRect.setRect(0, 0, d.width -  m_menuWidth, d.height);
		m_mRect.setRect(d.width -  m_menuWidth, 0, m_menuWidth, d.height);
		
		menuWidth = m_menuWidth;
	} else {
		m_bRect.setRect(0, 0, d.width, d.height);
	}

	paintBorder(g);

	int state = getButtonState();

	if(state != FLAT) {
		paintBorder(g, m_bRect, state != UP);
	}

	if(hasPopupMenu()) {
		int pState = getPopupButtonState();
		if(pState != FLAT) {
			paintBorder(g, m_mRect, pState != UP);
		}

		Color tempColor = g.getColor();

		g.setColor(isEnabled() ? Color.black : m_shadow);

		int width = 10;

		// Centers the 10-pixel arrow, e.g. a 20-pixel menu part gives an inset of 5.
		int xinset = m_mRect.x + (int) Math.floor((m_menuWidth - width) / 2);
		int yinset = 3;

		int x = xinset;
		int y = yinset;
		if(getPopupButtonState() == DOWN) {
			x++;
			y++;
		}

		// draw the popup arrow as a stack of shrinking lines
		int inc = 0;
		// Six rows for widths 10 down to 0; each row starts one pixel lower and is one pixel
		// shorter at each end, drawing a downward triangle, e.g. inset 5 gives rows from 5..15
		// down to 10..10.
		for(int w = width; w >= 0; w -= 2) {

			g.drawLine(xinset + inc, y + inc, m_menuWidth - xinset - inc, y + inc);

			inc++;
		}

		g.setColor(tempColor);
	}
	Icon icon = getIcon();
	int iconx = 0;
	int icony = 0;
	if(icon != null) {
		if(m_showText && m_text != null) {
			Font font = getFont();
			if(font == null) {
				font = UIManager.getFont("Label.font");
			}
			FontMetrics fontmetrics = g.getFontMetrics(font);
			int strWidthPx = fontmetrics.stringWidth(m_text);

			// Centers the icon in the non-menu width and centers the icon-plus-spacer-plus-text
			// block vertically, e.g. height 40, icon 16, spacer 2, text 14 gives y 4.
			iconx = ((d.width - menuWidth) / 2) - (icon.getIconWidth() / 2);

			icony = (d.height - icon.getIconHeight() - m_spacer - fontmetrics.getHeight()) / 2;
		} else { // else text is not used center the icon vertically and
					// horizontally
			iconx = ((d.width - menuWidth) / 2) - (icon.getIconWidth() / 2);
			icony = (d.height / 2) - (icon.getIconHeight() / 2);
			// Move the icon over 1 pixel if the button is pressed in
			if(state == DOWN) {
				iconx += 1;
				icony += 1;
			}
		}
		icon.paintIcon(this, g, iconx, icony);
	}
	if(m_showText && m_text != null) {
		Font font = UIManager.getFont("Label.font");
		FontMetrics fontmetrics = g.getFontMetrics(font);
		int textx = 0;
		int texty = 0;
		int iconheight = 0;
		if(icon != null) {
			// Half the icon height plus the spacer pushes the text below the centered position.
			iconheight += (icon.getIconHeight() / 2) + m_spacer;
		}
		double value = (d.width - menuWidth - fontmetrics.stringWidth(m_text)) / 2.0;
		// round up to nearest pixel
		textx = (int) Math.ceil(value);
		if(textx < 0) {
			textx = 0;
		}

		value = (d.height - fontmetrics.getHeight()) / 2.0;

		// drawString takes a baseline, so the ascent is added to the centered top.
		texty = iconheight + (int) Math.ceil(value) + fontmetrics.getAscent();

		if(texty < 0) {
			texty = 0;
		}

		Color forground = getForeground();

		boolean enabled = isEnabled();

		if(enabled) {
			g.setColor(UIManager.getColor("Label.foreground"));
		} else {
			g.setColor(m_shadow);
		}

		g.drawString(m_text, textx, texty);
		// Leaves the Graphics color set to the component foreground.
		g.setColor(forground);

	}
}

public Icon getIcon() {
	if(isEnabled()) {
		return m_icon;
	} else {
		return m_disIcon;
	}
}

/**
 * invert swaps the highlight and shadow colors for a sunken look; right and bottom edges are drawn
 * at width-1 and height-1 so they stay inside rect.
 */
public void paintBorder(Graphics g, Rectangle rect, boolean invert) {

	Color bottomRight = null;
	Color topLeft = null;

	if(invert) {
		// Invert colors
		bottomRight = m_highlite;
		topLeft = m_shadow;
	} else {
		bottomRight = m_shadow;
		topLeft = m_highlite;
	}

	g.setColor(topLeft);

	g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
	g.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);

	// Draw single shadow
	g.setColor(bottomRight);
	// Vertical first
	g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
	g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
}

public boolean hasPopupMenu() {
	return m_action instanceof ActionGroup;
}

/**
 * An icon adds 6 pixels of padding per side, e.g. 16x16 gives 28x28; a group action adds the menu
 * width, and text adds its width and height.
 */
public Dimension getPreferredSize() {
	int width = 0;
	int height = 0;
	if(m_icon != null) {
		width = m_icon.getIconWidth() + 6 + 6;
		height = m_icon.getIconHeight() + 6 + 6;
	}
	if(m_action instanceof ActionGroup) {
		width += m_menuWidth;
	}

	if(m_text != null && m_showText) {
		// Text is measured with the component's font metrics, which work before the component is
		// displayable.
		Font font = getFont();
		if(font == null) {
			font = UIManager.getFont("Label.font");
		}
		FontMetrics fontmetrics = getFontMetrics(font);
		width += fontmetrics.stringWidth(m_text);
		height += fontmetrics.getHeight();
		if(m_icon != null) {
			height += m_spacer; // account for the spacing.
		}
		// Insets and border are counted only for text-only buttons.
		if(m_icon == null) {
			Insets i = getInsets();
			Border border = getBorder();
			if(border != null) {
				Insets bi = border.getBorderInsets(this);
				width += bi.left + bi.right;
				height += bi.top + bi.bottom;
			}
			width += i.left + i.right;
			height += i.top + i.bottom;
		}
	}

	return new Dimension(width, height);
}

/**
 * Reports the preferred size instead of the laid-out bounds; painting and hit tests use getSize()
 * for the real bounds.
 */
public int getHeight() {
	return getPreferredSize().height;
}

public int getWidth() {
	return getPreferredSize().width;
}

@Override
protected void processMouseEvent(MouseEvent event) {
	// Right-button events are dropped entirely, so superclass listeners never see them either.
	if(SwingUtilities.isRightMouseButton(event)) { return; }
	super.processMouseEvent(event);
	switch(event.getID()) {
	case MouseEvent.MOUSE_ENTERED: {
		m_rollover = true;
		// Repaints on entry only if this button holds the press or no button is held, and no popup
		// is open.
		if((m_pressed || !GLOBAL_MOUSE_DOWN) && !GLOBAL_MENU_PRESSED) {
			repaint();
		}
		break;
	}
	case MouseEvent.MOUSE_EXITED: {
		m_rollover = false;
		// While the popup is open, leaving the button does not repaint.
		if(m_popupPressed) { return; }

		m_rollover = false;
		repaint();
		break;
	}
	case MouseEvent.MOUSE_PRESSED: {
		m_rollover = true;
		// Presses are ignored while any button holds the mouse or has a menu open.
		if(GLOBAL_MOUSE_DOWN || GLOBAL_MENU_PRESSED) { return; }
		if(isEnabled()) {

			GLOBAL_MOUSE_DOWN = true;
			// A press in the rightmost m_menuWidth pixels opens the menu below the button;
			// m_pressed stays false, so the following release does not run m_ButtonAction.
			if(hasPopupMenu() && event.getX() > getSize().width - m_menuWidth) {
				m_popupPressed = true;
				GLOBAL_MENU_PRESSED = true;
				repaint();

				JPopupMenu menu = new JPopupMenu();
				ActionGroup group = (ActionGroup) m_action;
				buildMenu(menu, group);
				menu.addPopupMenuListener(new ActionPMenuListener());
				menu.show(this, 0, getSize().height);
				return;
			}
			m_pressed = true;
			repaint();
		}
		break;
	}

	case MouseEvent.MOUSE_RELEASED: {
		// When disabled, this clears m_pressed and GLOBAL_MOUSE_DOWN and returns without firing.
		if(!isEnabled()) {
			m_pressed = false;
			GLOBAL_MOUSE_DOWN = false;
			repaint();
			return;
		}
		// m_ButtonAction gets the action command stored under ActionCommandKey and the mouse
		// modifiers.
		if(m_pressed && !m_popupPressed && m_ButtonAction != null && m_ButtonAction.isEnabled()) {
			m_ButtonAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) m_ButtonAction.getValue("ActionCommandKey"), event.getModifiers()));
		}

		// repaint for refresh
		m_pressed = false;
		GLOBAL_MOUSE_DOWN = false;
		// The main action fires on any enabled release made while the pointer is still over the
		// button and no popup is open.
		if(m_rollover && !m_popupPressed) {
			fireEvent();
		}
		repaint();
		break;
	}
	}
}

/**
 * Nested groups become submenus titled by their Name value, and other actions become menu items,
 * to any depth.
 */
protected void buildMenu(JComponent menu, ActionGroup group) {
	for(int z = 0; z < group.getActionCount(); z++) {
		Action action = group.getAction(z);
		if(action instanceof ActionGroup) {
			String name = (String) action.getValue("Name");
			JMenu submenu = new JMenu(name);
			menu.add(submenu);
			buildMenu(submenu, (ActionGroup) action);
		} else {
			if(menu instanceof JPopupMenu) {
				((JPopupMenu) menu).add(action);
			} else if(menu instanceof JMenu) {
				((JMenu) menu).add(action);
			}
		}
	}
}

/**
 * Fires the button's action if it is enabled.
 */
private void fireEvent() {
	if(m_action == null) { return; }
	if(!m_action.isEnabled()) { return; }

	ActionEvent ae = new ActionEvent(this, 10, "COMMAND");
	m_action.actionPerformed(ae);
}

public Insets insets() {
	// Returns the override from setInsets when one is set.
	if(m_insets == null) { return super.insets(); }
	return m_insets;
}

public void setInsets(Insets insets) {
	m_insets = insets;
}

public void setButtonAction(Action action) {
	m_ButtonAction = action;
}

/**
 * Moves this listener from the previous action to the new one; action must not be null, and a name
 * turns text display on without ever turning it off.
 */
public void setAction(Action action) {
	if(m_action != null) {
		m_action.removePropertyChangeListener(this);
	}
	m_action = action;
	action.addPropertyChangeListener(this);

	m_icon = (Icon) action.getValue(Action.SMALL_ICON);
	m_text = (String) action.getValue(Action.NAME);
	if(m_text != null) {
		m_showText = true;
	}

	setEnabled(m_action.isEnabled());
	Object toolTip = action.getValue(Action.SHORT_DESCRIPTION);
	if(toolTip instanceof String) {
		setToolTipText((String) toolTip);
	} else {
		setToolTipText(null);
	}
	m_disIcon = RmaImage.getDisabledIcon(m_icon);
}

/**
 * Listens to each popup so the shared menu flag is cleared however the menu closes.
 */
class ActionPMenuListener implements PopupMenuListener {
public ActionPMenuListener() {
}

public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
}

public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
	m_popupPressed = false;
	GLOBAL_MENU_PRESSED = false;
	repaint();
}

public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent) {
}
}

// Listeners
public void propertyChange(PropertyChangeEvent evt) {
	// Only enabled and small-icon changes are followed; setIcon also rebuilds the disabled icon.
	if("enabled".equals(evt.getPropertyName())) {
		setEnabled(Boolean.TRUE.equals(evt.getNewValue()));
	} else if(Action.SMALL_ICON.equals(evt.getPropertyName())) {
		setIcon((Icon) m_action.getValue(Action.SMALL_ICON));
	}
}
}
