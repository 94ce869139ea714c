package hec.model;

/**
 * LoginListenerContainer.
 */
public class LoginListenerContainer {
}
