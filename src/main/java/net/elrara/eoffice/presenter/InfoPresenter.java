/*
 * Loads one BaseModel from BaseModelApi on an AsyncTask and passes it to an InfoView. At most one
 * load runs at a time: loadInfo does nothing while the task field is set, and cancelLoad or
 * completion clears it.
 */
package net.elrara.eoffice.presenter;

import android.os.AsyncTask;

import net.elrara.api.BaseModelApi;
import net.elrara.eoffice.view.InfoView;
import net.elrara.model.BaseModel;

public class InfoPresenter {

    private BaseModelApi repository;
    private InfoLoadTask task = null;

    private InfoView view;

    public InfoPresenter(BaseModelApi repository) {
        this.repository = repository;
    }

    public void cancelLoad() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public void setView(InfoView view) {
        this.view = view;
    }

    public void loadInfo() {
        if (task == null) {
            task = new InfoLoadTask();
            task.execute();
        }
    }

    public class InfoLoadTask extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected BaseModel doInBackground(Void... params) {
            return repository.getAccessResource();
        }

        @Override
        protected void onPostExecute(final BaseModel result) {
            task = null;
            // The result goes to showInfo even when it is null; the view's error and loading calls
            // are not used here.
            view.showInfo(result);
        }
    }
}
