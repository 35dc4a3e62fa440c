package pay

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.ServiceFacade
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestHooks
import com.android.billingclient.api.Purchase
import com.netease.live.overseas.payment.ChargeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import overseas.payment.billing.PaymentService
import overseas.payment.billing.PurchaseCallback
import java.util.concurrent.TimeUnit

/**
 * A recharge order handed to the payment service PayFacadeInit registers (payment.PayModule):
 * the billing stand-in answers unpaid, and the billing manager reports that as USER_CANCELED to
 * the charge's callback, the code GooglePayManager turns into its "充值失败" toast. A flow a test
 * sets paid reaches onPurchase once consumed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RechargeBillingTest {

    private val errors = mutableListOf<Int>()
    private val purchases = mutableListOf<Purchase>()
    private val callback = object : PurchaseCallback {
        override fun onPurchase(purchase: Purchase, chargeResult: ChargeResult?, itemAlreadyOwned: Boolean) {
            purchases.add(purchase)
        }

        override fun onError(errorCode: Int) {
            errors.add(errorCode)
        }
    }

    @Before
    fun setUp() {
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        BillingTestHooks.reset()
        payment.PayModule.init()
    }

    private fun pay() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val charge = ChargeResult("P-test-1", "cheers_coin_60").apply {
            product = "cheers_coin_60"
            source = "recharge"
        }
        ServiceFacade.getService(PaymentService::class.java).googlePay(activity, charge, callback)
        val deadline = System.currentTimeMillis() + 10_000
        while (errors.isEmpty() && purchases.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    @Test
    fun purchaseEndsUnpaid() {
        pay()
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), errors)
        assertTrue(purchases.isEmpty())
    }

    @Test
    fun paidPurchaseIsConsumedAndPassedOn() {
        BillingTestHooks.setPaid()
        pay()
        assertEquals(emptyList<Int>(), errors)
        assertEquals(1, purchases.size)
    }
}
