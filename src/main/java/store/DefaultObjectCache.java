/*
 * Fixes both type parameters of AbstractServiceManager to Object and adds no members.
 */
package store;

import app.service.base.AbstractServiceManager;

public class DefaultObjectCache extends AbstractServiceManager<Object, Object> {
}
