package autowired;

/**
 * Router service that the injectors look up before they inject.
 */
public interface AutowiredService {
}
