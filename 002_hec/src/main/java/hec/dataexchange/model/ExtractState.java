/*
 * Lists the three extract outcomes; toString returns a readable label for each state instead of
 * the constant name.
 */
package hec.dataexchange.model;

public enum ExtractState
{
	EXTRACT_IN_PROGRESS {
		@Override
		public String toString()
		{
			return "Extract in progress";
		}
	},
	EXTRACT_SUCCESSFUL {
		@Override
		public String toString()
		{
			return "Extract complete";
		}
	},
	EXTRACT_ERROR {
		@Override
		public String toString()
		{
			return "Extract error";
		}
	}
}
