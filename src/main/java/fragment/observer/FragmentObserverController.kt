/*
 * Binds a click-handler layout for a host fragment and hides it in two ways. One way is a task
 * scheduled with a 5000L delay after binding. The other is a true value from the close event
 * observer taken from the event center. Both paths call dispatchToggle(false).
 */
package fragment.observer

import androidx.fragment.app.Fragment
import app.ServiceLocator
import app.binding.ClickHandlerBinding
import resources.LayoutIdConstants
import app.events.CloseEventSource
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.eventcenter.IEventObserver
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import ui.binding.dispatchToggle

class FragmentObserverController(
    host: Fragment,
    locator: ViewContainer
) : ViewBindingHolder<ClickHandlerBinding, Any>(locator, host) {

    private val hostFragment: Fragment = host

    /**
     * Resolved on first use in bindView through the service locator's event center.
     */
    private val observerLazy: IEventObserver<Boolean> by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(CloseEventSource::class.java).close()
    }

    override fun getLayoutId(): Int = LayoutIdConstants.click_handler

    override fun bindView(binding: ClickHandlerBinding) {
        super.bindView(binding)

        // Hides the view after the delay whether or not a close event arrives.
        scheduler.schedule({
            dispatchToggle(false)
        }, 5000L)

        // Reading viewLifecycleOwner requires the fragment's view to exist when bindView runs;
        // observation ends with that view's lifecycle.
        observerLazy.observeNoSticky(hostFragment.viewLifecycleOwner) {
            // Null and false values are ignored.
            if (it == true) {
                dispatchToggle(false)
            }
        }
    }
}
