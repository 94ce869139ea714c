package hec.message;

/**
 * MessageConst.
 */
public interface MessageConst {
}
