/*
 * Gives access to the currently open study and its stream alignment.
 */
package hec.watershed.model;

import hec.map.streamAlignment.StreamAlignmentIfc;

public interface StudyContainer 
{
    StudyIfc getOpenStudy();
    StreamAlignmentIfc getAlignment();
}
