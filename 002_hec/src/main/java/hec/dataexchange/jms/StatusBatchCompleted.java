/*
 * Batch status message registered as Status / BatchCompleted. It adds the batch results, which are
 * read from the message body rather than from a named field, and a readable summary built from the
 * shared batch fields.
 */
package hec.dataexchange.jms;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class StatusBatchCompleted extends StatusBatch
    {
    static
        {
        MessageDefinition definition
                = new MessageDefinition("Status", "BatchCompleted");
        addClass(StatusBatchCompleted.class, definition);
        }

    public StatusBatchCompleted(MapMessage message)
            {
            super(message);
            }

    /**
     * The results are the whole body text.
     */
    public String getBatchResults()
	        throws JMSException
		{
        return getBody();
		}

    public String toString()
        {
        StringBuffer sb = new StringBuffer("A batch exchange was completed for ");
        // A JMSException stops the appending, so toString returns the text built so far instead of
        // throwing.
        try
            {
            sb.append(getSetId());
            sb.append(" at ");
            sb.append(super.getUrl());
            sb.append(", data was being written to ");
            sb.append(super.getDestinationDataStoreId());
            sb.append(". Batch exchange details are as follows:\n");
            sb.append(super.getBody());
            }
        catch (JMSException e)
			{
			}
        return sb.toString();
        }
	}
