package hec.model;

/**
 * Interpolate.
 */
public class Interpolate {
}
