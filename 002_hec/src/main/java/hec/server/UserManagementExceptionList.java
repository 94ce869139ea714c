package hec.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The failures of a change to users: one UserManagementException for each part that failed.
 */
public class UserManagementExceptionList extends Exception
{
	private final List<UserManagementException> _exceptions = new ArrayList<UserManagementException>();

	public UserManagementExceptionList(UserManagementException e)
	{
		super(e.getMessage(), e);
		_exceptions.add(e);
	}

	public void add(UserManagementException e)
	{
		_exceptions.add(e);
	}

	public String getMessage()
	{
		StringBuilder sb = new StringBuilder();
		for (UserManagementException e : _exceptions)
			sb.append(sb.length() > 0 ? "; " : "").append(e.getMessage());
		return sb.toString();
	}
}
