package hec.lang;

/** Passed to observers when the database catalog they show has changed */
public class DbCatalog
{
}
