package com.velnolia.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velnolia.AppTest;
import com.velnolia.R;
import com.velnolia.ui.fragment.ConsulationFragment;
import com.velnolia.ui.fragment.FileFragment;
import com.velnolia.ui.fragment.HomeFragment;
import com.velnolia.ui.fragment.MyFragment;
import com.velnolia.ui.fragment.ToolsFragment;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: FirstActivity routes by the saved login after its one-second delay. */
public class FirstActivityTest extends AppTest {

    @Test
    public void withoutSavedLoginLeadsToLogin() throws Exception {
        FirstActivity first = start(FirstActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(first, LoginActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void withSavedLoginLeadsToMainWhoseTabsSwitch() throws Exception {
        signIn(newPhone());
        FirstActivity first = start(FirstActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = next(first, MainActivity.class);
        assertTrue(shown(main, HomeFragment.class));
        int[] tabs = {R.id.rb_file, R.id.rb_message, R.id.rb_tools, R.id.rb_my, R.id.rb_home};
        Class<?>[] pages = {FileFragment.class, ConsulationFragment.class, ToolsFragment.class,
                MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(pages[i].getSimpleName(), shown(main, pages[i]));
        }
    }

    /** The page of that class is added and is the only one visible. */
    private static boolean shown(MainActivity main, Class<?> page) {
        main.getSupportFragmentManager().executePendingTransactions();
        boolean found = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() != page.isInstance(fragment)) {
                return false;
            }
            found |= page.isInstance(fragment);
        }
        return found;
    }
}
