/*
 * A named type with no members beyond those NamedType gives it.
 */
package hec.examples.map;

import hec.lang.NamedType;

public class SimpleElement extends NamedType
{

}
