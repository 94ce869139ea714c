/*
 * Builds a DataSourceList of RatingContainerDataSource entries in the default time zone, with one
 * entry for each rating container wrapper it is given.
 */
package hec.dataui.cwmsRating;

import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.heclib.util.HecTime;

import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

public class RatingContainerDataSourceList extends DataSourceList
{
    public RatingContainerDataSourceList(HecTime startTime, HecTime endTime)
    {
        super(startTime, endTime, TimeZone.getDefault(), null);
    }

    @Override
    public void add(DataSource dataSource)
    {
        super.add(dataSource);
        // Marks the list as populated after every add, including each add made by the list
        // constructor.
        _dataSourcesSet = true;
    }
    
    public RatingContainerDataSourceList(HecTime startTime, HecTime endTime, List ratingContainerList)
    {
        this(startTime,endTime);
        RatingContainerDataSource dataSource;
        for(int ii=0; ii<ratingContainerList.size(); ++ii)
        {
            // Each list element must be an AbstractRatingContainerWrapper, or the cast throws
            // ClassCastException.
            AbstractRatingContainer ratingContainer=((AbstractRatingContainerWrapper)ratingContainerList.get(ii)).getAbstractRatingContainer();
            // Start and end are both the container's effective date, so each source's window is
            // that single instant.
            dataSource=new RatingContainerDataSource(ratingContainer.officeId, ratingContainer.ratingSpecId, ratingContainer.effectiveDateMillis, ratingContainer.effectiveDateMillis);
            add(dataSource);
        }
    }
    
    @Override
    public int filter(JFrame parent)
    {
        return 0;
    }

}
