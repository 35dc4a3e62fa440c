package component;

import androidx.appcompat.app.AppCompatActivity;

import autotrack.PageLogging;

/**
 * Root of the activity chain: an AppCompatActivity (support action bar, fragments, view models and
 * lifecycle scope come from there) that reports itself to page logging. Subclasses supply the page
 * name and whether page statistics are on.
 */
public abstract class ComponentBase extends AppCompatActivity implements PageLogging {

    /**
     * Only the app's main screen returns true.
     */
    public boolean isMainPage() {
        return false;
    }
}
