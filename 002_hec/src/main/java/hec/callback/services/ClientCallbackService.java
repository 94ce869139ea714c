package hec.callback.services;

/**
 * ClientCallbackService.
 */
public interface ClientCallbackService {
}
