package hec.callback.services.generic;

/**
 * ClientService.
 */
public interface ClientService {
}
