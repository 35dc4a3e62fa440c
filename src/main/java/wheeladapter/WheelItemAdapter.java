package wheeladapter;

/**
 * Supplies the items of a wheel picker: how many there are and the item shown at each position.
 */
public interface WheelItemAdapter {

    Object getItem(int index);

    int getItemsCount();
}
