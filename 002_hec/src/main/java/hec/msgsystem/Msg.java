package hec.msgsystem;

/**
 * Msg.
 */
public class Msg implements java.io.Serializable{
}
