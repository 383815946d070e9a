/*
 * Checks EmojiType category names: EMOJI_29 has its own label, while EMOJI_22 and NONE both fall
 * back to "Animal".
 */
package app.post;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostConstantsTest {

    @Test
    public void emojiCategoriesWithoutTheirOwnLabelAreNamedAnimal() {
        assertEquals("Special day", EmojiType.EMOJI_29.getCategoryName());
        assertEquals("Animal", EmojiType.EMOJI_22.getCategoryName());
        assertEquals("Animal", EmojiType.NONE.getCategoryName());
    }
}
