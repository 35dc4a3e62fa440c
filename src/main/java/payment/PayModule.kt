/*
 * Registers GooglePayImplV2 as the PaymentService with ServiceFacade. It does this either eagerly
 * as a single instance, or through a provider that sets the GooglePayManager listener and then
 * builds the implementation when it is requested.
 */
package payment

import app.billing.GooglePayManager
import app.ServiceFacade
import com.netease.live.overseas.payment.impl.GooglePayImplV2
import overseas.payment.billing.PayLogger
import overseas.payment.billing.PaymentService

class PayModule {
    companion object{
        /**
         * Builds the implementation right away and never passes a logger to GooglePayManager.
         */
        fun init(){
            ServiceFacade.registerInstance(
                PaymentService::class.java,
                GooglePayImplV2()
            )
        }

        fun lazyInit(logger: PayLogger? = null){
            // The payment implementation is only created once it is first requested
            ServiceFacade.registerProvider(PaymentService::class.java) { _ ->
                GooglePayManager.setListener(logger)
                GooglePayImplV2()
            }
        }
    }

}
