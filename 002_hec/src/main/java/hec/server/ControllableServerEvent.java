package hec.server;

/**
 * ControllableServerEvent.
 */
public class ControllableServerEvent implements java.io.Serializable{
}
