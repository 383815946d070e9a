package com.obletro.communication.common.view.emoji;

import app.post.EmojiType;

/**
 * Holds the callback through which the emoji picker sheet reports a pick or a tap on its settings
 * button.
 */
public class EmojiPicker {

    public interface EmojiPickerListener {
        void onEmojiPicked(EmojiType emojiType);

        void onEmojiSetting();
    }
}
