/*
 * Runs the home screen after login: it offers three letter folders and makes sure the user's
 * access model is loaded. onResume is the gate: with no stored access token it opens
 * LoginActivity; otherwise it attaches the presenter, checks the network and gets the model from
 * the retained fragment, then from the "userAccessResourceFile" object file, and finally from
 * presenter.loadInfo. The presenter reports back through the InfoView methods; showInfo saves the
 * model to both the file and the fragment, and showError offers a retry that restarts loadAccess.
 */
package net.elrara.eoffice.views.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;
import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.di.MainComponent;
import net.elrara.eoffice.di.UseCaseModule;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.helper.ObjectStorage;
import net.elrara.eoffice.helper.ProgressUtils;
import net.elrara.eoffice.helper.Validators;
import net.elrara.eoffice.presenter.InfoPresenter;
import net.elrara.eoffice.view.InfoView;
import net.elrara.eoffice.settings.AppConfig;
import net.elrara.eoffice.views.dialogs.RetainedListenerFragment;
import net.elrara.model.BaseModel;

public class MainActivity extends BaseDrawerActivity implements InfoView {


    /**
     * Used before anything else is assigned to it, so the inject call in onCreate must fill it and
     * prefs before onResume runs.
     */
    InfoPresenter presenter;

    SharedPreferences prefs;

    private View progressView;

    private View contentView;
    /**
     * Retained across configuration changes and found again by the tag "mainFragmentData"; it
     * keeps the loaded access model in memory.
     */
    private RetainedListenerFragment dataFragment;

    private ImageView sentIcon;
    private ImageView receivedIcon;
    private ImageView rejectedIcon;


    /**
     * The snackbar stays until dismissed. Its retry calls loadAccess directly, without the network
     * check that onResume does first.
     */
    private void showSnackbar(String message) {
        Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.action_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAccess();
                    }
                })
                .show();
    }


    /**
     * Type 1, 2 or 3 is passed as "letterCartableType"; the clicks wire them to the sent, received
     * and rejected icons. Any other value starts LetterActivity with no extras.
     */
    private void openLetters(int type) {
        Intent intent = new Intent(this, LetterActivity.class);
        Bundle bundle = new Bundle();
        switch (type) {
            case 1:
                bundle.putInt("letterCartableType", 1);
                intent.putExtras(bundle);

                break;
            case 2:
                bundle.putInt("letterCartableType", 2);
                intent.putExtras(bundle);
                break;
            case 3:
                bundle.putInt("letterCartableType", 3);
                intent.putExtras(bundle);
                break;
        }

        startActivity(intent);
    }


    private void attachPresenter() {
        presenter.setView(this);
    }

    private void loadAccess() {
        BaseModel baseModel = (BaseModel) ObjectStorage.readObject(this, "userAccessResourceFile");
        // A file hit is shown directly. Only the network load locks orientation, and showInfo or
        // showError unlocks it again.
        if (baseModel == null) {
            AppUtils.lockOrientation(this);
            presenter.loadInfo();
        } else {
            showInfo(baseModel);
        }
    }

    /**
     * The file is rewritten even when the model was just read from it. Keeping the model in the
     * retained fragment lets a recreated activity skip both the file and the load. A null model
     * (the load failed) shows the error instead.
     */
    @Override
    public void showInfo(BaseModel model) {
        if (model == null) {
            showError();
            return;
        }
        ObjectStorage.writeObject(this, "userAccessResourceFile", model);
        dataFragment.setAccessResource(model);
        AppUtils.unlockOrientation(this);
    }

    @Override
    public void showError() {
        showSnackbar(getString(R.string.error_loading_data));
        AppUtils.unlockOrientation(this);
    }

    @Override
    public void showLoading() {
        // Both the inline progress view and ProgressUtils' indicator are shown, and hideLoading
        // undoes both.
        progressView.setVisibility(View.VISIBLE);
        ProgressUtils.showProgress(this);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
        ProgressUtils.hideProgress(this);
    }

    /**
     * Used when no access token is stored. This activity is not finished, so it stays below
     * LoginActivity.
     */
    public void openLogin() {

        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.title_activity_main));

        ElraraApplication application = (ElraraApplication) getApplication();
        AppComponent appComponent = application.getAppComponent();

        MainComponent.builder()
                .setMainModule(new UseCaseModule())
                .setAppComponent(appComponent)
                .build()
                .inject(this);

        progressView = findViewById(R.id.activity_main_progressbar);
        contentView = findViewById(R.id.activity_main_layout);

        sentIcon = (ImageView) findViewById(R.id.activity_main_imageView_letter_sent);
        sentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLetters(1);
            }
        });

        receivedIcon = (ImageView) findViewById(R.id.activity_main_imageView_letter_received);
        receivedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLetters(2);
            }
        });

        rejectedIcon = (ImageView) findViewById(R.id.activity_main_imageView_letter_rejected);
        rejectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLetters(3);
            }
        });

        // Uses the framework FragmentManager, not the support one, to look up the retained
        // fragment. A new fragment is added only when none exists, so a recreated activity gets
        // back the same fragment and its model.
        FragmentManager fm = getFragmentManager();
        dataFragment = (RetainedListenerFragment) fm.findFragmentByTag("mainFragmentData");
        if (dataFragment == null) {
            dataFragment = new RetainedListenerFragment();

            fm.beginTransaction().add(dataFragment, "mainFragmentData").commit();
        }

        // Set on every creation from the stored main server address, not the security address used
        // for login.
        AppConfig.baseUrl = prefs.getString("key_server_url_address", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending presenter load when the activity is destroyed.
        presenter.cancelLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty token means LoginActivity has logged out or no login has succeeded yet.
        if (Validators.isBlank(prefs.getString("key_authorize_token", ""))) {
            openLogin();
            return;
        }

        // The presenter gets this view on every resume, before any load starts.
        attachPresenter();

        if (!AppUtils.isNetworkAvailable(this)) {
            showSnackbar(getString(R.string.error_mobile_network_is_not_available));
            return;
        }

        // The in-memory model comes first; showInfo then rewrites the file and re-stores the model
        // as well.
        if (dataFragment.getAccessResource() == null) {
            loadAccess();
        } else {
            showInfo(dataFragment.getAccessResource());
        }
    }

}
