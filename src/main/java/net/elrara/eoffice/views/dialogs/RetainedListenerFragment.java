package net.elrara.eoffice.views.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import net.elrara.model.BaseModel;

/**
 * Kept across configuration changes, this holds the access info MainActivity loaded.
 */
public class RetainedListenerFragment extends Fragment {

    private BaseModel listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public BaseModel getListener() {
        return listener;
    }

    public void setListener(BaseModel listener) {
        this.listener = listener;
    }
}
