/*
 * Declares one query, isActive, for objects that can report whether they are active.
 */
package hec.efm.model;

public interface Active {
    boolean isActive();
}
