/*
 * Wraps another KeyListener and offers each key-down event to an EmojiKeyHandler first; when the
 * handler reports the event handled, the wrapped listener never sees that key-down. Every other
 * call goes straight to the wrapped listener.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

final class EmojiKeyListener implements KeyListener {

    private final KeyListener delegate;
    private final EmojiKeyHandler emojiHandler;

    EmojiKeyListener(KeyListener delegate) {
        this(delegate, new EmojiKeyHandler());
    }

    /**
     * Lets a handler be supplied; the one-argument constructor creates a new default handler.
     */
    EmojiKeyListener(KeyListener delegate, EmojiKeyHandler emojiHandler) {
        this.delegate = delegate;
        this.emojiHandler = emojiHandler;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public int getInputType() {
        return delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // Short-circuit OR: delegate.onKeyDown runs only when handleKeyDown returns false.
        return emojiHandler.handleKeyDown(text, keyCode, event)
                || delegate.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return delegate.onKeyOther(view, text, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(view, text, keyCode, event);
    }

    /**
     * Passes key-down events to the emoji2 text handling before the wrapped listener sees them.
     */
    public static class EmojiKeyHandler {
        /**
         * Returns the call's result unchanged, and onKeyDown uses it to decide whether to forward
         * the event.
         */
        public boolean handleKeyDown(Editable editable, int keyCode, KeyEvent event) {
            return androidx.emoji2.text.e.f(editable, keyCode, event);
        }
    }
}
