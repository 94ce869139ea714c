package rma.util;

import java.util.IdentityHashMap;

/**
 * Stands in for the outside library's rma.util.RMAHashtable: a table keyed by object identity,
 * so that distinct objects that are equal() still get entries of their own (the serializers use
 * it to give each object reference one id).
 */
public class RMAHashtable extends IdentityHashMap<Object, Object>
{
	private static final long serialVersionUID = 1L;
}
