/*
 * Copies the launching intent's "source" string extra into ProfileRecordActivity.source, and first
 * stores an AutowiredService from RouterManager; the target must be that activity, or the cast
 * throws.
 */
package com.netease.cheers.profile.record

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

class `ProfileRecordActivity$$WMRouter$$Autowired`: AutowiredInjector {
  private var service: AutowiredService? = null

  override fun inject(target: Any) {
    this.service = (RouterManager.getService(AutowiredService::class.java))
    (target as ProfileRecordActivity).source = ((target as ProfileRecordActivity).getIntent().getStringExtra("source"))
  }
}
