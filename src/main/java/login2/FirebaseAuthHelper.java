/*
 * Static queries on the current FirebaseAuth user, each reading getCurrentUser() afresh.
 */
package login2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

public class FirebaseAuthHelper {
    public static String getUserEmail() {
        FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();

        // Anonymous users get null just as signed-out ones do, while getUserId still returns an
        // anonymous user's uid.
        if (auth != null && !auth.isAnonymous()) {
            return auth.getEmail();
        } else {
            return null;
        }
    }

    public static String getUserId() {
        FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();
        return auth != null ? auth.getUid() : null;
    }

    public static boolean isAnonymousUser() {
        FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();
        return auth != null && auth.isAnonymous();
    }

    public static boolean hasAppleProvider() {
        // Requires a signed-in user, since getCurrentUser() is dereferenced without a null check.
        // The provider id must equal apple.com exactly.
        for (UserInfo userInfo : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
            if (userInfo.getProviderId().equals("apple.com")) {
                return true;
            }
        }
        return false;
    }
}
