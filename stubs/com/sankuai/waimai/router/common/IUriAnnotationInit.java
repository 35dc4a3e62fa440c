// Stand-in for the URI router library's route table interface (no registry serves it).
package com.sankuai.waimai.router.common;

import androidx.annotation.NonNull;

/**
 * A route table: registers its routes on the handler. Tables are found through
 * com.sankuai.waimai.router.service.ServiceLoader under this interface.
 */
public interface IUriAnnotationInit {

    void init(@NonNull UriAnnotationHandler handler);
}
