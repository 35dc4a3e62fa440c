package processor;

/**
 * Declares no fields or methods, so it carries no state and serves only as a type.
 */
public class PlaceholderZero {
}
