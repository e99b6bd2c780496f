package net.elrara.eoffice.presenter;

import android.os.AsyncTask;

import net.elrara.api.ResultApi;
import net.elrara.eoffice.view.ResultView;
import net.elrara.model.Letter;
import net.elrara.model.ListResponse;

/**
 * Runs one search at a time on an AsyncTask and forwards the result to a ResultView.
 */
public class SearchPresenter {

    private ResultApi repository;
    private SearchTask searchTask = null;

    private ResultView view;

    public SearchPresenter(ResultApi repository) {
        this.repository = repository;
    }

    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Ignored while a previous search is still running. The cartable type and the dates are
     * captured per task, so later calls cannot change a request already in flight.
     */
    public void search(int cartableType, String startDate, String endDate) {
        if (searchTask == null) {
            searchTask = new SearchTask(cartableType, startDate, endDate);
            searchTask.execute((Void) null);
        }
    }

    public void setView(ResultView view) {
        this.view = view;
    }

    private class SearchTask extends AsyncTask<Void, Void, ListResponse<Letter>> {

        private final int cartableType;
        private final String startDate;
        private final String endDate;

        @Override
        protected void onPreExecute() {
            view.showLoading();
        }

        SearchTask(int cartableType, String startDate, String endDate) {
            this.cartableType = cartableType;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected ListResponse<Letter> doInBackground(Void... params) {
            return repository.getResultList(cartableType, startDate, endDate);
        }

        @Override
        protected void onPostExecute(final ListResponse<Letter> result) {
            // Loading is hidden before branching, so both outcomes end the spinner.
            view.hideLoading();
            searchTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showResult(result);
            }
        }
    }
}
