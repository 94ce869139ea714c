/*
 * Returns a thread that is not yet started; when run, it stores the given DataSetTx through the
 * data source's storeRevisedDataSetTxToSuper.
 */
package hec.dataui.tx;

import hec.data.tx.DataSetTx;
import hec.dataui.tx.awt.ValidationDataSource;

public class DefaultValidationThreadFactoryImpl implements IValidationStoreThreadFactory {

	@Override
	public Thread newValidationStoreThread(ValidationDataSource dataSource, DataSetTx data) {		
		final ValidationDataSource _dataSource = dataSource;
		final DataSetTx _data = data;
		
		Thread thread = 
			new Thread(){
				@Override
				public void run(){
					_dataSource.storeRevisedDataSetTxToSuper(_data);					
				}
		};

		return thread;		
	}

}
