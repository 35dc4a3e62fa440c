// Stand-in for the URI router library's generated service table (no registry serves it): lists the
// route tables and the @RouterService classes of this source tree for the service loader.
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Implementation classes by name. Each is indexed under the interfaces it implements: the route
 * tables under IUriAnnotationInit, the services under their service interfaces. A listed class
 * that is missing at run time is skipped.
 */
public final class ServiceLoaderInit {

    private ServiceLoaderInit() {
    }

    public static void init() {
        // route tables
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_34a8f776d1ba186289d675b013939378");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_57c872d138342a5240eb71af5587ba94");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_74aef3bb9ece3a60d983219bee3189d");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_80e808c8eed6081ca4e41a3d8ccc3128");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_85d14a84e7e5572146f1f0b7e5b014a6");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_a0dc5a94533e65bce16929c9715e16dd");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_da6a6b4cdc9e5de3f0169188e4fb182f");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_e2ace50b452e575e325cecf229253072");
        ServiceLoader.register("com.sankuai.waimai.router.generated.UriAnnotationInit_e8a216f4a71b8f6b8c9d3fd4ff42c39e");
        // @RouterService classes
        ServiceLoader.register("app.login.LoginServiceImpl2");
        ServiceLoader.register("app.login4.UserIdServiceImpl");
        ServiceLoader.register("com.netease.cheers.logger.AdLoggerWrapper");
        ServiceLoader.register("publish.upload2.PublishUploaderImpl");
        // the face verification SDK stand-in
        ServiceLoader.register("faceverify.FaceVerifyService");
    }
}
