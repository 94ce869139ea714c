/*
 * Status message announcing that a batch exchange has started, registered under
 * Status/BatchStarting when the class loads; its text names the set, the URL and the destination
 * data store.
 */
package hec.dataexchange.jms;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class StatusBatchStarting extends StatusBatch
    {
    static
        {
        MessageDefinition definition
                = new MessageDefinition("Status", "BatchStarting");
        addClass(StatusBatchStarting.class, definition);
        }

    public StatusBatchStarting(MapMessage message)
            {
            super(message);
            }

    /**
     * Any JMSException is swallowed, leaving only the text built so far.
     */
    public String toString()
        {
        StringBuffer sb = new StringBuffer("A batch exchange was started for ");
        try
            {
            sb.append(getSetId());
            sb.append(" at ");
            sb.append(super.getUrl());
            sb.append(", data is being written to ");
            sb.append(super.getDestinationDataStoreId());
            }
        catch (JMSException e)
			{
			}
        return sb.toString();
        }
	}
