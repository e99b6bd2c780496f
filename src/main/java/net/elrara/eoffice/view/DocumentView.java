/*
 * Callbacks through which DocumentPresenter delivers results: one show method per request kind,
 * plus the loading and error calls inherited from LoadingView. The presenter's tasks call them
 * from onPreExecute and onPostExecute on the main thread.
 */
package net.elrara.eoffice.view;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.EmptyResult;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

public interface DocumentView extends LoadingView {

    void showSendResult(ArrayList<TextEntry> result);

    void showObjects(List<Object> result);

    void showDetail(LetterDraft result);

    void showItem(TextContent result);

    void showMeta(LetterTemplates result);

    void showConfig(EmptyResult result);

    void showFile(byte[] result, String fileName);
}
