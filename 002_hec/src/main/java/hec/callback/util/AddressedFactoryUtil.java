package hec.callback.util;

/**
 * AddressedFactoryUtil.
 */
public class AddressedFactoryUtil {
}
