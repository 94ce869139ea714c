package hec.msgsystem;

/**
 * RmiMessageHandlerImpl.
 */
public class RmiMessageHandlerImpl {
}
