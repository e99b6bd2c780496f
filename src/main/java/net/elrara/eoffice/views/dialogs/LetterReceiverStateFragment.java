package net.elrara.eoffice.views.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

import net.elrara.model.EmptyResult;
import net.elrara.model.Language;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.Recipient;

/**
 * Holds letter-receiver state and has no UI of its own. Its fields outlive configuration changes
 * because the instance itself is kept.
 */
public class LetterReceiverStateFragment extends Fragment {

    private String title;
    private List<Recipient> recipients;
    private EmptyResult listener;
    private LetterDraft actions;
    private String key;
    private LetterTemplates selection;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    public void setListener(EmptyResult listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so recipients, actions, key and
        // selection carry over without being written to a Bundle.
        setRetainInstance(true);
    }

    public LetterDraft getActions() {
        return actions;
    }

    public void setActions(LetterDraft actions) {
        this.actions = actions;
    }

    /**
     * This and the following setters forward to actions. setActions must run first, or they throw
     * NullPointerException.
     */
    public void setCompositionTemplate(Language item) {
        actions.setCompositionTemplate(item);
    }

    public void setLetterTemplate(Language item) {
        actions.setLetterTemplate(item);
    }

    public void setSenderSecretariat(Language item) {
        actions.setSenderSecretariat(item);
    }

    public void setSenderPosition(Language item) {
        actions.setSenderPosition(item);
    }

    public void setLetterType(Language item) {
        actions.setLetterType(item);
    }

    public void setSender(Language item) {
        actions.setSender(item);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LetterTemplates getSelection() {
        return selection;
    }

    public void setSelection(LetterTemplates selection) {
        this.selection = selection;
    }
}
