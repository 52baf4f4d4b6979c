/**
 * Stand-in for Tencent GDT's NativeExpressADView (the ad network is not available here): render()
 * fills it with a plain text ad and a close mark; once rendered and in a window it is exposed; a
 * tap on it is a click, a tap on the mark a close. A destroyed view fails to render.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final String posId;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(
                size.width == ADSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size.width * density),
                size.height == ADSize.AUTO_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (size.height * density)));
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            setBackgroundColor(Color.LTGRAY);
            TextView text = new TextView(getContext());
            text.setText("GDT ad " + posId);
            text.setPadding(24, 24, 24, 24);
            addView(text);
            TextView close = new TextView(getContext());
            close.setText("\u00d7");
            close.setOnClickListener(v -> listener.onADClosed(this));
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(v -> listener.onADClicked(this));
            rendered = true;
            listener.onRenderSuccess(this);
            expose();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (rendered && !exposed && !destroyed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
