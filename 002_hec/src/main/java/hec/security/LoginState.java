package hec.security;

/**
 * LoginState.
 */
public enum LoginState {
}
