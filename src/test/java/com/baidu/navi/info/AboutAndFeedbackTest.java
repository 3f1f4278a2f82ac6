/*
 * Drives the about, text, web and feedback pages of the app under Robolectric, each test first
 * starting the activity at its home page and then reaching a page either by tapping through the
 * user centre and settings or by asking the fragment manager for a page type. A replacement server
 * rooted in a temporary folder answers the app's network requests: tests publish update packages
 * as files under that folder, read the posted feedback from a file there, or register a handler of
 * their own to hold a transfer. Helpers find shown views by id, tap them past the double-tap guard
 * and idle the main looper, while await polls the looper until worker threads have answered. After
 * every test the app is finished.
 */
package com.baidu.navi.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.pulltorefresh.PullToRefreshWebView;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/** About (261) with the update check, the text page (264) and feedback (262), against the replacement server. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AboutAndFeedbackTest {

    /**
     * The folder is the server's root, so every published file and every recorded post lives under
     * it and is removed once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so a test can register its own handler for a path, as the cancel test does.
     */
    private ReplacementServer server;
    private NaviActivity activity;
    private NaviFragmentManager manager;

    /**
     * Runs before each test and so before any activity is started, serving that test's own folder.
     */
    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(folder.getRoot());
    }

    /**
     * Runs after every test, a failing one included.
     */
    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /** The shown view with this id under the root, or null. */
    static View shown(View root, int id) {
        // Depth-first in child order: the root itself is checked first, then each child's subtree,
        // and only a view whose own isShown holds matches, so a hidden view with the same id is
        // passed over and the search goes on.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int tap(int id) {
        // taps here come quicker than a hand's: the double-tap guard would drop the second
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // Searching from the decor view with shown() picks the visible view with this id even when
        // a page beneath the top one has a view with the same id.
        View view = shown(activity.getWindow().getDecorView(), id);
        // The failure message names the id's resource entry, so a missing or hidden view says
        // which one.
        assertNotNull(activity.getResources().getResourceEntryName(id) + " is shown", view);
        view.performClick();
        // One second of idling lets the page switch run before the type on top is read.
        AppDriver.idle(1000);
        return manager.getCurrentFragmentType();
    }

    /** Runs the main looper while worker threads answer, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock bound; each round runs main-looper tasks for 100 ms, then sleeps
        // 20 ms of real time so the server and download threads can get on.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
        // Checks the condition once more, so the test fails here if the deadline passed with it
        // still false.
        assertTrue(condition.getAsBoolean());
    }

    private String toast() {
        // With no toast shown the text is null and becomes the string "null", so callers can
        // compare it with equals without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void openAbout() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        // Home's user button opens the user centre (82), its title button opens settings (260) and
        // the about row opens 261; each step asserts its page, so a broken link fails at that
        // step.
        assertEquals(82, tap(R.id.layout_home_user));
        assertEquals(260, tap(R.id.right_content));
        assertEquals(261, tap(R.id.rl_about));
    }

    /** Publishes a package of the given version on the update server, with its notes. */
    private byte[] publish(String version, int size) throws Exception {
        // The first directory level is the host name, matching the host and path the cancel test
        // registers for a package on the server.
        File dir = new File(folder.getRoot(), "apps.example/map");
        dir.mkdirs();
        byte[] apk = new byte[size];
        for (int i = 0; i < size; i++) {
            // Mixing in the version's hash makes packages of different versions differ byte for
            // byte; the cast keeps the low 8 bits of each value.
            apk[i] = (byte) (i * 31 + version.hashCode());
        }
        Files.write(new File(dir, "BaiduNavi-" + version + ".apk").toPath(), apk);
        // The notes file holds "Notes " plus the version, which the offer dialog is expected to
        // show.
        Files.write(new File(dir, "BaiduNavi-" + version + ".txt").toPath(), ("Notes " + version).getBytes("UTF-8"));
        return apk;
    }

    private Dialog checkForUpdate() throws Exception {
        // Remembered so await only accepts a dialog newer than this one; resetting the toasts
        // makes the count cover this check alone.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        tap(R.id.tv_update);
        await(() -> ShadowToast.shownToastCount() > 0
                || ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof com.baidu.navi.view.LoadingDialog));
        // Null when the answer was a toast, as for an up-to-date app; otherwise the newest dialog,
        // which is the offer.
        return ShadowToast.shownToastCount() > 0 ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutShowsVersionSharesAndOpensServiceTerms() {
        openAbout();
        View page = activity.getWindow().getDecorView();
        // The page shows the installed version, here "1.0", in the version string format.
        assertEquals(activity.getString(R.string.app_name_version, "1.0"),
                ((TextView) shown(page, R.id.tv_app_version)).getText().toString());

        tap(R.id.share);
        // Sharing starts a chooser that wraps the actual share intent, whose text is the share
        // content string.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        // Service terms open the text page (264) with its title and body, and the left image goes
        // back to about (261).
        assertEquals(264, tap(R.id.tv_service_terms));
        assertEquals(activity.getString(R.string.service_terms_detail),
                ((TextView) shown(page, R.id.service_items_txt)).getText().toString());
        assertEquals(activity.getString(R.string.service_terms_title),
                ((TextView) shown(page, R.id.TextView02)).getText().toString());
        assertEquals(261, tap(R.id.left_imageview));
    }

    @Test
    public void updateCheckOffersNewerPackageDownloadsAndInstallsIt() throws Exception {
        // Version 0.9 is older than the installed 1.0, so the check answers with the up-to-date
        // toast and no dialog.
        publish("0.9", 1000);
        openAbout();
        assertNull(checkForUpdate());
        assertEquals(activity.getString(R.string.is_newest_apk), toast());

        // Publishing 2.0 before 1.5 makes sure the offer names the highest version and not the
        // last published one.
        byte[] apk = publish("2.0", 50000);
        publish("1.5", 2000);
        Dialog offer = checkForUpdate();
        String text = AppDriver.texts(offer.getWindow().getDecorView());
        assertTrue(text, text.contains("2.0") && text.contains("Notes 2.0") && text.contains("48"));

        assertTrue(AppDriver.clickText(offer.getWindow().getDecorView(), activity.getString(R.string.alert_update_apk_now)));
        File written = new File(SysOSAPI.GetSDCardPath(), "BaiduNavi.apk");
        // The download runs off the main thread, so the test waits until the install activity has
        // been started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the written file, whose bytes must equal the published 2.0
        // package.
        assertEquals(written.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(written.toPath()));
    }

    @Test
    public void cancelStopsTheDownloadAndDropsThePackage() throws Exception {
        final byte[] apk = publish("3.0", 64000);
        final CountDownLatch release = new CountDownLatch(1);
        // the server sends the first half, then holds the transfer until the test lets it go on
        server.register("apps.example", "/map/BaiduNavi-3.0.apk", exchange -> {
            // The full length is announced up front, so after the first half (32000 of 64000
            // bytes) the client can show 50%.
            exchange.http.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.http.getResponseBody();
            out.write(apk, 0, apk.length / 2);
            out.flush();
            try {
                // After 20 seconds the rest is sent anyway, so the server thread is not held
                // forever if the test stops early.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            out.close();
        });
        openAbout();
        Dialog offer = checkForUpdate();
        assertTrue(AppDriver.clickText(offer.getWindow().getDecorView(), activity.getString(R.string.alert_update_apk_now)));
        // Tapping update now opens the download dialog, which is then the newest one.
        Dialog download = ShadowDialog.getLatestDialog();
        View progress = download.getWindow().getDecorView();
        // Waiting for 50% ensures the download is in flight and held by the server when cancel is
        // tapped.
        await(() -> ((TextView) shown(progress, R.id.text_persent)).getText().toString().equals("50%"));

        assertTrue(AppDriver.clickText(progress, activity.getString(R.string.alert_cancel)));
        assertFalse(download.isShowing());
        // Releasing the rest, then sleeping and idling, gives a download that was not stopped time
        // to finish, so the file and install checks below would catch it.
        release.countDown();
        Thread.sleep(500);
        AppDriver.idle(1000);
        assertFalse(new File(SysOSAPI.GetSDCardPath(), "BaiduNavi.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void openFeedback() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        // Feedback is More's row at position 3, opened with the helper the settings tests share.
        assertEquals(262, MoreAndSettingsTest.openFromMore(activity, 3));
    }

    private TextView view(int id) {
        // Edit fields are TextViews too, so this serves for labels and input alike.
        return (TextView) shown(activity.getWindow().getDecorView(), id);
    }

    /** Taps the type row and picks the type at this position in its dialog. */
    private void pickType(int position) {
        tap(R.id.feedback_type_layout);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The click goes to the list's item by position, as a tap on that row of the type dialog
        // would.
        shadowOf(types).performItemClick(position);
        // Idling lets the dialog close and the type label update before it is read.
        AppDriver.idle(500);
    }

    @Test
    public void feedbackIsPostedAndTheFormResets() throws Exception {
        openFeedback();
        // Position 5 is the "other" type; the post below carries it as type "6".
        pickType(5);
        assertEquals(activity.getString(R.string.feedback_type_other), view(R.id.textview_type).getText().toString());
        view(R.id.edittext_content).setText("The map froze");
        view(R.id.edittext_email).setText("me@example.org");
        tap(R.id.right_content);
        await(() -> activity.getString(R.string.feedback_success).equals(toast()));

        // The server records the post as JSON text in a file under the host's directory; trim
        // drops surrounding whitespace before parsing.
        String sent = new String(Files.readAllBytes(new File(folder.getRoot(), "suggest.example/suggestions.txt").toPath()), "UTF-8");
        JSONObject suggestion = new JSONObject(sent.trim());
        assertEquals("6", suggestion.getString("suggestion_type"));
        assertEquals("The map froze", suggestion.getString("suggestion"));
        assertEquals("me@example.org", suggestion.getString("contact"));
        // After a successful post the form resets: the type label is back to its prompt and both
        // fields are empty.
        assertEquals(activity.getString(R.string.feedback_type), view(R.id.textview_type).getText().toString());
        assertEquals("", view(R.id.edittext_content).getText().toString());
        assertEquals("", view(R.id.edittext_email).getText().toString());
    }

    @Test
    public void feedbackRulesTypeContentContactAndWait() throws Exception {
        openFeedback();
        tap(R.id.right_content);
        // With no type chosen the type error comes first, before content is looked at.
        assertEquals(activity.getString(R.string.feedback_type_error), toast());
        pickType(0);
        // Content of spaces only counts as empty and draws the content error.
        view(R.id.edittext_content).setText("   ");
        tap(R.id.right_content);
        assertEquals(activity.getString(R.string.feedback_content_error), toast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            longText.append("0123456789");
        }
        // 31 times ten characters is 310; the field keeps 300 and toasts the length limit.
        view(R.id.edittext_content).append(longText);
        assertEquals(300, view(R.id.edittext_content).length());
        assertEquals(activity.getString(R.string.feedback_content_max_length), toast());
        // The two Chinese characters are dropped and the contact error is toasted, leaving "ab".
        view(R.id.edittext_email).append("a\u4e2d\u6587b");
        assertEquals("ab", view(R.id.edittext_email).getText().toString());
        assertEquals(activity.getString(R.string.feedback_contact_error), toast());
        // Another 310 characters after "ab" are cut so the contact holds 70 in all.
        view(R.id.edittext_email).append(longText);
        assertEquals(70, view(R.id.edittext_email).length());

        // With type, 300 characters of content and a 70-character contact the post goes through.
        tap(R.id.right_content);
        await(() -> activity.getString(R.string.feedback_success).equals(toast()));
        pickType(1);
        view(R.id.edittext_content).setText("again");
        // A second post at once is refused with a wait toast naming the seconds left, which depend
        // on how long the first post took.
        tap(R.id.right_content);
        boolean waitToast = false;
        // Every count from 60 down to 1 is tried, stopping at the first that matches the latest
        // toast.
        for (long seconds = 60; seconds > 0 && !waitToast; seconds--) {
            waitToast = toast().equals(activity.getString(R.string.feedback_too_frequet_error, seconds));
        }
        // On failure the message shows the toast that was actually shown.
        assertTrue(toast(), waitToast);
    }

    /** Text put inside the fields, not after them: the content's overflow is cut at the caret, and Chinese leaves the contact wherever it stands. */
    @Test
    public void feedbackLimitsHoldForTextInsideTheFields() throws Exception {
        openFeedback();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 29; i++) {
            text.append("0123456789");
        }
        EditText content = (EditText) view(R.id.edittext_content);
        // 29 times ten characters is 290, so 10 more fit before the 300 limit.
        content.setText(text);
        content.setSelection(5);
        // Inserting 15 letters at the caret would give 305; only the first ten, "abcdefghij", are
        // kept and the original text after the caret stays whole, as the next checks show.
        content.getText().insert(5, "abcdefghijklmno");
        assertEquals(300, content.length());
        assertEquals("01234abcdefghij56789", content.getText().toString().substring(0, 20));

        // Chinese at the start of the contact is dropped as well, leaving "ab" and the contact
        // error.
        view(R.id.edittext_email).append("\u4e2d\u6587ab");
        assertEquals("ab", view(R.id.edittext_email).getText().toString());
        assertEquals(activity.getString(R.string.feedback_contact_error), toast());
    }

    /**
     * The text page with a bundle and the two web pages, opened with the bundles their callers
     * give: the news centre (264, 289) and the home page's script bridge (265).
     */
    @Test
    public void textAndWebPagesShowTheirBundle() throws Exception {
        File page = new File(folder.getRoot(), "apps.example/map/navi.html");
        page.getParentFile().mkdirs();
        // The page the web views load, served from the host's directory.
        Files.write(page.toPath(), "<html><body>Navi</body></html>".getBytes("UTF-8"));
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        View screen = activity.getWindow().getDecorView();

        Bundle text = new Bundle();
        text.putString("bundle_title", "Notice");
        text.putString("bundle_content", "Roads closed");
        // The text page shows the bundle's title and content instead of the service terms.
        manager.showFragment(264, text);
        AppDriver.idle(1000);
        assertEquals("Notice", ((TextView) shown(screen, R.id.TextView02)).getText().toString());
        assertEquals("Roads closed", ((TextView) shown(screen, R.id.service_items_txt)).getText().toString());

        Bundle about = new Bundle();
        about.putString("about_title_key", "News");
        about.putString("about_url_key", "http://apps.example/map/navi.html");
        manager.showFragment(289, about);
        AppDriver.idle(1000);
        // The news page's title appears bracketed among the screen's texts, and its web view loads
        // the bundle's address.
        assertTrue(AppDriver.texts(screen).contains("[News]"));
        WebView web = (WebView) shown(screen, R.id.about_webview);
        assertEquals("http://apps.example/map/navi.html", shadowOf(web).getLastLoadedUrl());
        // Back from the news page returns to the text page opened before it.
        assertEquals(264, tap(R.id.left_imageview));

        Bundle browser = new Bundle();
        browser.putString("WEBVIEW_HOME_PAGE", "http://apps.example/map/navi.html");
        browser.putString("WEBVIEW_TITLE", "Weather");
        manager.showFragment(265, browser);
        AppDriver.idle(100);
        assertTrue(AppDriver.texts(screen).contains("[Weather]"));
        // the page is asked of the server first and shown once it answers
        WebView inner = ((PullToRefreshWebView) shown(screen, R.id.inner_webview)).getRefreshableView();
        await(() -> "http://apps.example/map/navi.html".equals(shadowOf(inner).getLastLoadedUrl()));
    }
}
