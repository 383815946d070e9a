package app.post;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostConstantsTest {

    @Test
    public void limitsAreParsedFromTheRemoteConfigDefaults() {
        assertEquals(30000, PostConstants.privatePostTextMaxLength);
        assertEquals(5000, PostConstants.textMaxLength);
        assertEquals(10, PostConstants.publicPostTimeLimit);
        assertEquals(3, PostConstants.newUserAttachmentCount);
        assertEquals(1080, PostConstants.cropLandscapeHeight);
        assertEquals("21", PostConstants.defaultReminderTime);
    }

    @Test
    public void emojiCategoriesWithoutTheirOwnLabelAreNamedAnimal() {
        assertEquals("Special day", EmojiType.EMOJI_29.getCategoryName());
        assertEquals("Animal", EmojiType.EMOJI_22.getCategoryName());
        assertEquals("Animal", EmojiType.NONE.getCategoryName());
    }
}
