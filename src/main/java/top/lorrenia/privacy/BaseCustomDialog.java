/*
 * Subclass hooks run in a fixed order. initLayout and initView are called from this constructor,
 * before the subclass's own field initialisers run, so they must not depend on those fields.
 * setWidth, setHeight and setCanClose are queried each time onCreate runs.
 */
package top.lorrenia.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.ScreenUtils;

import top.lorrenia.model_privacy.R;

/**
 * 弹窗基类：构造时加载布局并绑定视图，onCreate 时按子类给出的尺寸设置窗口。
 */
public abstract class BaseCustomDialog extends Dialog {

    protected Activity mActivity;

    public BaseCustomDialog(Context context) {
        super(context, R.style.dialog_custom);
        if (context instanceof Activity) {
            // mActivity stays null when the dialog is built from a non-Activity context.
            mActivity = (Activity) context;
        }
        View view = LayoutInflater.from(context).inflate(initLayout(), null);
        setContentView(view);
        initView(view);
    }

    public abstract int initLayout();

    protected abstract void initView(View view);

    public abstract int setWidth(int screenWidth);

    public abstract int setHeight();

    public abstract boolean setCanClose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(setWidth(ScreenUtils.getScreenWidth()), setHeight());
        }
        setCancelable(setCanClose());
        // setCanClose decides both back-button cancel and outside-touch cancel.
        setCanceledOnTouchOutside(setCanClose());
    }
}
