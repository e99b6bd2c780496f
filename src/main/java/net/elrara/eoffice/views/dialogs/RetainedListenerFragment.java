/*
 * Holds one BaseModel across activity recreation: the fragment instance survives, so the value set
 * before is read back from it.
 */
package net.elrara.eoffice.views.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import net.elrara.model.BaseModel;

/**
 * Kept across configuration changes, this holds the access info MainActivity loaded.
 */
public class RetainedListenerFragment extends Fragment {

    private BaseModel accessResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is not written to saved state, so after process death it is null again.
        setRetainInstance(true);
    }

    public BaseModel getAccessResource() {
        return accessResource;
    }

    public void setAccessResource(BaseModel accessResource) {
        this.accessResource = accessResource;
    }
}
