package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;


public class StartLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginWithoutAStoredUser() {
        Activity login = launch(LoginAppActivity.class);
        waitFor(() -> text(login, R.id.textwhatsnbr).equals(server.supportNumber()));
    }

    @Test
    public void loginWithTheRightPasswordOpensHomeWithTheUser() {
        server.addUser("Asha", "9876500001", "pass123", "4321");
        Activity login = launch(LoginAppActivity.class);
        type(login, R.id.userephone, "9876500001");
        type(login, R.id.userpassword, "wrong");
        click(login, R.id.btn_login);
        snackbar(login, "Wrong password");
        type(login, R.id.userpassword, "pass123");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Home home = openNext(login, Home.class);
        assertEquals("Asha", prefs().getString("user_name", null));
        assertEquals("Asha", ((android.widget.TextView) home.findViewById(R.id.nav_view)
                .getRootView().findViewById(R.id.txt_name)).getText().toString());
    }
}
