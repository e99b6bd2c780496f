/*
 * An ArrayAdapter that shows the title of each Item as a plain TextView, both for the selected
 * view and for the drop-down rows. It keeps its own reference to the list and answers the count,
 * item and id lookups from it.
 */
package net.elrara.eoffice.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.elrara.model.Item;

public class ItemAdapter extends ArrayAdapter {

    private Context context;
    private List<Item> items;

    /**
     * The list is raw-typed and its elements are read as Item, so any other element type fails
     * with ClassCastException when it is shown.
     */
    public ItemAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    public Item getItemAt(int pos) {
        return items.get(pos);
    }

    public int getCount() {
        return items.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on each call, and padding is 22 pixels on every side.
        TextView label = new TextView(context);
        label.setText(items.get(position).getTitle());
        label.setPadding(22, 22, 22, 22);
        return label;
    }

    public Object getItem(int pos) {
        return getItemAt(pos);
    }

    public long getItemId(int pos) {
        // Ids are positions, so they change when the list changes.
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setText((items.get(pos).getTitle()));
        return label;
    }
}
