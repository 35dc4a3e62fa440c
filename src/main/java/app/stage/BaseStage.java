/*
 * Gives each pipeline stage a once-only launch and shutdown with rollback. Launch attaches a
 * session, runs the subclass's doLaunch and marks the stage launched; shutdown passes control to
 * the earlier stages through the chain before detaching. The launched flag makes a repeated
 * launch, or a shutdown of a stage that never launched, a logged no-op. attachSession and
 * detachSession register and unregister with the listener a session built from createSession,
 * which returns null unless overridden.
 */
package app.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.extlog.ExtensionLog;
import serviceproxy.ProxyServiceId;
import serviceproxy.ServiceProxyImpl;
import app.service.ElteZoGuard;
import app.util.TextUtils2;

public abstract class BaseStage<Config> implements Stage2<Config> {
    /**
     * May stay null, since setListener accepts null; attach and detach check it before use.
     */
    private ElteZoGuard listener;
    private boolean launched = false;

    /**
     * launch never calls launchInfo.proceed itself, so later stages in a ForwardChain start only
     * if doLaunch proceeds, and an exception they throw reaches the rollback in launch.
     */
    protected abstract void doLaunch(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception;


    @Override
    public void prepare(LaunchMode launchMode, @NonNull Config launchInfo) throws Exception {
    }

    @Override
    public final void launch(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
        if(ExtensionLog.isEnabled()) {
            ExtensionLog.info("[" + getClass().getSimpleName() + "]onLaunch, launchMode: " + launchMode);
        }
        // Checked before attaching, so a second launch neither attaches again nor proceeds down
        // the chain.
        if(launched) {
            ExtensionLog.info("[" + getClass().getSimpleName() + "]onLaunch, is already launched.");
            return;
        }

        boolean attached = false;
        try {
            attachSession(launchMode, launchInfo);
            attached = true;
            doLaunch(launchMode, launchInfo);
            // Set before afterLaunch, so a throw from afterLaunch still resets the stage to not
            // launched and detaches it.
            launched = true;
            afterLaunch(launchMode, launchInfo);
        } catch (Exception e) {
            ExtensionLog.error("[" + getClass().getSimpleName() + "]onLaunch failed");
            launched = false;
            // Detach only if attach finished; a detach error is logged so that the original
            // exception is the one rethrown.
            if(attached) {
                try {
                    detachSession(launchMode, launchInfo);
                } catch (Exception de) {
                    ExtensionLog.error("[" + getClass().getSimpleName() + "]onLaunch detach error", de);
                }
            }
            throw e;
        }
    }

    @Override
    public void initialize(LaunchMode launchMode, @NonNull Config launchInfo) throws Exception {
    }

    @Override
    public void setListener(@Nullable ElteZoGuard listener) {
        this.listener = listener;
    }

    @Override
    public void release(LaunchMode launchMode, @NonNull Config launchInfo) throws Exception {
    }

    @Override
    public final void shutdown(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
        if(ExtensionLog.isEnabled()) {
            ExtensionLog.info("[" + getClass().getSimpleName() + "]onShutdown, launchMode: " + launchMode);
        }
        // A stage that never launched returns without calling passShutdown, so the stages before
        // it in a ReverseChain are not reached through this call.
        if(!launched) {
            ExtensionLog.info("[" + getClass().getSimpleName() + "]onShutDown, is not launched.");
            return;
        }

        // Shutdown errors are logged and not rethrown, and launched ends false either way.
        // detachSession still runs if an earlier step throws.
        boolean detachTried = false;
        try {
            beforeShutdown(launchMode, launchInfo);
            passShutdown(launchMode, launchInfo);
            launched = false;
            // Marked before detaching so that, if detachSession itself throws, the catch does not
            // try it a second time.
            detachTried = true;
            detachSession(launchMode, launchInfo);
        } catch (Exception e) {
            launched = false;
            ExtensionLog.error("[" + getClass().getSimpleName() + "]onShutdown error", e);
            if(!detachTried) {
                try {
                    detachSession(launchMode, launchInfo);
                } catch (Exception de) {
                    ExtensionLog.error("[" + getClass().getSimpleName() + "]onShutdown detach error", de);
                }
            }
        }
    }

    /**
     * Hands shutdown to the next stage of the reverse chain with the same config, so earlier
     * stages finish shutting down before this one detaches.
     */
    protected void passShutdown(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
        launchInfo.proceed(launchMode, launchInfo.getConfig());
    }

    protected void afterLaunch(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
    }

    protected void detachSession(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
        ProxyServiceId session = createSession();
        if(TextUtils2.allNotNull(listener, session)) {
            listener.unregister(session);
        }
    }

    protected void attachSession(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
        ProxyServiceId session = createSession();
        if(TextUtils2.allNotNull(listener, session)) {
            listener.register(new ServiceProxyImpl<>(session, this));
        }
    }

    protected void beforeShutdown(LaunchMode launchMode, @NonNull Chain<Config> launchInfo) throws Exception {
    }

    protected ProxyServiceId createSession() {
        return null;
    }
}
