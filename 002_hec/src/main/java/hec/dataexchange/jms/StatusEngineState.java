/*
 * Status message registered as Status / EngineState that reports an engine's new state. It reads
 * the url and new state from named map fields, takes any additional information from the body, and
 * offers a one-line summary through toString.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class StatusEngineState extends GenericMessage
    {
	private static final String NEW_STATE = "new_state";
	private static final String URL = "url";
	
	static
        {
        MessageDefinition definition
                = new MessageDefinition("Status", "EngineState");
        addClass(StatusEngineState.class, definition);
        }

    public StatusEngineState(MapMessage message)
            {
            super(message);
            }

    public String getUrl()
            throws JMSException
        {
        return getString(URL);
		}

    public String getNewState()
            throws JMSException
        {
        return getString(NEW_STATE);
		}

    public String getAdditionalInformation()
	        throws JMSException
        {
        // Additional information is carried in the body, not in a named field.
        return getBody();
		}

    public String toString()
        {
        StringBuffer sb = new StringBuffer("Engine State Changed to, ");
        // If the state cannot be read, the summary ends after the fixed prefix instead of
        // throwing.
        try
            {
            sb.append(getNewState());
            }
        catch (JMSException e)
            {
			}
        return sb.toString();
        }
	}
