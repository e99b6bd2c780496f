/*
 * Prefills two fields from the shared preferences reached through the application graph, and on
 * save passes the trimmed texts to the host activity. Cancel closes without a call, and this
 * dialog writes nothing itself.
 */
package net.elrara.eoffice.views.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;

/**
 * Edits the server and the security (identity) server addresses. It shows the stored ones and
 * hands the edited pair to the host activity, which implements ServerAddressListener and stores
 * them.
 */
public class ServerAddressDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_server_address, null);

        final EditText serverInput = (EditText) viewLayout.findViewById(R.id.dialog_server_address_editText_server);
        final EditText securityServerInput = (EditText) viewLayout.findViewById(R.id.dialog_server_address_editText_security_server);

        // The activity's application must be ElraraApplication, otherwise this cast throws.
        SharedPreferences prefs = ((ElraraApplication) getActivity().getApplication()).getAppComponent().getSharedPreferences();
        // Missing keys show as empty fields; these are the same keys AppLauncher writes before
        // starting the app.
        serverInput.setText(prefs.getString("key_server_url_address", ""));
        securityServerInput.setText(prefs.getString("key_security_server_url_address", ""));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_server_address_title)
                .setView(viewLayout)
                .setPositiveButton(R.string.dialog_server_address_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ServerAddressListener) getActivity()).onAddressesSaved(
                                serverInput.getText().toString().trim(),
                                securityServerInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.dialog_server_address_cancel, null)
                .create();
    }

    public interface ServerAddressListener {
        void onAddressesSaved(String server, String securityServer);
    }
}
