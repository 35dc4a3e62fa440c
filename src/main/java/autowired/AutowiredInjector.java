package autowired;

/**
 * Generated "<target class>$$WMRouter$$Autowired" classes implement this: the router calls inject
 * with the target to copy its intent extras into the target's fields.
 */
public interface AutowiredInjector {
    void inject(Object target);
}
