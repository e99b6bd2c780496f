// Stand-in for the rich text editor's toolbar type (com.onegravity.rteditor, android-rteditor, not
// served): a formatting toolbar that sends its actions to the RTManager it is registered with.
package com.onegravity.rteditor;

public interface RTToolbar {

    /**
     * Null when the toolbar is no longer registered.
     */
    void setManager(RTManager manager);
}
