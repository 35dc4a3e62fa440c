package com.netease.appcommon.rn;

import routerapi.AutowiredInjector;
import routerapi.RouteService;
import router.RouterManager;

public class MoyiRNActivity$$WMRouter$$Autowired implements AutowiredInjector {
    private RouteService service;

    @Override
    public void inject(Object from) {
        this.service = (RouteService) RouterManager.getService(RouteService.class);
        MoyiRNActivity activity = (MoyiRNActivity) from;
        // Copies the "component" intent extra. A missing extra leaves component null.
        activity.component = activity.getIntent().getStringExtra("component");
    }
}
