package net.elrara.eoffice.views.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

import net.elrara.model.Letter;

/**
 * Kept across configuration changes, this holds the shown and the full letter lists, the selection
 * mode, the title, month and date keys, and the cartable type.
 */
public class LetterListFragment extends Fragment {

    private List<Letter> shownLetters;
    private List<Letter> allLetters;
    private boolean selectionMode = false;
    private String titleKey;
    private String monthKey;
    private String dateKey;
    private int cartableType;

    public List<Letter> getShownLetters() {
        return shownLetters;
    }

    public void setShownLetters(List<Letter> shownLetters) {
        this.shownLetters = shownLetters;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List<Letter> getAllLetters() {
        return allLetters;
    }

    public void setAllLetters(List<Letter> allLetters) {
        this.allLetters = allLetters;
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

    public void setMonthKey(String monthKey) {
        this.monthKey = monthKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This prevents the fragment instance from getting reset on
        // configuration changes
        setRetainInstance(true);
    }

    public int getCartableType() {
        return cartableType;
    }

    public void setCartableType(int cartableType) {
        this.cartableType = cartableType;
    }
}
