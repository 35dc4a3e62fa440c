package app.event;

/**
 * An event on a list item, carrying the item it concerns.
 */
public class ItemEvent {

    private final Object item;

    public ItemEvent(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}
