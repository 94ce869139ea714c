package hec.model;

/**
 * MessagePrinter.
 */
public interface MessagePrinter {
}
