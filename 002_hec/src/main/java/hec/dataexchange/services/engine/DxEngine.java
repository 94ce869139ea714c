package hec.dataexchange.services.engine;

public class DxEngine
{
}
