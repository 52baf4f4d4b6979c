/*
 * Runs native template, reward video and splash ads on a plain activity, recording the host
 * listener's callbacks and the AdReporter log. Each test loads an ad and advances the main looper
 * so queued callbacks fire. It then drives the views by clicks and checks both the callback order
 * and the reports. Failure paths are also covered: empty or unknown placement ids, use after
 * destroy, repeated show and expiry.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.mobad.ad.LoadParams;
import com.ixtavio.mobad.ad.nativead.NativeAdSize;
import com.ixtavio.mobad.ad.nativead.NativeLoadParams;
import com.ixtavio.mobad.ad.nativead.TemplateAdListener;
import com.ixtavio.mobad.ad.nativead.TemplateAdView;
import com.ixtavio.mobad.ad.reward.RewardAdListener;
import com.ixtavio.mobad.ad.splash.SplashAdCallback;
import com.ixtavio.mobad.ad.splash.SplashAdParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GdtAdsTest {

    /**
     * Each callback is recorded as its method name followed by its arguments, in call order. A
     * call with no arguments shows only its name.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keeps the latest arguments per method name, so a test can read back objects such as the
     * loaded ad list.
     */
    private final Map<String, Object[]> args = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's listener: records each call with its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Every interface method is answered with null, which fits listener methods that return
        // nothing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)));
            args.put(m.getName(), a);
            return null;
        });
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> reports() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdReporter")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void nativeTemplateLoadRenderReportsDestroy() {
        // A size of 0 by 0 sets no fixed size, and the view comes back matching its parent's width
        // and wrapping its content's height.
        GdtNativeTemplateAd ad = new GdtNativeTemplateAd(activity, new NativeAdSize(0, 0), "1101152570", "nk",
                "2000629911207832", listener(TemplateAdListener.class));
        ad.loadAd(new NativeLoadParams());
        idle(0);
        @SuppressWarnings("unchecked")
        List<TemplateAdView> ads = (List<TemplateAdView>) args.get("onAdLoaded")[0];
        assertEquals(1, ads.size());
        TemplateAdView item = ads.get(0);
        ViewGroup view = (ViewGroup) item.getView();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        // Rendering reaches the listener only after queued work runs.
        item.render();
        idle(0);
        activity.addContentView(view, view.getLayoutParams());
        // Two clicks on the ad give two click callbacks, but only the first report carries
        // first=true. A click on child 1 closes the ad.
        view.performClick();
        view.performClick();
        view.getChildAt(1).performClick();
        // The first entry holds the printed loaded list, so it is replaced by the bare name and
        // the comparison does not depend on how the list prints.
        calls.set(0, "onAdLoaded");
        assertEquals(Arrays.asList("onAdLoaded", "onRenderSuccess[" + item + "]", "onAdExpose[" + item + "]",
                "onAdClick[" + item + "]", "onAdClick[" + item + "]", "onAdClose[" + item + "]"), calls);
        assertEquals(Arrays.asList("loaded nk gdt", "expose nk gdt first=true", "click nk gdt type=1 extra= first=true",
                "click nk gdt type=1 extra= first=false"), reports());

        calls.clear();
        // Rendering a destroyed item fails with code 5. Loading after the ad itself is destroyed
        // fails with 11001 at once, without waiting for the looper.
        item.destroy();
        item.render();
        idle(0);
        ad.destroy();
        ad.loadAd(new NativeLoadParams());
        assertEquals(Arrays.asList("onRenderFail[5 gdt,On Render Fail, " + item + "]",
                "onAdFailed[11001 gdt,ad has destroyed.]"), calls);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeTemplateAsksForTheRequestedSize() {
        new GdtNativeTemplateAd(activity, new NativeAdSize(300, 200), "1101152570", "nk", "2000629911207832",
                listener(TemplateAdListener.class)).loadAd(new NativeLoadParams());
        idle(0);
        // The requested size is in dp: each side is multiplied by the screen density and truncated
        // to int, so at density 2.0 this expects 600 by 400.
        ViewGroup.LayoutParams size = ((List<TemplateAdView>) args.get("onAdLoaded")[0]).get(0).getView().getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), size.width);
        assertEquals((int) (200 * density), size.height);
    }

    @Test
    public void nativeTemplateFailures() {
        // An empty placement id fails with 4001 once the looper runs and logs one error report. A
        // null size and null load params are accepted.
        GdtNativeTemplateAd ad = new GdtNativeTemplateAd(activity, null, "1101152570", "nk", "",
                listener(TemplateAdListener.class));
        ad.loadAd(null);
        idle(0);
        assertEquals(Arrays.asList("onAdFailed[4001 gdt,code:4001,msg:placement id is empty]"), calls);
        assertEquals(Arrays.asList("error nk gdt code=4001"), reports());

        calls.clear();
        // Destroying before queued work runs suppresses every callback of the pending load.
        GdtNativeTemplateAd late = new GdtNativeTemplateAd(activity, null, "1101152570", "nk", "2000629911207832",
                listener(TemplateAdListener.class));
        late.loadAd(null);
        late.destroy();
        idle(0);
        assertEquals(0, calls.size());
    }

    @Test
    public void rewardVideoLoadShowRewardComplete() {
        GdtRewardVideoAd ad = new GdtRewardVideoAd(activity, "6040295592058680", "rk", "1101152570",
                listener(RewardAdListener.class));
        ad.loadAd(new LoadParams());
        idle(0);
        // The shown video is added as the last child of the content view.
        ad.showAd(false);
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup video = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // A click on the video gives onAdClick with 0. By 15 seconds the reward and completion
        // have fired, and a click on child 1 then removes the video with no close callback.
        video.performClick();
        idle(15000);
        video.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onAdReady", "onAdExpose", "onAdClick[0]", "onReward[[]]", "onVideoComplete"), calls);
        assertEquals(Arrays.asList("loaded rk gdt", "expose rk gdt first=true", "click rk gdt type=1 extra= first=true"),
                reports());
        assertNull(video.getParent());
    }

    @Test
    public void rewardVideoShowChecksAndFailures() {
        GdtRewardVideoAd ad = new GdtRewardVideoAd(activity, "6040295592058680", "rk", "1101152570",
                listener(RewardAdListener.class));
        // The calls follow these steps in order. Showing before a load fails with 10007. A second
        // show before the first one's exposure fires fails with 10008. Showing after a completed
        // show finds no data (10007), and closing gives onAdClose with 0.
        ad.showAd(false);
        ad.loadAd(null);
        idle(0);
        ad.showAd(false);
        ad.showAd(false);
        idle(0);
        ad.showAd(false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        ad.loadAd(null);
        // After a reload, just under 30 minutes of waiting is enough for the video to expire
        // (10404). Once the ad is destroyed, show fails with 11001.
        idle(30 * 60 * 1000 - 999);
        ad.showAd(false);
        ad.destroy();
        ad.showAd(false);
        assertEquals(Arrays.asList("onAdFailed[10007, gdt,ad data is null]", "onAdReady",
                "onAdFailed[10008, gdt,ad had showd, please reload]", "onAdExpose",
                "onAdFailed[10007, gdt,ad data is null]", "onAdClose[0]", "onAdReady",
                "onAdFailed[10404, gdt,video has expired.]", "onAdFailed[11001, gdt,ad has destroyed.]"), calls);

        calls.clear();
        // An unknown placement id fails with 4002, and the message names that id.
        new GdtRewardVideoAd(activity, "reward", "rk", "1101152570", listener(RewardAdListener.class)).loadAd(null);
        idle(0);
        assertEquals(Arrays.asList("onAdFailed[4002, gdt, code:4002,msg:unknown placement id reward]"), calls);
    }

    @Test
    public void splashLaidOverActivityCountsDownAndDismisses() {
        // The splash joins the content view as soon as it is constructed, so its container is the
        // child at the old child count.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        GdtSplashAd ad = new GdtSplashAd(activity, "1101152570", "sk", "8863364436303842",
                new SplashAdParams(3000, "Jaltator", "A puzzle game", null), listener(SplashAdCallback.class));
        RelativeLayout splash = (RelativeLayout) content.getChildAt(before);
        // With a title and description and no own view, child 0 is a bottom bar of id 1 holding
        // them, and child 2 is the skip label.
        LinearLayout bottom = (LinearLayout) splash.getChildAt(0);
        assertEquals(1, bottom.getId());
        assertEquals("Jaltator", ((TextView) bottom.getChildAt(0)).getText().toString());
        assertEquals("A puzzle game", ((TextView) bottom.getChildAt(1)).getText().toString());
        TextView skip = (TextView) splash.getChildAt(2);
        // The skip label stays invisible until queued work runs. It then counts down by one each
        // second from 5, and the ad has dismissed by 5000 ms.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertNotNull(skip.getBackground());
        idle(0);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过 5", skip.getText().toString());
        idle(1000);
        assertEquals("跳过 4", skip.getText().toString());
        idle(4000);
        assertEquals(Arrays.asList("onAdPresent", "onAdDismissed"), calls);
        assertEquals(Arrays.asList("loaded sk gdt", "expose sk gdt first=true"), reports());
        // destroy removes the splash and restores the child count.
        ad.destroy();
        assertEquals(before, content.getChildCount());

        calls.clear();
        View own = new View(activity);
        // A supplied view takes the bottom bar's place as child 0, and clicking the skip label
        // dismisses the ad.
        new GdtSplashAd(activity, "1101152570", "sk", "8863364436303842", new SplashAdParams(3000, null, null, own),
                listener(SplashAdCallback.class));
        assertSame(own, ((ViewGroup) content.getChildAt(before)).getChildAt(0));
        idle(0);
        ((ViewGroup) content.getChildAt(before)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("onAdPresent", "onAdDismissed"), calls);
    }

    @Test
    public void splashFailureThenDismissUnlessDestroyed() {
        SplashAdParams params = new SplashAdParams(3000, "Jaltator", "A puzzle game", null);
        new GdtSplashAd(activity, "1101152570", "sk", "", params, listener(SplashAdCallback.class));
        // An empty placement id fails within 499 ms, and the dismiss follows at 500 ms.
        idle(499);
        assertEquals(Arrays.asList("onAdFailed[4001, gdt,code:4001 ,msg:placement id is empty]"), calls);
        idle(1);
        assertEquals("onAdDismissed", calls.get(1));

        calls.clear();
        GdtSplashAd ad = new GdtSplashAd(activity, "1101152570", "sk", "splash", params, listener(SplashAdCallback.class));
        // An unknown placement id destroyed 100 ms in reports only its 4002 failure, with no
        // dismiss in the following second.
        idle(100);
        ad.destroy();
        idle(1000);
        assertEquals(Arrays.asList("onAdFailed[4002, gdt,code:4002 ,msg:unknown placement id splash]"), calls);
    }
}
