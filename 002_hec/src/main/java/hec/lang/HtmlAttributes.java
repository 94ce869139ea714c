package hec.lang;

/** Attributes (color, weight...) of a line of HTML progress output, sent to where it is shown */
public class HtmlAttributes implements java.io.Serializable
{
}
