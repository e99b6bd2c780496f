/*
 * Shows the letter detail receiver tab: onCreateView inflates its layout into the container
 * without attaching it, and the fragment has no other logic.
 */
package net.elrara.eoffice.views.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.elrara.eoffice.R;

public class LetterDetailReceiverFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_letter_detail_tab_receiver, container, false);
    }
}
