/*
 * Loads one curve of a DssLineProperiesContainer from DSS as paired data for a probability-axis
 * plot. Its line style is kept in that container, not in this object. The constructor reads the
 * curve's pathname, adjusts x ordinates of exactly 1, and seeds a ColorFactory style when the
 * container has none. Global color changes for the same pathname that come from other sources are
 * stored in the container and re-announced to this object's listeners as COLOR_CHANGE.
 */
package hec.efm.plot;

import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.Project;
import hec.efm.model.filters.AcceptAllFilter;
import hec.geometry.Axis;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TabulateObjectProvider;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

public class PairedDataPlotObject extends PairedDataSet implements PropertyChangeListener, TabulateObjectProvider
{
	/**
	 * Supplies both pathnames and per-curve line properties; mCurveIndex selects this object's
	 * entry in each.
	 */
	DssLineProperiesContainer mRelationship = null;
	int mCurveIndex = -1;
	String _param;
	PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);

	public PairedDataPlotObject(Project project, DssLineProperiesContainer r, int curveIndex, String param)
	{
		// Starts from an empty container; when the DSS read returns a negative status, no data is
		// set and it stays empty.
		super(new PairedDataContainer());
		_param = param;
		mRelationship = r;
		mCurveIndex = curveIndex;
		HecPairedData pairedData = new HecPairedData();
		PairedDataContainer tsc = new PairedDataContainer();

		// AcceptAllFilter keeps every pathname, so mCurveIndex indexes the container's full list.
		DSSPathAndFilename pathName = (DSSPathAndFilename)r.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);
		pairedData.setPathname(pathName.pathname());
		pairedData.setDSSFileName(pathName.filename());
		int status = pairedData.read(tsc);
		// The file is closed right after the read, before the status is examined.
		pairedData.close();

		if(status >= 0)
		{
			// Not recording data for frequencies equal to 1
			for(int i = 0; i < tsc.xOrdinates.length; i++)
			{
				// Each exact 1 takes the previous ordinate when that is below 1, otherwise
				// 0.999999. The previous value may itself be a replaced one. Example: {0.9, 1.0,
				// 1.0} becomes {0.9, 0.9, 0.9}, and {1.0, 0.5} becomes {0.999999, 0.5}.
				if(tsc.xOrdinates[i] == 1.)
				{
					if(i > 0 && tsc.xOrdinates[i - 1] < 1.)
					{
						tsc.xOrdinates[i] = tsc.xOrdinates[i - 1];
					}
					else
					{
						tsc.xOrdinates[i] = 0.999999;
					}
				}
			}
			setData(tsc);
		}

		// If no style is stored for this curve,
		// fall back to the color factory
		G2dLineProperties currentColors = r.getLineProperties(curveIndex);
		// The factory style is stored in the container at mCurveIndex, so getLineProperties
		// returns it afterwards. An empty factory result leaves the curve without a stored style.
		if(currentColors == null)
		{
			List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(pathName));
			G2dLineProperties factoryColor = propertiesList.isEmpty() ? null : propertiesList.get(0);

			if(factoryColor != null)
			{
				setLinePropertiesPrivate(factoryColor);
			}
		}
	}

	public DSSPathAndFilename getDssPathname()
	{
		// Looked up afresh on each call rather than cached from the constructor.
		return (DSSPathAndFilename)mRelationship.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);
	}

	/**
	 * The axis type is always Axis.PROBABILITY.
	 */
	public int getXAxisType()
	{
		return Axis.PROBABILITY;
	}

	public String getYAxisName()
	{
		// Matches ignore case. "Summation Shift" maps to the Ecovalue Shift label, and any
		// parameter not listed falls through to the stage label.
		if(_param.equalsIgnoreCase("Ecovalue"))
		{
			return "Ecovalue (value)";
		}
		else if(_param.equalsIgnoreCase("Ecovalue Shift"))
		{
			return "Ecovalue Shift (%)";
		}
		else if(_param.equalsIgnoreCase("Date"))
		{
			return "Date (days)";
		}
		else if(_param.equalsIgnoreCase("Date Shift"))
		{
			return "Date Shift (days)";
		}
		else if(_param.equalsIgnoreCase("Summation Shift"))
		{
			return "Ecovalue Shift (value)";
		}
		else if(_param.equalsIgnoreCase("Summation"))
		{
			return "Ecovalue (value)";
		}
		else if(_param.equalsIgnoreCase("Flow"))
		{
			return "Flow (%S)";
		}
		else
		{
			return "Stage (%S)";
		}
	}

	public G2dLineProperties getLineProperties()
	{
		return mRelationship.getLineProperties(mCurveIndex);
	}

	public void setLineProperties(G2dLineProperties lineProperties)
	{
		// Both setters write straight to the container and fire no property change.
		setLinePropertiesPrivate(lineProperties);
	}

	public void setLinePropertiesPrivate(G2dLineProperties lineProperties)
	{
		mRelationship.setLineProperties(mCurveIndex, lineProperties);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChange.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChange.removePropertyChangeListener(listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String property = evt.getPropertyName();
		if("GLOBAL_COLOR_CHANGE".equalsIgnoreCase(property))
		{
			// Events this object fired itself are ignored.
			if(evt.getSource() == this)
			{
				return;
			}

			if(!(evt instanceof GlobalColorPropertyChangeEvent))
			{
				return;
			}

			String pathName = ((GlobalColorPropertyChangeEvent)evt).getDssPathName();
			DSSPathAndFilename thisPathName = mRelationship.getPathname(mCurveIndex);

			// A null pathname at this index means the event is dropped without changes.
			if(thisPathName == null)
			{
				return;
			}

			// Pathnames compare ignoring case. With a null old value, PropertyChangeSupport fires
			// COLOR_CHANGE even when the new properties equal the stored ones.
			if(thisPathName.getPathname().equalsIgnoreCase(pathName))
			{
				mRelationship.setLineProperties(mCurveIndex, (G2dLineProperties)evt.getNewValue());
				mPropertyChange.firePropertyChange("COLOR_CHANGE", null, (G2dLineProperties)evt.getNewValue());
			}
		}
	}

	@Override
	public Object getTabulateObject()
	{
		return _pairedData;
	}
}
