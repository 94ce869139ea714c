package hec.server;

import hec.io.AsciiSerializable;
import hec.model.AbstractDataObject;

/** an object kept in a server data list of no registered list class (public and top level, as the storage makes them by name) */
public class ListedReach extends AbstractDataObject implements AsciiSerializable
{
}
