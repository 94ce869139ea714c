/*
 * Status message marking an update to the data exchange configuration, registered under
 * Status/XchgConfigUpdated when the class loads; it reads no fields and its text is fixed.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.MapMessage;

public class StatusXchgConfigUpdated extends GenericMessage
    {
    static
        {
        MessageDefinition definition
                = new MessageDefinition("Status", "XchgConfigUpdated");
        addClass(StatusXchgConfigUpdated.class, definition);
        }

    public StatusXchgConfigUpdated(MapMessage message)
            {
            super(message);
            }

    public String toString()
        {
        StringBuffer sb = new StringBuffer("The data exchange configuration has been updated.");
        return sb.toString();
        }

	}
