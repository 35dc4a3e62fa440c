package autowired;

/**
 * Router service for parameters that travel in serialized form; the injectors look it up before
 * they inject.
 */
public interface ParamSerializer {
}
