/*
 * Typed, read-only view over a JMS MapMessage that carries a batch exchange request. Loading the
 * class runs the static block, which registers it with GenericMessage under the definition
 * RequestAction / BatchExchange. Each getter reads one field by the key constants below through
 * the inherited getString or getLong and passes any JMSException on to the caller.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class RequestActionBatchExchange extends GenericMessage
    {
    private static final String USER = "user";
    private static final String OFFICE_ID = "office_id";
    private static final String SET_ID = "set_id";
    private static final String JOB_ID = "job_id";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String DESTINATION_DATASTORE_ID = "destination_datastore_id";

    public static final String TEST = "TEST";

    /**
     * Runs once when the class is initialized, tying this class to its message definition.
     */
    static
        {
        MessageDefinition definition
                = new MessageDefinition("RequestAction", "BatchExchange");
        addClass(RequestActionBatchExchange.class, definition);
        }

    /**
     * Wraps an existing message rather than building a new one.
     */
    public RequestActionBatchExchange(MapMessage message)
        {
        super(message);
        }

    public String getUser()
            throws JMSException
        {
        return getString(USER);
		}

    public String getOfficeId()
	        throws JMSException
        {
        return getString(OFFICE_ID);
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

    /**
     * Start and end are read as long values under their own keys.
     */
    public long getStartTime()
            throws JMSException
        {
        return getLong(START_TIME);
		}

    public long getEndTime()
            throws JMSException
        {
        return getLong(END_TIME);
		}

    public String getDestinationDataStoreId()
            throws JMSException
		{
        return getString(DESTINATION_DATASTORE_ID);
		}

    }
