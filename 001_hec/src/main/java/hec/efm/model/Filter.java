/*
 * Single-method predicate deciding whether an item is accepted.
 */
package hec.efm.model;

public interface Filter<T> {
  boolean accept(T t);
}
