/*
 * Offers a companion init() that registers a PayInterfaceImpl with ServiceFacade under the
 * PayInterface type.
 */
package com.netease.cheers.pay

import app.ServiceFacade
import com.netease.appservice.pay.PayInterface

class PayModule {
    companion object PayInitializer {
        // Registers the pay service implementation
        fun init() {
            ServiceFacade.registerInstance(PayInterface::class.java, PayInterfaceImpl())
        }
    }
}
