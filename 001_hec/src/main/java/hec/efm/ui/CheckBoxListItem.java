package hec.efm.ui;

import hec.efm.model.DssLineProperiesContainer;
import hec.gfx2d.G2dLineProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One row of a legend list: an item (a DSS pathname) with a check mark for its visibility, and
 * the line properties it is drawn with, read from the container that holds them.
 */
public class CheckBoxListItem {

    private boolean mSelected;
    private final Object mItem;
    private DssLineProperiesContainer mContainer = null;
    private int mIndex = -1;
    private final PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);

    public CheckBoxListItem(boolean selected, Object item) {
        mSelected = selected;
        mItem = item;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public Object getCheckBoxItem() {
        return mItem;
    }

    /**
     * Ties this row to the line properties at index of the container, so the row always shows
     * the container's current properties. Fires LINE_PROPERTY_CHANGE.
     */
    public void setLineProperties(DssLineProperiesContainer container, int index) {
        mContainer = container;
        mIndex = index;
        mPropertyChange.firePropertyChange("LINE_PROPERTY_CHANGE", null, getLineProperties());
    }

    /**
     * @return the line properties of this row, or null when none are set yet
     */
    public G2dLineProperties getLineProperties() {
        return mContainer != null ? mContainer.getLineProperties(mIndex) : null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        mPropertyChange.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        mPropertyChange.removePropertyChangeListener(l);
    }

    @Override
    public String toString() {
        return String.valueOf(mItem);
    }
}
