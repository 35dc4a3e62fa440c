/*
 * Serves the inclusive integer range from start to end as wheel items: index i maps to start + i,
 * and an out-of-range index yields 0.
 */
package adapter;

import wheeladapter.WheelItemAdapter;

public class RangeWheelAdapter implements WheelItemAdapter{

    private int start;
    private int end;

    public RangeWheelAdapter(int start, int end){
        this.start = start;
        this.end = end;
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i <getItemsCount()){
            return this.start + i;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive, so start 1 and end 12 give 12 items, indexes 0 to 11 mapping to
        // 1 to 12.
        return this.end - this.start + 1;
    }
}
