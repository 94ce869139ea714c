/*
 * Carries an event's source object and message text, both set once at construction.
 */
package hec.refresh;

public class RefreshEvent
{
Object source;
String message;
public RefreshEvent(Object src,String msg)
{
    source=src;
    message=msg;
}
}
