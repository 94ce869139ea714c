/*
 * Status message reporting that a set's last processed time changed, registered under
 * Status/LastProcessedTimeUpdated when the class loads. Its getters read the URL, the set id and
 * the last processed time from named map entries. The time is read as a long, and any JMSException
 * is passed on.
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
        String url = getString(URL);
        return url;
		}

    public String getSetId()
            throws JMSException
        {
        String setId = getString(SET_ID);
        return setId;
		}

    public long getLastProcessedTime()
            throws JMSException
        {
        long lastProcessedTime = getLong(LAST_PROCESSED);
        return lastProcessedTime;
		}

	}
