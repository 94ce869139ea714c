/*
 * Supplies the Thread that stores a data set into a validation data source.
 */
package hec.dataui.tx;

import hec.data.tx.DataSetTx;
import hec.dataui.tx.awt.ValidationDataSource;

public interface IValidationStoreThreadFactory 
{
    public Thread newValidationStoreThread(ValidationDataSource vds, DataSetTx dataSet);

}
