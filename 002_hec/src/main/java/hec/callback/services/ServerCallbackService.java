package hec.callback.services;

/**
 * ServerCallbackService.
 */
public interface ServerCallbackService {
}
