// Stand-in for the rich text editor's controller (com.onegravity.rteditor, android-rteditor, not
// served): joins registered toolbars to registered editors.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.text.style.CharacterStyle;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {

    private final List<RTEditText> editors = new ArrayList<>();
    private final List<RTToolbar> toolbars = new ArrayList<>();

    /**
     * The editors keep their own text across recreation, so savedInstanceState holds nothing for
     * this stand-in.
     */
    public RTManager(RTApi api, Bundle savedInstanceState) {
    }

    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbars.add(toolbar);
        toolbar.setManager(this);
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        editors.add(editor);
        editor.setRichText(useRichTextEditing);
    }

    /**
     * Toggles a bold, italic (StyleSpan) or underline style on the selection of the focused
     * editor, or of the first one registered when none has focus.
     */
    public void toggleStyle(CharacterStyle style) {
        RTEditText target = null;
        for (RTEditText editor : editors) {
            if (target == null || editor.hasFocus()) {
                target = editor;
            }
        }
        if (target != null) {
            target.toggleStyle(style);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Lets go of the editors and toolbars; isSaved tells whether the text was kept.
     */
    public void onDestroy(boolean isSaved) {
        for (RTToolbar toolbar : toolbars) {
            toolbar.setManager(null);
        }
        toolbars.clear();
        editors.clear();
    }
}
