/*
 * Shows a two-button confirmation dialog that uses the SDK's "dialog" style and a layout looked up
 * by name, and fills in the message and button labels given to the constructor. Both buttons
 * report to one ButtonClickListener, which receives the clicked view and must tell the buttons
 * apart by id. The dialog never dismisses itself on a click, so the listener has to.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义对话框工具类
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    //按钮点击监听器
    public interface ButtonClickListener{
        void onButtonClick(View view);
    }
    //上下文对象
    private Context context;
    //消息文本
    private TextView messageText;
    //取消按钮
    private Button cancelButton;
    //确定按钮
    private Button sureButton;
    //按钮监听器
    private ButtonClickListener clickListener;
    //提示文本
    private String message;
    //取消文本
    private String cancelText;
    //确定文本
    private String sureText;

    /**
     * Only stores the texts, because the views do not exist until onCreate, which applies them.
     */
    public ConfirmDialog(Context context, String msg,String sureText,String cancelText, ButtonClickListener listener) {
        super(context, ResourceUtil.getStyleId("dialog"));
        this.context = context; //初始化上下文
        this.clickListener = listener;//初始化按钮监听器
        this.message = msg;//初始化提示信息
        this.cancelText = cancelText;//初始化取消文本
        this.sureText = sureText;//初始化确定文本
    }

    /**
     * The listener is called for every click with no null check, so it must be given.
     */
    @Override
    public void onClick(View view) {
        //通知点击事件
        clickListener.onButtonClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by name after the layout is set. Any text that fails
        // CommonUtil.isNotEmpty keeps the layout's own label.
        setContentView(ResourceUtil.getLayoutId("pelvobex_view_dialog_show"));
        //初始化界面控件
        messageText = (TextView) findViewById(ResourceUtil.getViewId("pelvobex_dialog_text"));
        cancelButton = (Button) findViewById(ResourceUtil.getViewId("pelvobex_dialog_btn_cannel"));
        sureButton = (Button) findViewById(ResourceUtil.getViewId("pelvobex_dialog_btn_sure"));
        //设置消息文本内容
        if(CommonUtil.isNotEmpty(message)) {
            messageText.setText(message);
        }
        if(CommonUtil.isNotEmpty(sureText)){
            sureButton.setText(sureText);
        }
        if(CommonUtil.isNotEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        //初始化事件监听器
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }
}
