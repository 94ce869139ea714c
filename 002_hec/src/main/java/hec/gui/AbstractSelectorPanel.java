/*
 * Lays out a selector panel on a GridBag grid: an empty full-width panel in row 0, then a name
 * label with a selector field supplied by the subclass, a description label and field, and a
 * navigation panel. The mode given to buildControls decides whether the description sits beside
 * the selector in row 1 or in row 3 below it. Both constructors call buildControls and then
 * addListeners, so the subclass hooks createSelectorField and addListeners run inside the
 * superclass constructor, before the subclass's own field initializers have run. The panel is an
 * Observer, and helper methods register or unregister it on each Observable item of a selection
 * collection.
 */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaNavigationPanel;

public abstract class AbstractSelectorPanel extends JPanel implements Observer
{
	/**
	 * Values for the mode argument of buildControls; any value other than ONE_LINE_LAYOUT produces
	 * the two-line arrangement.
	 */
	public final static int ONE_LINE_LAYOUT = 1;
	public final static int TWO_LINE_LAYOUT = 2;

	protected JLabel selectorLabel;
	protected JLabel descriptionLabel;
	protected RmaJDescriptionField descriptionTxt;

	protected RmaNavigationPanel navPanel;
	protected JPanel topComponentPanel;
	/**
	 * Null until createSelectorField returns during buildControls.
	 */
	protected JComponent selectionList; // this could be a JList or JComboBox, etc

	public AbstractSelectorPanel(int mode)
	{
		super();
		buildControls(mode);
		addListeners();
	}

	/**
	 * Uses TWO_LINE_LAYOUT through buildControls().
	 */
	public AbstractSelectorPanel()
	{
		super();
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		buildControls(TWO_LINE_LAYOUT);
	}

	protected void buildControls(int mode)
	{
		GridBagConstraints gbc;
		this.setLayout(new GridBagLayout());

		// Row 0 spans every column and is left empty here; it gets the full width but no height of
		// its own.
		topComponentPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		this.add(topComponentPanel, gbc);

		selectorLabel = new JLabel("Name:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		this.add(selectorLabel, gbc);

		// The selector is created before addListeners runs, so listeners can attach to it.
		selectionList = createSelectorField();
		selectorLabel.setLabelFor(selectionList); // for screenreaders
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.;
		this.add(selectionList, gbc);


		descriptionLabel = new JLabel("Description:", SwingConstants.RIGHT);
		descriptionLabel.setDisplayedMnemonic('d');
		gbc = new GridBagConstraints();
		// One-line mode puts label, selector, description label, description field and nav panel
		// in columns 0 to 4 of row 1. Two-line mode keeps label, selector and nav panel (column 2)
		// in row 1 and moves the description to row 3, whose field spans columns 1 and 2. Row 2
		// holds nothing, so it takes no height.
		if (mode == ONE_LINE_LAYOUT)
		{
			gbc.gridx = 2;
			gbc.gridy = 1;
		}
		else
		{
			gbc.gridx = 0;
			gbc.gridy = 3;
		}
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		this.add(descriptionLabel, gbc);

		descriptionTxt = new RmaJDescriptionField();
		descriptionLabel.setLabelFor(descriptionTxt); // for screenreaders
		gbc = new GridBagConstraints();
		if (mode == ONE_LINE_LAYOUT)
		{
			gbc.gridx = 3;
			gbc.gridy = 1;
		}
		else
		{
			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.gridwidth = 2;
		}
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// BOTH lets the description field fill its cell vertically as well.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.;
		this.add(descriptionTxt, gbc);

		navPanel = new RmaNavigationPanel();
		gbc = new GridBagConstraints();
		if (mode == ONE_LINE_LAYOUT)
		{
			gbc.gridx = 4;
			gbc.gridy = 1;
		}
		else
		{
			gbc.gridx = 2;
			gbc.gridy = 1;
		}
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		// With weight 0 the nav panel stays at its preferred width, and all extra width goes to
		// the selector and description field.
		gbc.weightx = 0.;
		this.add(navPanel, gbc);

	}

	public RmaJDescriptionField getDescriptionField()
	{
		return descriptionTxt;
	}

	public String getDescription()
	{
		return descriptionTxt.getText();
	}

	public void setDescription(String desc)
	{
		descriptionTxt.setText(desc);
	}

	public void setDescriptionLabel(String label)
	{
		descriptionLabel.setText(label);
	}

	public void setDescriptionLabelMnemonic(char m)
	{
		descriptionLabel.setDisplayedMnemonic(m);
	}

	public void setNameLabel(String label)
	{
		selectorLabel.setText(label);
	}

	public void setNameLabelMnemonic(char m)
	{
		selectorLabel.setDisplayedMnemonic(m);
	}

	/**
	 *	Shows or Hides the Description panel. When false, this panel
	 *  will not be visible and no space will be allocated for either
	 *  the description text or the label.
	 */
	public void setDescriptionPanelVisible(boolean b)
	{
		descriptionLabel.setVisible(b);
		descriptionTxt.setVisible(b);
	}

	public boolean isDescriptionPanelVisible()
	{
		return descriptionTxt.isVisible();
	}

	/**
	 * Toggles only the name label and selector field in row 1; topComponentPanel keeps its own
	 * visibility.
	 */
	public void setTopComponentPanelVisible(boolean b)
	{
		selectorLabel.setVisible(b);
		selectionList.setVisible(b);
	}

	public boolean isTopComponentPanelVisible()
	{
		// Reports the selector field's visibility only, not the label's.
		return selectionList.isVisible();
	}

	public void setNavPanelVisible(boolean b)
	{
		navPanel.setVisible(b);
	}

	public boolean isNavPanelVisible()
	{
		return navPanel.isVisible();
	}

	/**
	 * Unregisters this panel from each Observable element and skips other elements. A null list
	 * does nothing.
	 */
	protected void deleteObserver(List items)
	{
		if (items == null)
		{
			return;
		}

		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			Object obj = items.get(i);
			if (obj instanceof Observable)
			{
				Observable observable = (Observable) obj;
				observable.deleteObserver(this);
			}
		}
	}

	/**
	 * Counterpart of deleteObserver that walks any Collection with an iterator, so repeated calls
	 * on the same items register the panel again on each Observable.
	 */
	protected void addObserver(Collection items)
	{
		if (items == null)
		{
			return;
		}

		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof Observable)
			{
				Observable observable = (Observable) obj;
				observable.addObserver(this);
			}
		}
	}

	/**
	 * Runs from the constructors after buildControls, when every control field is already set.
	 */
	protected abstract void addListeners();
	protected abstract JComponent createSelectorField();
	public abstract List getSelectorItems();
	public abstract Object getSelectedItem();
	public abstract int getSelectedIndex();
	public abstract void setSelectedItem(Object item);
	public abstract void setSelectedIndex(int index);
	public abstract void setSelectionList(Collection items);
	public abstract void setSelectionList(Object[] items);
	public abstract void addSelectionItem(Object item, boolean select);
	public abstract void removeSelectionItem(Object item);
	public abstract void updateNavPanel();
}
