package hec.dataexchange.services.factories;

public class MappingSetFactory
{
}
