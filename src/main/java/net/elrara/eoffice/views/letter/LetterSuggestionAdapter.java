/*
 * Suggestion adapter for Language entries that filters by title. allItems keeps the full set and
 * filteredItems the subset currently shown. getCount, getItem, getView and getDropDownView all
 * read filteredItems, and ItemFilter replaces it and invalidates the list whenever the constraint
 * changes.
 */
package net.elrara.eoffice.views.letter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.Language;

public class LetterSuggestionAdapter extends ArrayAdapter {

    private ItemFilter filter;
    private List<Language> allItems;
    private List<Language> filteredItems;

    private Context context;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);    }

    /**
     * Both lists start as separate copies of items, so filtering never changes the list handed to
     * the superclass.
     */
    public LetterSuggestionAdapter(Context context, int textViewResourceId,
                                   ArrayList<Language> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        allItems = new ArrayList<>();
        allItems.addAll(items);

        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
    }

    public Language getItemAt(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(context);
        tv.setText(filteredItems.get(position).getTitle());
        return tv;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the filtered list, so the same Language can get a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new TextView is built for each call; the padding is in pixels and the text size is in
        // scaled sp units.
        TextView tv = new TextView(context);

        tv.setPadding(16,16,16,16);
        tv.setTextSize(16);

        tv.setTextColor(Color.BLACK);

        tv.setText(filteredItems.get(position).getTitle());
        return tv;
    }


    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so one filter serves all filtering calls.
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A null constraint becomes empty and so yields the full list. Matching is
            // case-insensitive using the default locale; for example, "ENG" becomes "eng" and
            // matches a title "English".
            String filterString = constraint == null ? "" : constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Language> list = allItems;

            int count = list.size();
            int i = 0;

            if (filterString != null && filterString.length() > 0) {

                final ArrayList<Language> matches;
                matches = new ArrayList<>();

                Language item;

                for (i=0 ; i<count ; i++) {
                    item = list.get(i);
                    if (item.getTitle().toLowerCase().contains(filterString)) {
                        matches.add(item);
                    }
                }

                results.count = matches.size();
                results.values = matches;

            } else {
                synchronized (this) {
                    // Passes allItems itself, not a copy, so after an empty constraint
                    // filteredItems and allItems are the same list.
                    results.values = allItems;
                    results.count = allItems.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering has finished on a worker thread;
            // invalidating makes the dropdown re-read getCount and the views.
            filteredItems  = (ArrayList<Language>)results.values;
            notifyDataSetInvalidated();
        }
    }
}
