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
 * Holds the letter screen's state and has no UI of its own. Its fields outlive configuration changes
 * because the instance itself is kept.
 */
public class LetterReceiverStateFragment extends Fragment {

    private String letterId;
    private List<Recipient> recipients;
    private EmptyResult searchDropdowns;
    private LetterDraft draft;
    private String dateKey;
    private LetterTemplates lookupLists;

    public String getLetterId() {
        return letterId;
    }

    public void setLetterId(String letterId) {
        this.letterId = letterId;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    public void setSearchDropdowns(EmptyResult searchDropdowns) {
        this.searchDropdowns = searchDropdowns;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so recipients, draft, dateKey and
        // lookupLists carry over without being written to a Bundle.
        setRetainInstance(true);
    }

    public LetterDraft getDraft() {
        return draft;
    }

    public void setDraft(LetterDraft draft) {
        this.draft = draft;
    }

    /**
     * This and the following setters forward to draft. setDraft must run first, or they throw
     * NullPointerException.
     */
    public void setCompositionTemplate(Language item) {
        draft.setCompositionTemplate(item);
    }

    public void setLetterTemplate(Language item) {
        draft.setLetterTemplate(item);
    }

    public void setSenderSecretariat(Language item) {
        draft.setSenderSecretariat(item);
    }

    public void setSenderPosition(Language item) {
        draft.setSenderPosition(item);
    }

    public void setLetterType(Language item) {
        draft.setLetterType(item);
    }

    public void setSender(Language item) {
        draft.setSender(item);
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public LetterTemplates getLookupLists() {
        return lookupLists;
    }

    public void setLookupLists(LetterTemplates lookupLists) {
        this.lookupLists = lookupLists;
    }
}
