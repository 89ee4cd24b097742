/*
 * Tests PrivacyInit and its dialogs against a plain Activity. The consent dialog shows the welcome
 * text with three links and has agree and disagree buttons. DialogPrivacyWeb shows one of three
 * documents behind tabs, and WebCusActivity loads a url extra. Preferences are cleared before each
 * test, and callbacks counts how often PrivacyInit reports consent, so tests can check that it
 * fires exactly once or not at all.
 */
package top.lorrenia.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import top.lorrenia.model_privacy.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private Activity activity;
    /**
     * incrementAndGet is passed as the consent callback, and its return value is discarded.
     */
    private final AtomicInteger callbacks = new AtomicInteger();

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog consentDialog() {
        // The looper is drained in case showing the dialog is posted rather than done inline.
        new PrivacyInit().init(activity, callbacks::incrementAndGet);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean selected(Dialog dialog, int tabId) {
        TextView tab = dialog.findViewById(tabId);
        // A null typeface counts as not bold.
        boolean bold = tab.getTypeface() != null && tab.getTypeface().getStyle() == Typeface.BOLD;
        boolean dark = tab.getCurrentTextColor() == Color.parseColor("#09090B");
        // A tab is selected only when it is both bold and drawn in #09090B. A tab with only one of
        // the two styles fails the test here instead of passing as either state.
        assertEquals(bold, dark);
        return dark;
    }

    /** Opens the document behind link {@code index} of the consent text, as a tap would. */
    private Dialog openLink(int index) {
        TextView content = consentDialog().findViewById(R.id.tvContent);
        // index picks from the array in the order getSpans returns it. The tests below rely on 1
        // opening the privacy policy and 2 the SDK list.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // onClick is called directly, standing in for a tap on the link text.
        links[index].onClick(content);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void consent_showsText_backDoesNotClose_agreeStoresAndCallsBackOnce() {
        Dialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.tvContent).startsWith("欢迎您体验《后室：记忆点》！"));

        // Back leaves the dialog open, so consent can only be given or refused with the buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvSure).performClick();
        // Agreeing dismisses the dialog, stores "1" and calls back without any looper idle.
        assertFalse(dialog.isShowing());
        assertEquals("1", SPUtils.getInstance().getString("yinshi"));
        assertEquals(1, callbacks.get());
    }

    @Test
    public void consent_disagreeFinishesActivitiesAndStoresNothing() {
        Dialog dialog = consentDialog();
        dialog.findViewById(R.id.tvClose).performClick();
        // The looper is drained before finishing is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("yinshi"));
        assertEquals(0, callbacks.get());
    }

    @Test
    public void storedConsent_callsBackAtOnce_withoutDialog() {
        SPUtils.getInstance().put("yinshi", "1");
        // With consent stored, init calls back at once without draining the looper, and it creates
        // no dialog.
        new PrivacyInit().init(activity, callbacks::incrementAndGet);
        assertEquals(1, callbacks.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initWithoutActivity_usesTopActivity() {
        // Without an activity argument, PrivacyInit uses the top activity, here the one built in
        // setUp, as assertSame shows through the dialog's mActivity field.
        new PrivacyInit().init(callbacks::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, ((BaseCustomDialog) dialog).mActivity);
    }

    @Test
    public void privacyLink_opensPolicy_tabsSwitch_closeDismisses() {
        Dialog web = openLink(1);
        assertTrue(web instanceof DialogPrivacyWeb);
        assertTrue(text(web, R.id.tvPrivacyBody).contains("《隐私保护政策》"));
        assertTrue(selected(web, R.id.tabPrivacy));
        assertFalse(selected(web, R.id.tabAgreement));

        // Switching tabs changes the body and the selection at once, without a looper idle.
        web.findViewById(R.id.tabAgreement).performClick();
        assertTrue(text(web, R.id.tvPrivacyBody).contains("《用户服务协议》"));
        assertTrue(selected(web, R.id.tabAgreement));
        assertFalse(selected(web, R.id.tabPrivacy));

        web.findViewById(R.id.tvWebClose).performClick();
        assertFalse(web.isShowing());
    }

    @Test
    public void sdkLink_opensSdkList_confirmDismisses() {
        Dialog web = openLink(2);
        assertTrue(text(web, R.id.tvPrivacyBody).contains("《第三方SDK共享清单》"));
        assertTrue(selected(web, R.id.tabSdk));
        web.findViewById(R.id.tvWebConfirm).performClick();
        assertFalse(web.isShowing());
    }

    @Test
    public void unknownTarget_showsAgreementWithNoTabSelected() {
        // An unknown target still shows the agreement text, but no tab is highlighted.
        DialogPrivacyWeb web = new DialogPrivacyWeb(activity, "other");
        web.show();
        assertTrue(text(web, R.id.tvPrivacyBody).contains("《用户服务协议》"));
        assertFalse(selected(web, R.id.tabAgreement));
        assertFalse(selected(web, R.id.tabPrivacy));
        assertFalse(selected(web, R.id.tabSdk));
    }

    @Test
    public void webCusActivity_loadsUrlInLlMain_keepsUnknownSchemes_backFinishes() {
        Intent intent = new Intent().putExtra("url", "https://example.org/p");
        Activity page = Robolectric.buildActivity(WebCusActivity.class, intent).setup().get();
        ViewGroup main = page.findViewById(R.id.llMain);
        // The WebView is the first child of llMain's first child.
        WebView web = (WebView) ((ViewGroup) main.getChildAt(0)).getChildAt(0);
        assertEquals("https://example.org/p", shadowOf(web).getLastLoadedUrl());
        // Links of unknown schemes are handled by the client (true); https links are left for the
        // WebView to load (false).
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/q"));

        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }
}
