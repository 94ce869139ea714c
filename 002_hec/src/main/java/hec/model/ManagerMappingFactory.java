package hec.model;

/**
 * ManagerMappingFactory.
 */
public class ManagerMappingFactory {
}
