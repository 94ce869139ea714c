package hec.data.rating;

/**
 * A rating template; its toString is the template id (IndParameters;DepParameter.Version).
 */
public interface IRatingTemplate
{
}
