/*
 * Declares one callback that receives an EditorEvent from the photo editor.
 */
package app.listener;

import ja.burhanrashid52.photoeditor.EditorEvent;

public interface EditorListener {
    void onEditorEvent(EditorEvent appEvent);
}
