package login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthHelperTest {

    private static String idToken(String sub, String email) {
        String payload = "{\"sub\":\"" + sub + "\",\"email\":\"" + email + "\"}";
        return "h." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
    }

    @Test
    public void anonymousAndGoogleSignInsAreSeenThroughTheHelperUntilSignOut() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously();
        String anonymousUid = FirebaseAuthHelper.getUserId();
        assertNotNull(anonymousUid);
        assertTrue(FirebaseAuthHelper.isAnonymousUser());
        assertNull(FirebaseAuthHelper.getUserEmail());

        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken("g-42", "ann@example.com"), null));
        assertEquals("g-42", FirebaseAuthHelper.getUserId());
        assertFalse(FirebaseAuthHelper.isAnonymousUser());
        assertEquals("ann@example.com", FirebaseAuthHelper.getUserEmail());
        assertFalse(FirebaseAuthHelper.hasAppleProvider());

        auth.signOut();
        assertNull(FirebaseAuthHelper.getUserId());
        assertFalse(FirebaseAuthHelper.isAnonymousUser());
    }
}
