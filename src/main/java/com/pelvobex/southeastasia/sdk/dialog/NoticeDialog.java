/*
 * Shows a single-button notice through DialogManager and reports the button press to a listener
 * supplied by the caller. Callers reach one shared object through getInstance and call show. show
 * throttles repeat calls, inflates the layout with this object as the button's click handler, and
 * keeps the DialogView so onClick can dismiss it before calling onConfirm.
 */
package com.pelvobex.southeastasia.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

/**
 * @file NoticeDialog.java
 * @brief Notice popup window implementation (currently only OK button)
 */
public class NoticeDialog implements View.OnClickListener {
    private ClickListener listener;

    public static NoticeDialog instance;

    private long lastShowTime;

    /**
     * Throttle window for show: with lastShowTime 5000, a call at 5800 (gap 800) is ignored, and a
     * call at 6001 (gap 1001) shows the dialog.
     */
    private long minInterval = 1000;
    private DialogView contentView;

    private View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtil.getLayoutId("layout_notice_dialog"), null);

        TextView mTvBtnSure = (TextView) view.findViewById(ResourceUtil.getViewId("tv_notice_btnsure"));
        mTvBtnSure.setOnClickListener(this);
        return view;
    }

    public static NoticeDialog getInstance() {
        if(instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    private void hideDialog() {
        DialogManager.getInstance().dismiss(contentView);
    }
    
    public void show(Context context, ClickListener listener) {
        long nowDate = CommonUtil.currentTimeMillis();
        // A throttled call changes nothing, so the listener from the earlier call stays in place.
        if (nowDate - lastShowTime > minInterval) {
            lastShowTime = nowDate;
            contentView = new DialogView(context);
            DialogManager.getInstance().show(createView(context), contentView);
            this.listener = listener;
        }
    }

    public interface ClickListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId("tv_notice_btnsure")) {
            hideDialog();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
