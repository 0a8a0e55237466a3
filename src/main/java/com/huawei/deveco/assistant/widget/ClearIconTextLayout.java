/*
 * Wraps an EditText and a clear-icon area inflated from one layout, and applies the XML hint and
 * maxLength attributes to the inner field. The icon is visible only while the field is focused and
 * non-empty. Both the focus listener and ClearTextWatcher enforce this rule, each on its own
 * event. Clicking the icon empties the field, and the watcher then hides the icon. The public
 * accessors pass straight through to the inner EditText.
 */
package com.huawei.deveco.assistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import lib.app.core.base.listener.OnClearTextChangedListener;
import app.support.LogUtil;

import com.huawei.deveco.assistant.R;

/**
 * 带清除按钮的文本控件
 */
public class ClearIconTextLayout extends LinearLayout implements View.OnClickListener {
    public EditText editText;

    public RelativeLayout clearIconLayout;

    // 文本变化监听器
    public OnClearTextChangedListener changeListener;

    public ClearIconTextLayout(Context context) {
        this(context, null);
    }

    public ClearIconTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClearIconTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Context themedContext = super.getContext();

        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which lets the findViewById calls below find them.
        inflate(themedContext, R.layout.edittext_icon_layout, this);

        // 获取文本控件
        editText = findViewById(R.id.edittext_edit);

        // 获取清除按钮布局
        clearIconLayout = findViewById(R.id.rl_icon);

        // When attrs is null (the one-argument constructor), the lookups below give their
        // defaults: a null hint and a maxLength of -1.
        TypedArray typedArray = themedContext.obtainStyledAttributes(attrs, R.styleable.ClearIconTextLayout, defStyleAttr, 0);

        // Hint
        String hintStr = typedArray.getString(R.styleable.ClearIconTextLayout_android_hint);

        // 最大输入的字符长度
        int maxLength = typedArray.getInt(R.styleable.ClearIconTextLayout_android_maxLength, -1);

        editText.setHint(hintStr);
        // -1 means the attribute was absent, so no filter is set. When present, setFilters
        // replaces any filters the layout already gave the field.
        if (maxLength != -1) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }

        editText.addTextChangedListener(new ClearTextWatcher());
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            // Losing focus hides the icon even when text remains. Gaining focus shows it only if
            // there is text.
            if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                clearIconLayout.setVisibility(View.VISIBLE);
            } else {
                clearIconLayout.setVisibility(View.INVISIBLE);
            }
        });
        // 清除的按钮点击事件
        clearIconLayout.setOnClickListener(this);
        // 刚进入的时候是不可见的
        clearIconLayout.setVisibility(View.INVISIBLE);

        // The TypedArray is recycled only after both values are read, and it must not be used
        // after this.
        typedArray.recycle();
    }

    /**
     * 获取editText的编辑框
     *
     * @return editText的编辑框
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置editText的文本
     *
     * @param text 需要设置的文本
     */
    public void setText(CharSequence text) {
        // Setting text through the EditText runs ClearTextWatcher, so the icon's visibility
        // updates too.
        editText.setText(text);
    }

    /**
     * 获取editText中的文本信息
     *
     * @return editText中的文本信息
     */
    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * 设置editText中的文本类型
     *
     * @param type editText中的文本类型
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * 点击清除按钮后的功能响应
     *
     * @param view 当前界面的view
     */
    @Override
    public void onClick(View view) {
        LogUtil.logInfo("ClearHwIconTextLayout", "view:" + view);
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_icon:
                // Emptying the text triggers afterTextChanged, which hides the icon, so no
                // visibility call is needed here.
                this.editText.setText("");
                break;
        }
    }

    /**
     * 点击清除按钮，事件处理类
     */
    public class ClearTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text always hides the icon. Non-empty text shows it only when focused, so a
            // setText made while unfocused leaves the icon hidden.
            if (TextUtils.isEmpty(editable.toString())) {
                clearIconLayout.setVisibility(View.INVISIBLE);
            } else {
                if (editText.isFocused()) {
                    clearIconLayout.setVisibility(View.VISIBLE);
                }
            }
            if (changeListener != null) {
            }
        }
    }

    /**
     * 文本框文本变化监听器
     *
     * @param listener 监听器接口
     */
    public void setClearIconTextChangedInter(OnClearTextChangedListener listener) {
    }
}
