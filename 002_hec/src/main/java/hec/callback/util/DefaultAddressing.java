package hec.callback.util;

/**
 * DefaultAddressing.
 */
public class DefaultAddressing {
}
