/*
 * Copies the "component" string extra from the activity's intent into its component field; inject
 * must receive a MoyiRNActivity, or the cast throws ClassCastException.
 */
package com.netease.appcommon.rn;

import autowired.AutowiredInjector;
import autowired.AutowiredService;
import router.RouterManager;

public class MoyiRNActivity$$WMRouter$$Autowired implements AutowiredInjector {
    private AutowiredService service;

    @Override
    public void inject(Object from) {
        this.service = RouterManager.getService(AutowiredService.class);
        MoyiRNActivity activity = (MoyiRNActivity) from;
        activity.component = activity.getIntent().getStringExtra("component");
    }
}
