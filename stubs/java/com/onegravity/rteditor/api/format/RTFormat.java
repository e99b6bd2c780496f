// Stand-in for the rich text editor's formats (com.onegravity.rteditor, android-rteditor, not
// served): which form RTEditText.getText(RTFormat) gives the text in.
package com.onegravity.rteditor.api.format;

public final class RTFormat {

    public static final RTFormat PLAIN_TEXT = new RTFormat();
    public static final RTFormat HTML = new RTFormat();

    private RTFormat() {
    }
}
