package hec.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a workspace export: whether it succeeded and the messages gathered on the way.
 * Passed back over RMI, so it is Serializable.
 */
public class ExportResults implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean _successful = true;
	private List<String> _messages = new ArrayList<String>();

	public void setSuccessful(boolean successful)
	{
		_successful = successful;
	}

	public void addMessage(String msg)
	{
		if (msg != null) _messages.add(msg);
	}

	/**
	 * Folds another result (e.g. a child workspace's) into this one: any failure makes the whole
	 * export a failure, and its messages are appended. A null result is ignored.
	 */
	public void combine(ExportResults other)
	{
		if (other == null) return;
		_successful = _successful && other._successful;
		_messages.addAll(other._messages);
	}
}
