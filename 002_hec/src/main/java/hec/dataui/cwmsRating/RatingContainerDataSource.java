/*
 * Holds a rating's office and time window and reads its rating set from a database through a
 * pooled connection taken from a DataAccessFactory and closed in a finally block.
 * retrieveValueRatingContainer wraps the first rating of that set and gives it a full name built
 * from the rating name, unless a container is already held. Saving passes the container to the
 * base class's save event and always reports success. The other value, raw-data and metadata calls
 * of the DataSource contract return null, false or nothing.
 */
package hec.dataui.cwmsRating;

import hec.data.RatingException;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.dataui.tx.DataSource;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

public class RatingContainerDataSource extends DataSource
{
    private AbstractRatingContainerWrapper _ratingContainer;
    /**
     * Office identifier passed to every database read; it is replaced by whatever either
     * constructor is given.
     */
    private String _strOffice="*";
    public RatingContainerDataSource(String strOffice, String fullName, long start, long end)
    {
        super(fullName, start, end);
        _strOffice=strOffice;
    }
    
    List _comparisonList;
    /**
     * Copies the name and office of another source and registers each of its editor listeners on
     * the new one, under a new start and end time; the held container and comparison list are not
     * copied.
     */
    public RatingContainerDataSource(RatingContainerDataSource dataSource, long start, long end)
    {
        super(dataSource._name, start, end);
        this._strOffice=dataSource._strOffice;

        if(dataSource._listeners !=null)
        {
            Iterator iter=dataSource._listeners.iterator();
            while(iter.hasNext())
            {
                TimeSeriesDataEditorListener listener=(TimeSeriesDataEditorListener)iter.next();
                this.addDataEditorListener(listener);
            }
        }
    }
    
    
    
    @Override
    protected boolean init()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return null;
    }

    @Override
    public Serializable retrieveValueData()
    {
        return null;
    }

    @Override
    public Serializable getRetrieveMetadata()
    {
        return null;
    }

    @Override
    public boolean storeRevisedData(Serializable data)
    {
        if (data instanceof AbstractRatingContainerWrapper)
        {
            return storeRevisedRatingContainer((AbstractRatingContainerWrapper)data);
        }
        return false;
    }
    
    public boolean storeRevisedRatingContainer(AbstractRatingContainerWrapper ratingContainer)
    {
        // The argument is stored only when a container is already held; the save event below fires
        // in either case.
        if (_ratingContainer != null)
        {
            _ratingContainer = ratingContainer;
        }
        super.fireSave(ratingContainer);
        return true;
    }

    @Override
    public boolean storeRevisedDataAs(Serializable data)
    {
        return false;
    }

    @Override
    public Serializable retrieveRawData()
    {
        return null;
    }

    @Override
    public void deleteValues(Serializable data, TimeWindowMap timeWindowMap)
    {
        
    }
    
    
    /**
     * Returns null when the connection or the rating read fails; the exception is only printed.
     */
    public RatingSet retrieveRatingSet(DataAccessFactory dataAccessFactory)
    {
        RatingSet ratingSet=null;
            Connection c = null;
            try
            {
                c = dataAccessFactory.getPooledConnection();
                ratingSet=RatingSet.fromDatabase(c, _strOffice, getName(), getStartTime(), getEndTime());
            } 
            catch (RatingException | DbConnectionException e)
            {
                e.printStackTrace();
            } 
            finally
            {
                // A null connection means getPooledConnection threw, so there is nothing to close.
                if (c != null)
                {
                    dataAccessFactory.closeConnection(c, false);
                }
            }
        
        return ratingSet;
    }

    /**
     * A held container is returned without touching the database; a null factory, a failed read or
     * an empty rating set also return the held value, which is then null.
     */
    public AbstractRatingContainerWrapper retrieveValueRatingContainer(DataAccessFactory dataAccessFactory)
    {
        if (_ratingContainer == null)
        {
            if (dataAccessFactory != null)
            {
                RatingSet retval=null;
                try
                {
                    Connection c = dataAccessFactory.getPooledConnection();
                    CwmsRatingDao ratingDao = dataAccessFactory.getDao(CwmsRatingDao.class, c);
                    
                        try
                        {
                            RatingSet ratingSet=RatingSet.fromDatabase(c, _strOffice, getName(), getStartTime(), getEndTime());
                            
                            // The loop body returns on its first pass, so only rating 0 is wrapped
                            // and any further ratings are ignored.
                            for(int i=0; i<ratingSet.getRatingCount(); ++i)
                            {
                                AbstractRatingContainer absRatingContainer=ratingSet.getRatings()[i].getData();
                                AbstractRatingContainerWrapper absRatingContainerWrapper=new AbstractRatingContainerWrapper(absRatingContainer);
                                absRatingContainerWrapper.fullName=getFullName();
                                return absRatingContainerWrapper;
                            }
                        }
                        catch (RatingException e)
                        {
                            e.printStackTrace();
                        } finally
                        {
                            // Closes the connection whether the read succeeds or fails; a failure
                            // to obtain it skips this block and goes to the outer catch.
                            dataAccessFactory.closeConnection(c,false);
                        }

                } catch (DbConnectionException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return _ratingContainer;
    }
    
    /**
     * Needs a name of at least four dot-separated parts, otherwise indexing throws
     * ArrayIndexOutOfBoundsException; parts after the fourth are dropped. For example "A.B.C.D"
     * gives "A.Rating.B.C..D".
     */
    private String getFullName()
    {
       String[] tsIDs = this.getName().split("\\."); //split the rating name into its parts to build the full tsID
       return tsIDs[0] + ".Rating." + tsIDs[1] + "." + tsIDs[2] + ".." + tsIDs[3];
    }
}
