/*
 * Collects ImpressSource views found in a view tree and pushes a shared shown state and tag to
 * them. attach and detach walk the tree, and setShown broadcasts to every registered source.
 * Sources added after a setShown call receive the last visibility at once.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.transition.base.ImpressSource;
import app.transition.base.TransitionSettings;

public class ViewVisibilityManager {

    protected List<ImpressSource> listeners = new ArrayList<>();
    private boolean started = false;
    private boolean visible = false;
    private String tag;

    /**
     * Depth-first walk: an ImpressSource is added or removed and its children are not visited,
     * while other ViewGroups are searched child by child.
     */
    private void register(View child, boolean add) {
        if (child == null) return;
        if (child instanceof ImpressSource) {
            ImpressSource il = (ImpressSource) child;
            if (add) {
                addListener(il);
            } else {
                removeListener(il);
            }

        } else {
            if (child instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) child;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    View c = vp.getChildAt(i);
                    register(c, add);
                }
            }
        }
    }


    public void addListener(ImpressSource listener) {
        // The contains check keeps a source from being registered twice, so re-attaching the same
        // tree does nothing and a source already listed keeps its old tag.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.setTag(tag);
            // Before the first setShown, a new source is given no visibility at all.
            if (started) {
                listener.setShown(visible);
            }
        }

    }

    public void removeListener(ImpressSource listener) {
        listeners.remove(listener);
    }

    public void setShown(boolean show) {
        TransitionSettings.log("Fragment->" + getClass().getSimpleName() + ", show->" + show);
        started = true;
        visible = show;
        for (ImpressSource holder : listeners) {
            holder.setShown(show);
        }
    }

    public void attach(View parent) {
        register(parent, true);
    }

    public void attachWithTag(View parent, String tag) {
        // The tag is stored before the walk so each newly added source receives it.
        this.tag = tag;
        register(parent, true);
    }

    public void detach(View parent) {
        register(parent, false);
    }

}
