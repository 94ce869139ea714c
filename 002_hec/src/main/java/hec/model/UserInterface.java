package hec.model;

/**
 * UserInterface.
 */
public interface UserInterface {
}
