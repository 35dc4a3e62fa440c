package app.transition.base;

/**
 * A view that reports impressions while shown; ViewVisibilityManager finds it in the view tree and
 * passes on the page's tag and visibility.
 */
public interface ImpressSource {

    void setTag(String tag);

    void setShown(boolean shown);
}
