package net.elrara.eoffice.views.dialogs;

import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.elrara.eoffice.R;

public class LetterDetailReceiverFragment extends l {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false, the view is only inflated against container's layout params and is not added
        // to it.
        View view = inflater.inflate(R.layout.fragment_letter_detail_tab_receiver, container, false);
        return view;
    }
}
