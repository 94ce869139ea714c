package hec.dataexchange.services.engine;

public interface DxBroker
{
}
