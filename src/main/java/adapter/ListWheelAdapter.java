/*
 * Serves list elements as wheel items by index; an index outside the list yields an empty string
 * instead of throwing.
 */
package adapter;

import java.util.List;

import wheeladapter.WheelItemAdapter;

public class ListWheelAdapter<T>  implements WheelItemAdapter{
    private List<T> items;


    /**
     * Keeps the caller's list by reference, so later edits to it show up in the wheel.
     */
    public ListWheelAdapter(List<T> items){
        this.items = items;
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i <items.size()){
            return this.items.get(i);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return this.items.size();
    }
}
