/*
 * Routes an EditText's key listener and input connection through the nl0 and ll0 wrappers. The
 * constructor builds an EnabledHelper, which at once adds a ql0 text watcher and sets kl0's
 * editable factory on the view. The public methods only forward to that helper. Callers pass in
 * the listener or connection the view would normally use and install whatever comes back.
 */
package unnamed;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EditTextHelper {
    private final BaseHelper helper;
    private int maxCount = Integer.MAX_VALUE;
    private int count = 0;

    /**
     * EnabledHelper overrides all three methods and is the only helper the constructor creates.
     */
    static class BaseHelper {
        KeyListener getKeyListener(KeyListener keyListener) {
            throw null;
        }

        InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }
    }

    private static class EnabledHelper extends BaseHelper {
        private final EditText editText;
        /**
         * Kept so that setEnabled can reach the watcher later.
         */
        private final ql0 textWatcher;

        EnabledHelper(EditText editText, boolean enabled) {
            this.editText = editText;
            this.textWatcher = new ql0(editText, enabled);
            editText.addTextChangedListener(this.textWatcher);
            editText.setEditableFactory(kl0.getInstance());
        }

        @Override
        KeyListener getKeyListener(KeyListener listener) {
            // An nl0 is returned unchanged, so repeated calls never wrap it twice.
            if (listener instanceof nl0) {
                return listener;
            }
            // null stays null, so a view with no key listener keeps none.
            if (listener == null) {
                return null;
            }
            // NumberKeyListener instances are returned unwrapped.
            if (listener instanceof NumberKeyListener) {
                return listener;
            }
            return new nl0(listener);
        }

        @Override
        InputConnection onCreateInputConnection(InputConnection connection, EditorInfo editorInfo) {
            // A connection that is already an ll0 is returned as it is, which again avoids double
            // wrapping.
            if (connection instanceof ll0) {
                return connection;
            }
            return new ll0(this.editText, connection, editorInfo);
        }

        @Override
        void setEnabled(boolean enabled) {
            this.textWatcher.c(enabled);
        }
    }

    public EditTextHelper(EditText editText, boolean enabled) {
        // The view is passed to om2.g with this message before any watcher is attached to it.
        om2.g(editText, "editText cannot be null");
        this.helper = new EnabledHelper(editText, enabled);
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return this.helper.getKeyListener(keyListener);
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        // A null connection is returned as null without reaching the helper.
        if (inputConnection == null) {
            return null;
        }
        return this.helper.onCreateInputConnection(inputConnection, editorInfo);
    }

    /**
     * Forwards the flag to the ql0 watcher through its c method.
     */
    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

}
