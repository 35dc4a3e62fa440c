package bff

/**
 * Marks a service method that a generated "<package>.<Method>BFF" class serves instead of a
 * single Retrofit call; QuickRetrofit routes the method there when the class exists.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UseBFF
