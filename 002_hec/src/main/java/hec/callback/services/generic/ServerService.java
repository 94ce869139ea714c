package hec.callback.services.generic;

/**
 * ServerService.
 */
public interface ServerService {
}
