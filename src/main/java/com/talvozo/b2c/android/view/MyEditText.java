/*
 * A quantity stepper built from an inflated layout with reduce, number and add controls. nums
 * holds the current value: the buttons change it by one within its limits and report through
 * OnAddReduceClickListener, taps on the number go to OnEditTextClickListener, and keyboard edits
 * are parsed back into nums by the text watcher. The settingText flag lets the watcher tell this
 * class's own setText calls apart from typing.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;

/**
 * 购买数量加减控件："-"、数量、"+"。
 * 数量最小为 1，最大为 setMaxNumber 设的值（小于 0 表示不限）；超过最大值时只回调 onNumberExceeded。
 * 点击数量打开调用方的输入（OnEditTextClickListener）；用键盘输入的数量通过 onNumberChanged 回调。
 * setNums 只改显示，不回调。回调里的 tag 是本控件的 getTag()。
 */
public class MyEditText extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText numEdit;
    private int nums = 1;
    /**
     * Any negative value means no upper limit.
     */
    private int maxNumber = -1;
    private boolean settingText = false;
    private OnAddReduceClickListener addReduceClickListener;
    private OnEditTextClickListener editTextClickListener;

    public interface OnAddReduceClickListener {
        void onNumberAdded(View view, int oldNum, int newNum, Object tag);

        void onNumberReduced(View view, int oldNum, int newNum, Object tag);

        void onNumberExceeded(View view, int maxNumber);

        void onNumberChanged(int nums, int maxNumber, Object tag);
    }

    public interface OnEditTextClickListener {
        void onEditTextClicked(EditText editText, MyEditText myEditText);
    }

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.my_edit_text, this, true);
        numEdit = (EditText) findViewById(R.id.my_edit_text_num);
        findViewById(R.id.my_edit_text_add).setOnClickListener(this);
        findViewById(R.id.my_edit_text_reduce).setOnClickListener(this);
        numEdit.setOnClickListener(this);
        numEdit.addTextChangedListener(this);
        // Shows the initial 1 without firing onNumberChanged.
        showNums();
    }

    public void setNums(int nums) {
        this.nums = nums;
        showNums();
    }

    public int getNums() {
        return nums;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setOnAddReduceClickListener(OnAddReduceClickListener listener) {
        this.addReduceClickListener = listener;
    }

    public void setOnEditTextClickListener(OnEditTextClickListener listener) {
        this.editTextClickListener = listener;
    }

    private void showNums() {
        // Raised around setText so that afterTextChanged, which runs inside that call, skips the
        // change.
        settingText = true;
        numEdit.setText(String.valueOf(nums));
        settingText = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_edit_text_add) {
            // With maxNumber 5 and nums 5, the step to 6 exceeds it, so only onNumberExceeded
            // fires and nums stays at 5.
            if (maxNumber >= 0 && nums + 1 > maxNumber) {
                if (addReduceClickListener != null) {
                    addReduceClickListener.onNumberExceeded(this, maxNumber);
                }
                return;
            }
            int old = nums;
            // setNums writes the field while the guard is up, so a button press does not also fire
            // onNumberChanged.
            setNums(nums + 1);
            if (addReduceClickListener != null) {
                addReduceClickListener.onNumberAdded(this, old, nums, getTag());
            }
        } else if (id == R.id.my_edit_text_reduce) {
            // At 1 the press is ignored, with no callback.
            if (nums <= 1) {
                return;
            }
            int old = nums;
            setNums(nums - 1);
            if (addReduceClickListener != null) {
                addReduceClickListener.onNumberReduced(this, old, nums, getTag());
            }
        } else if (id == R.id.my_edit_text_num) {
            if (editTextClickListener != null) {
                // Hands over both the inner EditText and this control so the caller can run its
                // own input.
                editTextClickListener.onEditTextClicked(numEdit, this);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (settingText) {
            return;
        }
        try {
            // The typed value is stored as is, with no check against 1 or maxNumber; maxNumber is
            // passed on to the listener instead.
            nums = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text keeps the previous nums and sends no callback.
            return;
        }
        if (addReduceClickListener != null) {
            addReduceClickListener.onNumberChanged(nums, maxNumber, getTag());
        }
    }
}
