/*
 * Robolectric tests for BannerView, which shows the banner's current BannerElement in its title,
 * description and button views. element builds an element from an ad view holding a button with id
 * ad_but, a list of texts and a BannerAd. impressions counts AdReporter log lines, one for each
 * reported first impression. An element with one text shows it as the title; one with three texts
 * hides the title and shows the little-content row, with the third text as its description.
 */
package com.selrinor.da.nui.module.main.banner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.common.banner.BannerAd;
import com.cw.super_.common.banner.BannerElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private BannerElement element(BannerAd ad, String... texts) {
        RelativeLayout adView = new RelativeLayout(context);
        Button button = new Button(context);
        button.setId(R.id.ad_but);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        adView.addView(button, new RelativeLayout.LayoutParams(-2, -2));
        return new BannerElement(adView, Arrays.asList(texts), ad);
    }

    private int impressions() {
        // ShadowLog keeps every log line for the whole test, so this count only grows across
        // setElements calls and page changes.
        return ShadowLog.getLogsForTag("AdReporter").size();
    }

    @Test
    public void showsElementsAndReportsEachFirstImpressionOnce() {
        BannerView view = new BannerView(context);
        List<BannerElement> elements = Arrays.asList(
                element(new BannerAd(true, false), "game"),
                element(new BannerAd(false, false), "small", "unused", "description"));
        view.getBanner().setElements(elements);
        TextView title = view.findViewById(R.id.adv_title);
        TextView button = view.findViewById(R.id.tv_button);
        assertEquals("game", title.getText().toString());
        // The button text follows the element's BannerAd; the second element's ad gives the other
        // label, checked further down.
        assertEquals("点击下载", button.getText().toString());
        assertEquals(1, impressions());
        // Setting the same elements again shows element 0 again but adds no report, because each
        // element is reported only on its first impression.
        view.getBanner().setElements(elements);
        assertEquals(1, impressions());

        view.getBanner().setCurrentItem(1);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("description", ((TextView) view.findViewById(R.id.adv_dec_little)).getText().toString());
        assertEquals("点击查看", button.getText().toString());
        // Element 1 is shown for the first time here, so it adds the second report.
        assertEquals(2, impressions());
        // getRealElement gives the element now on screen, here the second one.
        assertEquals(elements.get(1), view.getRealElement());
    }

    @Test
    public void smallTextsShownOnlyForThreeTextElements() {
        BannerView view = new BannerView(context);
        view.getBanner().setElements(Arrays.asList(
                element(null, "small", "unused", "description"), element(null, "game")));
        View little = view.findViewById(R.id.rl_little_content);
        assertEquals(View.VISIBLE, little.getVisibility());
        view.getBanner().setCurrentItem(1);
        assertEquals(View.GONE, little.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.adv_title).getVisibility());
    }
}
