/*
 * Read-only view of a replay summary message, registered with GenericMessage as TSReplayDone with
 * a null second part of its definition. It exposes the replay id, the message and time-series id
 * counts as ints, and the first and last times as longs, each read by key through the inherited
 * getters.
 */
package hec.dataexchange.jms;

import hec.jms.GenericMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 * Message sent when a time series replay has finished.
 */
public class TSReplayDone extends GenericMessage
    {
	private static final String MESSAGE_COUNT = "message_count";
	private static final String REPLAY_ID = "replay_id";
	private static final String TS_ID_COUNT = "ts_id_count";
	private static final String FIRST_TIME = "first_time";
	private static final String LAST_TIME = "last_time";
	
	/**
	 * Unlike the status messages, the definition here is given a null second part.
	 */
	static
        {
        MessageDefinition definition
                = new MessageDefinition("TSReplayDone", null);
        addClass(TSReplayDone.class, definition);
        }

    public TSReplayDone(MapMessage message)
            {
            super(message);
            }

    public String getReplayId()
            throws JMSException
        {
        return getString(REPLAY_ID);
		}

    public int getMessageCount()
            throws JMSException
        {
        // The counts are read as int values, while the first and last times below are read as
        // longs.
        return getInt(MESSAGE_COUNT);
		}

    public int getTsIdCount()
            throws JMSException
        {
        return getInt(TS_ID_COUNT);
		}

    public long getFirstTime()
	        throws JMSException
        {
        return getLong(FIRST_TIME);
		}

    public long getLastTime()
            throws JMSException
        {
        return getLong(LAST_TIME);
		}

    }
