/*
 * Shows a filterable picker: the list rides in the fragment arguments, an adapter built from it
 * feeds the ListView, and each edit of the filter box passes the full text to the adapter's
 * filter. A tap hands adapter.getItemAt(position) and the row position to the listener, then
 * dismisses.
 */
package net.elrara.eoffice.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.elrara.eoffice.R;
import net.elrara.eoffice.views.letter.LetterSuggestionAdapter;
import net.elrara.model.Language;

/**
 * Lists the titles of a Language (or PersonItem) list with a filter box. A pick is handed to the
 * listener while this dialog is still attached under its tag, then the dialog closes.
 */
public class LookupDialog extends DialogFragment {

    /**
     * Not saved with the fragment; after recreation it stays null until setListener is called
     * again, and a tap then only dismisses.
     */
    private ItemSelectListener listener;

    /**
     * The list is copied into the arguments, so it survives recreation. The listener is kept only
     * in a field; callers set it again through setListener.
     */
    public static LookupDialog newInstance(ItemSelectListener listener, List<? extends Language> list) {
        LookupDialog dialogFragment = new LookupDialog();

        Bundle bundle = new Bundle();
        // Copying into an ArrayList gives putSerializable a Serializable type whatever List the
        // caller passed; a null list throws here.
        bundle.putSerializable("lookupList", new ArrayList<Language>(list));
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lookup, null);

        // Unchecked cast; the key must match the one written in newInstance, or items is null.
        ArrayList<Language> items = (ArrayList<Language>) getArguments().getSerializable("lookupList");
        final LetterSuggestionAdapter adapter = new LetterSuggestionAdapter(getActivity(), android.R.layout.simple_list_item_1, items);

        ListView listView = (ListView) viewLayout.findViewById(R.id.dialog_lookup_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position is the tapped row of the ListView, and the item is read from the
                    // adapter at that row.
                    listener.onItemSelected(adapter.getItemAt(position), position);
                }
                // Dismisses after the listener returns, so the dialog is still attached while the
                // listener runs.
                dismiss();
            }
        });

        EditText filterInput = (EditText) viewLayout.findViewById(R.id.dialog_lookup_editText_filter);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the whole text; Android filters run in the background
                // and publish their results later.
                adapter.getFilter().filter(s);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewLayout);
        return builder.create();
    }

    /**
     * item is typed Object, so receivers must cast it back to the type they passed in.
     */
    public interface ItemSelectListener {
        void onItemSelected(Object item, int position);
    }
}
