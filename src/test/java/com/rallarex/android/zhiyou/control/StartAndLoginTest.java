/*
 * Checks the manifest's launcher entry, then shows that WelcomeActivity starts LoginActivity with
 * the "FORM" extra set to "WELCOME". It then logs in a seeded account from the login screen and
 * checks that MainActivity opens with its three tab fragments built.
 */
package com.rallarex.android.zhiyou.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher, and logging in from the login screen to the main frame. */
public class StartAndLoginTest extends AppTest {

    @Test
    public void theLauncherOpensTheLoginScreenFromWelcome() {
        // The launcher intent is limited to the app's own package, so only its manifest is
        // searched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher in the manifest", launcher);
        assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);

        Intent next = nextStarted(launch(WelcomeActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WELCOME", next.getStringExtra("FORM"));
    }

    @Test
    public void aSeededUserLogsInToTheMainFrame() {
        Intent intent = new Intent().putExtra("FORM", "WELCOME");
        LoginActivity login = launch(LoginActivity.class, intent);
        type(login, R.id.phone, "13800000001");
        // With the password empty, login stops at a toast and does not contact the server.
        assertEquals("请输入密码", toastAfter(() -> click(login, R.id.login)));

        type(login, R.id.password, "zhiyou2017");
        click(login, R.id.login);
        MainActivity main = follow(login, MainActivity.class);
        // LoginActivity finishes itself once MainActivity has started.
        assertTrue(login.isFinishing());
        assertEquals("13800000001", UserCache.getUser().getMobileNo());

        assertEquals("佣兵", ((TextView) main.findViewById(R.id.mercenary_text)).getText().toString());
        assertEquals("公会", ((TextView) main.findViewById(R.id.guild_text)).getText().toString());
        assertEquals("宝藏", ((TextView) main.findViewById(R.id.shop_text)).getText().toString());
        // The other two tabs are visited before counting, and each of the three fragments must
        // have a view by then.
        click(main, R.id.guild_tab);
        click(main, R.id.shop_tab);
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertNotNull(fragment.getView());
        }
    }
}
