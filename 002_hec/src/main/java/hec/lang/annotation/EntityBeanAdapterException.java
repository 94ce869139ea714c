package hec.lang.annotation;

/** An entity and bean could not be mapped to each other */
public class EntityBeanAdapterException extends Exception
{
    public EntityBeanAdapterException(String message)
    {
        super(message);
    }

    public EntityBeanAdapterException(Throwable cause)
    {
        super(cause);
    }
}
