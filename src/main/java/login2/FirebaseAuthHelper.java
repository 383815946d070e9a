package login2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

public class FirebaseAuthHelper {
    public static String getUserEmail() {
        FirebaseUser auth = FirebaseAuth.getInstance().e();

        // Anonymous users count as having no email, as does a missing user.
        if (auth != null && !auth.d2()) {
            return auth.Y1();
        } else {
            return null;
        }
    }

    public static String getUserId() {
        FirebaseUser auth = FirebaseAuth.getInstance().e();
        return auth != null ? auth.c2() : null;
    }

    public static boolean isAnonymousUser() {
        FirebaseUser auth = FirebaseAuth.getInstance().e();
        // false when no user is signed in.
        return auth != null && auth.d2();
    }

    public static boolean hasAppleProvider() {
        for (UserInfo userInfo : FirebaseAuth.getInstance().e().a2()) {
            // The match is exact. Returns on the first provider equal to "apple.com".
            if (userInfo.r0().equals("apple.com")) {
                return true;
            }
        }
        return false;
    }
}
