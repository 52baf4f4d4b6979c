/**
 * Stand-in for Tencent GDT's NativeExpressAD (the ad network is not available here): loadAD checks
 * the placement id and answers on the main thread, as the network would, with onNoAD or with that
 * many plain express views (NativeExpressADView).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private static final String TAG = "GDT";

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private BrowserType browserType;
    private DownAPPConfirmPolicy confirmPolicy;

    /**
     * The appId argument is ignored in this stub, while GDT's SDK uses it to identify the app in
     * its ad requests.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The browser type is only logged in this stub; in GDT it decides where a clicked ad's landing
     * page opens.
     */
    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.confirmPolicy = policy;
    }

    public void loadAD(final int count) {
        Log.d(TAG, "express loadAD " + posId + " x" + count + " browser=" + browserType + " confirm=" + confirmPolicy);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADView(context, size, posId, listener));
            }
            listener.onADLoaded(list);
        });
    }
}
