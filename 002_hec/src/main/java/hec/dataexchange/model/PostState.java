/*
 * Lists the three post states: in progress, successful and error, each with its default name.
 */
package hec.dataexchange.model;

public enum PostState
{
	POST_IN_PROGRESS,
	POST_SUCCESSFUL,
	POST_ERROR
}
