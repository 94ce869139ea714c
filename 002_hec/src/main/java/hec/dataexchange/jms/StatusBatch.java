/*
 * Abstract base for batch status messages. It holds the keys for url, set id, job id and
 * destination data store id that its subclasses share, and reads each one through the inherited
 * getString. It registers no message definition itself; a subclass such as StatusBatchCompleted
 * registers its own.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;

abstract public class StatusBatch extends GenericMessage
    {
	private static final String DESTINATION_DATASTORE_ID = "destination_datastore_id";
	private static final String JOB_ID = "job_id";
	private static final String SET_ID = "set_id";
	private static final String URL = "url";

    /**
     * Subclasses pass the received message straight through to GenericMessage.
     */
    public StatusBatch(MapMessage message)
            {
            super(message);
            }

    public String getUrl()
            throws JMSException
        {
        return getString(URL);
		}

    public String getSetId()
            throws JMSException
        {
        return getString(SET_ID);
		}

    public String getJobId()
            throws JMSException
        {
        return getString(JOB_ID);
		}

    public String getDestinationDataStoreId()
            throws JMSException
        {
        return getString(DESTINATION_DATASTORE_ID);
		}


	}
