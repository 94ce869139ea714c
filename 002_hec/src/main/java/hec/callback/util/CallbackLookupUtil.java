package hec.callback.util;

/**
 * CallbackLookupUtil.
 */
public class CallbackLookupUtil {
}
