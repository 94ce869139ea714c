/*
 * Status message registered as Status / LastProcessedTimeUpdated. It reports a set's new
 * last-processed time, reading the url, set id and the time as a long from named map fields, and
 * passes any JMSException on to the caller.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class StatusLastProcessedTimeUpdated extends GenericMessage
    {
	private static final String LAST_PROCESSED = "last_processed";
	private static final String SET_ID = "set_id";
	private static final String URL = "url";
	
	static
        {
        MessageDefinition definition
                = new MessageDefinition("Status", "LastProcessedTimeUpdated");
        addClass(StatusLastProcessedTimeUpdated.class, definition);
        }

    public StatusLastProcessedTimeUpdated(MapMessage message)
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

    /**
     * Read as a long under the last_processed key.
     */
    public long getLastProcessedTime()
            throws JMSException
        {
        return getLong(LAST_PROCESSED);
		}

	}
