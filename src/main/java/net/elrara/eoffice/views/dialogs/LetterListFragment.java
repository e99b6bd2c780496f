package net.elrara.eoffice.views.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

import net.elrara.model.Letter;

/**
 * Kept across configuration changes, this holds two letter lists, a flag, title, subtitle and date
 * keys, and a position.
 */
public class LetterListFragment extends Fragment {

    private List<Letter> personsA;
    private List<Letter> personsB;
    private boolean flagged = false;
    private String titleKey;
    private String subtitleKey;
    private String dateKey;
    private int position;

    public List<Letter> getPersonsA() {
        return personsA;
    }

    public void setPersonsA(List<Letter> personsA) {
        this.personsA = personsA;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public List<Letter> getPersonsB() {
        return personsB;
    }

    public void setPersonsB(List<Letter> personsB) {
        this.personsB = personsB;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setSubtitleKey(String subtitleKey) {
        this.subtitleKey = subtitleKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This prevents the fragment instance from getting reset on
        // configuration changes
        setRetainInstance(true);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
