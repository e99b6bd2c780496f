/*
 * Runs the document screen's network calls on AsyncTasks and reports each outcome to a
 * DocumentView. Each kind of request has its own task field, which is non-null while a request of
 * that kind is running. A load method starts a task only when its field is null, so repeated calls
 * are dropped, and onPostExecute clears the field before reporting. A null result from the
 * ApiService goes to showError and any other result to the matching show method. setView must be
 * called before any load, because the callbacks use the view without a null check.
 */
package net.elrara.eoffice.presenter;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.elrara.api.ApiService;
import net.elrara.eoffice.view.DocumentView;
import net.elrara.model.EmptyResult;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

public class DocumentPresenter {

    /**
     * The ApiService calls run in doInBackground on a worker thread. The task fields are only
     * touched from the main thread, in the load methods and in the pre- and post-execute
     * callbacks.
     */
    private ApiService repository;
    private DetailLoadTask detailTask = null;
    private ItemsLoadTask itemsTask = null;

    private DocumentView view;
    private MetaLoadTask metaTask = null;
    private ConfigLoadTask configTask = null;
    private BytesLoadTask bytesTask = null;
    private LetterSendTask sendTask = null;
    private ItemLoadTask itemTask = null;

    public DocumentPresenter(ApiService repository) {
        this.repository = repository;
    }

    /**
     * cancel(true) may interrupt the worker thread. A cancelled task gets onCancelled instead of
     * onPostExecute, so the view hears nothing from it, and its field is cleared here so that a
     * later load of that kind starts again.
     */
    public void cancelAll() {

        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }

        if (itemsTask != null) {
            itemsTask.cancel(true);
            itemsTask = null;
        }

        if (metaTask != null) {
            metaTask.cancel(true);
            metaTask = null;
        }

        if (configTask != null) {
            configTask.cancel(true);
            configTask = null;
        }

        if (bytesTask != null) {
            bytesTask.cancel(true);
            bytesTask = null;
        }

        if (itemTask != null) {
            itemTask.cancel(true);
            itemTask = null;
        }

        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
    }

    public void loadDetail(String id) {
        // Only one detail request runs at a time. A second call with another id while one is
        // running is ignored, not queued.
        if (detailTask == null) {
            detailTask = new DetailLoadTask();
            detailTask.execute(id);
        }
    }

    public void sendLetter(LetterDraft draft) {
        // A second send while one is in flight is dropped, so a repeated tap cannot post the same
        // draft twice.
        if (sendTask == null) {
            sendTask = new LetterSendTask();
            sendTask.execute(draft);
        }
    }

    public void setView(DocumentView view) {
        // Replacing the view during a request makes the running task report to the new view.
        this.view = view;
    }

    public void loadMeta() {
        if (metaTask == null) {
            metaTask = new MetaLoadTask();
            metaTask.execute();
        }
    }

    public void loadBytes(String fileName) {
        if (bytesTask == null) {
            bytesTask = new BytesLoadTask(fileName);
            // The file name goes to the constructor rather than to execute, so onPostExecute can
            // pass it to showFile along with the bytes.
            bytesTask.execute((Void) null);
        }
    }

    public void loadItem(String id) {
        if (itemTask == null) {
            itemTask = new ItemLoadTask();
            itemTask.execute(id);
        }
    }

    class ItemLoadTask extends AsyncTask<String, Void, TextContent> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected TextContent doInBackground(String... params) {
            // The id given to loadItem arrives here as params[0].
            return repository.getTextContent(params[0]);
        }

        @Override
        protected void onPostExecute(final TextContent result) {
            // The field is cleared before the view is told, so a new load started from showItem or
            // showError is not dropped.
            itemTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showItem(result);
            }
        }
    }

    class LetterSendTask extends AsyncTask<LetterDraft, Void, ArrayList<TextEntry>> {

        @Override
        protected void onPreExecute() {
            // Only this task and DetailLoadTask show the loading state; the other tasks run
            // without it.
            view.showLoading();
        }

        @Override
        protected ArrayList<TextEntry> doInBackground(LetterDraft... params) {
            return repository.postLetter(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<TextEntry> result) {
            // hideLoading runs first, so the indicator is gone whether the send succeeded or
            // failed.
            view.hideLoading();
            sendTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showSendResult(result);
            }
        }
    }

    class BytesLoadTask extends AsyncTask<Void, Void, byte[]> {

        private final String fileName;

        @Override
        protected void onPreExecute() {
        }

        BytesLoadTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            return repository.downloadFile(fileName);
        }

        @Override
        protected void onPostExecute(final byte[] result) {
            bytesTask = null;
            // A null byte array means the download failed, while an empty array still reaches
            // showFile.
            if (result == null) {
                view.showError();
            } else {
                view.showFile(result, fileName);
            }
        }
    }

    class ConfigLoadTask extends AsyncTask<Void, Void, EmptyResult> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected EmptyResult doInBackground(Void... params) {
            // Any non-null EmptyResult counts as success.
            return repository.getSearchDropdowns();
        }

        @Override
        protected void onPostExecute(final EmptyResult result) {
            configTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showConfig(result);
            }
        }
    }

    class MetaLoadTask extends AsyncTask<Void, Void, LetterTemplates> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LetterTemplates doInBackground(Void... params) {
            // The templates call takes no argument, so execute is called with none.
            return repository.getTemplates();
        }

        @Override
        protected void onPostExecute(final LetterTemplates result) {
            metaTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showMeta(result);
            }
        }
    }

    class ItemsLoadTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            return repository.getLetterReceivers();
        }

        @Override
        protected void onPostExecute(final List<Object> result) {
            itemsTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showObjects(result);
            }
        }
    }

    class DetailLoadTask extends AsyncTask<String, Void, LetterDraft> {

        @Override
        protected void onPreExecute() {
            // showLoading runs on the main thread before the request starts, and hideLoading in
            // onPostExecute ends it. A cancelled task skips onPostExecute, so the indicator stays
            // until the view hides it.
            view.showLoading();
        }

        @Override
        protected LetterDraft doInBackground(String... params) {
            return repository.getLetter(params[0]);
        }

        @Override
        protected void onPostExecute(final LetterDraft result) {
            view.hideLoading();
            detailTask = null;
            if (result == null) {
                view.showError();
            } else {
                view.showDetail(result);
            }
        }
    }
}
