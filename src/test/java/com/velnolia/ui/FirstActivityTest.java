/*
 * Robolectric tests drive the launch screen and the main screen by idling the main looper for one
 * second to release FirstActivity's delayed routing, then checking which activity was started
 * next. With a signed-in account the route ends at MainActivity, whose tabs are clicked in turn
 * and checked with shown. A third test calls the consultation page's web clients directly to check
 * a tel: link and a cancelled file pick, and the last one backs out during the delay.
 */
package com.velnolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.velnolia.AppTest;
import com.velnolia.R;
import com.velnolia.ui.fragment.ConsulationFragment;
import com.velnolia.ui.fragment.FileFragment;
import com.velnolia.ui.fragment.HomeFragment;
import com.velnolia.ui.fragment.MyFragment;
import com.velnolia.ui.fragment.ToolsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: FirstActivity routes by the saved login after its one-second delay. */
public class FirstActivityTest extends AppTest {

    @Test
    public void withoutSavedLoginLeadsToLogin() throws Exception {
        FirstActivity first = start(FirstActivity.class, null);
        // Advancing the main looper clock by one second runs what FirstActivity posted for that
        // delay, so the next screen has been started before it is checked.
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
        // tabs and pages are parallel arrays, so clicking tabs[i] must show pages[i]. The home tab
        // comes last, which also checks returning to the first page after the others.
        int[] tabs = {R.id.rb_file, R.id.rb_message, R.id.rb_tools, R.id.rb_my, R.id.rb_home};
        Class<?>[] pages = {FileFragment.class, ConsulationFragment.class, ToolsFragment.class,
                MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // The simple class name is the failure message, so a failure names the tab that broke.
            assertTrue(pages[i].getSimpleName(), shown(main, pages[i]));
        }
    }

    /** The page of that class is added and is the only one visible. */
    private static boolean shown(MainActivity main, Class<?> page) {
        // The transactions queued by the click run first, so the fragment list and each fragment's
        // visibility reflect the switch.
        main.getSupportFragmentManager().executePendingTransactions();
        boolean found = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment that is visible but of another class fails at once, and so does one of
            // the asked class that is hidden. For example, after the file tab a still-visible
            // HomeFragment gives false.
            if (fragment.isVisible() != page.isInstance(fragment)) {
                return false;
            }
            found |= page.isInstance(fragment);
        }
        // found stays false when no fragment of the class is added, so a manager with no fragments
        // also gives false.
        return found;
    }

    @Test
    public void consultationPageDialsAndAnswersACancelledPick() throws Exception {
        signIn(newPhone());
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_message);
        assertTrue(shown(main, ConsulationFragment.class));
        WebView web = main.findViewById(R.id.web_main);
        // True here means the page handles the tel: link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        final List<Uri[]> answers = new ArrayList<>();
        // The file-chooser callback records every answer, so the test can count how many arrive as
        // well as what each one holds.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConsulationFragment) {
                // The chooser's result is handed straight to the consultation fragment with
                // request code 10000, a cancel code and no data. The test then expects exactly one
                // answer, and that answer must be null.
                fragment.onActivityResult(10000, Activity.RESULT_CANCELED, null);
            }
        }
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    /** Back during the delay leaves the app: no screen opens afterwards. */
    @Test
    public void backDuringTheDelayOpensNothing() throws Exception {
        // setup() takes the activity through create, start and resume. Back is pressed and the
        // activity is destroyed before the looper advances, so the one-second idle that follows
        // must start no screen.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(first.get()).getNextStartedActivity());
    }
}
