// Stand-in for the rich text editor's toolbar view (com.onegravity.rteditor, android-rteditor-toolbar,
// not served): bold, italic and underline buttons, made in code, for the registered editor.
package com.onegravity.rteditor.toolbar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;

public class HorizontalRTToolbar extends LinearLayout implements RTToolbar {

    private RTManager manager;

    public HorizontalRTToolbar(Context context) {
        this(context, null);
    }

    /**
     * Builds only bold, italic and underline buttons in code, while the library's
     * HorizontalRTToolbar also offers strikethrough, superscript, subscript, alignment, lists,
     * fonts, colours, links and images, among others.
     */
    public HorizontalRTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addStyleButton("B", Typeface.BOLD);
        addStyleButton("I", Typeface.ITALIC);
        addStyleButton("U", -1);
    }

    @Override
    public void setManager(RTManager manager) {
        this.manager = manager;
    }

    // typefaceStyle -1 stands for underline.
    private void addStyleButton(String label, final int typefaceStyle) {
        Button button = new Button(getContext());
        button.setText(label);
        if (typefaceStyle < 0) {
            button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            button.setTypeface(null, typefaceStyle);
        }
        button.setFocusable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null) {
                    CharacterStyle style = typefaceStyle < 0 ? new UnderlineSpan() : new StyleSpan(typefaceStyle);
                    manager.toggleStyle(style);
                }
            }
        });
        addView(button);
    }
}
