/*
 * Stand-in for the us.zoom.androidlib library (widget.ZMMenuAdapter), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over menu items, in the order added; each row shows the item's label.
 */
public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends BaseAdapter {
    private final Context mContext;
    private final boolean mSingleChoice;
    private final List<T> mItems = new ArrayList<T>();

    /**
     * singleChoice picks the platform single-choice row layout (with a check mark) instead of the
     * plain one-line row.
     */
    public ZMMenuAdapter(Context context, boolean singleChoice) {
        mContext = context;
        mSingleChoice = singleChoice;
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Null for a position outside the list.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mSingleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mItems.get(position).getLabel());
        return convertView;
    }
}
