/*
 * Shows the notice from a plain host activity, then builds the notice activity from the intent the
 * host recorded, because Robolectric does not start activities on its own. The HTML test checks
 * that tags are stripped from the title and the text, that the web view is hidden, that the
 * screenshot button shows a toast, and that OK finishes the dialog and calls onClose once. The URL
 * test checks that the web view is shown and loads that URL, with the title 用户协议 although no title
 * was passed.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login/pay notice: HTML title and text, screenshot, OK closes and tells the listener; a url shows the page. */
@RunWith(RobolectricTestRunner.class)
public class FusionNoticeDialogActivityTest {

    /**
     * Counts onClose calls, so the test can tell one notification from none or two.
     */
    private int closed;

    private final FusionNoticeDialogActivity.OnNoticeListener listener = new FusionNoticeDialogActivity.OnNoticeListener() {
        @Override
        public void onClose() {
            closed++;
        }
    };

    /**
     * Resolves the view id from its resource name at run time; a name missing from the resources
     * gives id 0 from getIdentifier.
     */
    private View view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void htmlNoticeShowsTextAndOkCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionNoticeDialogActivity.showNoticeDialog(game, "<b>公告</b>", "今晚<i>维护</i>", listener);
        FusionNoticeDialogActivity notice = Robolectric.buildActivity(FusionNoticeDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        assertEquals("公告", ((TextView) view(notice, "ln_bulletin_title_txt")).getText().toString());
        // The tags are removed but their text is kept, so "今晚<i>维护</i>" reads "今晚维护".
        assertEquals("今晚维护", ((TextView) view(notice, "ln_bulletin_content_txt")).getText().toString());
        assertEquals(View.GONE, view(notice, "ln_bulletin_content_web").getVisibility());

        view(notice, "lnfusion_notice_screenshot_btn").performClick();
        assertEquals("截图已保存", ShadowToast.getTextOfLatestToast());

        view(notice, "lnfusion_notice_ok_btn").performClick();
        // isFinishing shows that finish() was called; the activity does not have to be destroyed
        // for this check.
        assertTrue(notice.isFinishing());
        assertEquals(1, closed);
    }

    @Test
    public void urlNoticeLoadsThePage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionNoticeDialogActivity.showWebDialog(game, "http://127.0.0.1/notice.html", listener);
        FusionNoticeDialogActivity notice = Robolectric.buildActivity(FusionNoticeDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        WebView page = (WebView) view(notice, "ln_bulletin_content_web");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://127.0.0.1/notice.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) view(notice, "ln_bulletin_title_txt")).getText().toString());
    }
}
