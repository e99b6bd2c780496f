// Stand-in for the rich text editor's text field (com.onegravity.rteditor, android-rteditor, not
// served): an EditText that shows and gives back its text as HTML.
package com.onegravity.rteditor;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;

public class RTEditText extends EditText {

    private boolean richText;

    public RTEditText(Context context) {
        super(context);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * HTML for RTFormat.HTML (empty text gives ""), else the plain text.
     */
    public String getText(RTFormat format) {
        if (format == RTFormat.HTML) {
            return Html.toHtml(getText());
        }
        return getText().toString();
    }

    /**
     * Shows content as HTML when useRichTextEditing is true, else as plain text.
     */
    public void setRichTextEditing(boolean useRichTextEditing, String content) {
        setRichText(useRichTextEditing);
        if (content == null) {
            content = "";
        }
        setText(useRichTextEditing ? Html.fromHtml(content) : content);
    }

    void setRichText(boolean richText) {
        this.richText = richText;
    }

    /**
     * Removes the style from the selection where any of it carries it, else adds it to the whole
     * selection. Parts of a removed span outside the selection keep the style.
     */
    void toggleStyle(CharacterStyle style) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (!richText || start < 0 || start == end) {
            return;
        }
        Editable text = getText();
        boolean removed = false;
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (!sameStyle(span, style) || spanEnd <= start || spanStart >= end) {
                continue;
            }
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(copyOf(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(copyOf(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            removed = true;
        }
        if (!removed) {
            text.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean sameStyle(CharacterStyle span, CharacterStyle style) {
        if (style instanceof StyleSpan) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == ((StyleSpan) style).getStyle();
        }
        return span.getClass() == style.getClass();
    }

    private static CharacterStyle copyOf(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        }
        return new UnderlineSpan();
    }
}
