package hec.rmi.client;

/**
 * LoginCallbackImpl.
 */
public class LoginCallbackImpl {
}
