/*
 * Tests LYCmpUtil's consent popup under Robolectric. Before each test, showPopup sets the SDK key,
 * both URLs and the texts through LYCmpUtil's static setters, then shows the popup on a plain
 * activity and keeps the newest dialog and its message view. The tests check the bold link labels,
 * the button's callback and dismissal, the intents the links start, a popup without a privacy
 * label, and string lookup by resource name.
 */
package com.fenrorel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LYCmpUtilTest {
    /**
     * Both link labels must occur in MESSAGE, since link() finds them with indexOf; "Terms of
     * Service" starts at index 9, so its span must end at 25.
     */
    private static final String MESSAGE = "Read the Terms of Service and the Privacy Policy (EU).";
    private Activity game;
    /**
     * Set by the popup's callback; it stays false until the positive button is clicked.
     */
    private boolean called;
    private AlertDialog dialog;
    private TextView message;

    @Before
    public void showPopup() {
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LYCmpUtil.SetSDKKey("key");
        LYCmpUtil.SetUrl("https://tos.test/", "https://privacy.test/");
        LYCmpUtil.SetContent("Title", MESSAGE, "OK", "Terms of Service", "Privacy Policy (EU)");
        LYCmpUtil.ShowPolicyPop(game, () -> called = true);
        // Runs the work posted to the main looper before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        message = dialog.findViewById(android.R.id.message);
    }

    private ClickableSpan link(String text) {
        Spanned spanned = (Spanned) message.getText();
        int start = MESSAGE.indexOf(text);
        ClickableSpan[] links = spanned.getSpans(start, start + text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // getSpans also returns spans that only overlap the range, so the end is checked to make
        // sure the link covers the whole label.
        assertEquals(start + text.length(), spanned.getSpanEnd(links[0]));
        StyleSpan[] styles = spanned.getSpans(start, start + text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        return links[0];
    }

    @Test
    public void popupHasBoldLinksAndItsButtonRunsTheCallback() {
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        link("Terms of Service");
        link("Privacy Policy (EU)");
        // Links keep the message's text colour, so only the bold style marks them.
        assertEquals(message.getCurrentTextColor(), message.getLinkTextColors().getDefaultColor());
        assertFalse(called);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(called);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksOpenTheWebViewScreen() {
        link("Terms of Service").onClick(message);
        Intent tos = shadowOf(game).getNextStartedActivity();
        // Resolving through the package manager checks that the intent reaches that activity
        // class.
        assertEquals("com.applovin.sdk.AppLovinWebViewActivity", game.getPackageManager().resolveActivity(tos, 0).activityInfo.name);
        assertEquals("key", tos.getStringExtra("sdk_key"));
        assertEquals("https://tos.test/", tos.getStringExtra("load_url"));
        link("Privacy Policy (EU)").onClick(message);
        assertEquals("https://privacy.test/", shadowOf(game).getNextStartedActivity().getStringExtra("load_url"));
    }

    @Test
    public void popupShowsWithoutAPrivacyLinkLabel() {
        // @Before sets the privacy label again before each test, so this null doesn't carry into
        // other tests.
        LYCmpUtil.SetContent("Title", MESSAGE, "OK", "Terms of Service", null);
        LYCmpUtil.ShowPolicyPop(game, () -> called = true);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stringLookup() {
        assertEquals("Leyi", LYCmpUtil.getStringResource(game, "app_name"));
        assertNull(LYCmpUtil.getStringResource(game, "no_such_string"));
    }
}
