// Stand-in for the URI router library's @RouterService annotation (no registry serves it).
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a service implementation. The service loader indexes a listed class under every
 * interface it implements (see com.sankuai.waimai.router.service.ServiceLoader).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
}
