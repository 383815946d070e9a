package com.obletro.communication.scene.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void withNobodySignedInTheIntroSignsInAnonymouslyAndOpensTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intro).setup().visible().get();
        signUp.mSkipBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, signUp.mViewPager.getCurrentItem());
        signUp.mFinishBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User[] stored = new User[1];
        UserDBOperator.getTargetUser(uid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                stored[0] = user;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(stored[0]);
        assertTrue(stored[0].isAnonymously);
        assertEquals(MainActivity.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
    }
}
