/*
 * An abstract quantity dialog. The host subclasses it for onNumberConfirmed and sets the start
 * number and an optional maximum. Every button reads the field through getNumber, so typed text is
 * normalised to at least 1 before use. OK dismisses first and then reports, so the dialog is
 * already closed when the callback runs.
 */
package com.talvozo.b2c.android.view.product;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

/**
 * 输入购买数量的对话框。"-" 最少减到 1，"+" 不超过 setMaxNumber 的值（小于 0 表示不限）；
 * 直接输入的数量原样交给 onNumberConfirmed，由调用方检查上限，空或小于 1 时按 1。
 */
public abstract class EditProductNumberDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    private TextView titleView;
    private EditText numberEdit;
    private View reduceButton;
    private View addButton;
    /**
     * -1 means there is no limit until setMaxNumber is called, and only the plus button checks it.
     */
    private int maxNumber = -1;

    public EditProductNumberDialog(Context context) {
        super(context, R.style.confirm_dialog);
        this.context = context;
        setContentView(R.layout.edit_product_number_dialog);
        titleView = (TextView) findViewById(R.id.edit_number_title);
        numberEdit = (EditText) findViewById(R.id.edit_number_input);
        reduceButton = findViewById(R.id.edit_number_reduce);
        addButton = findViewById(R.id.edit_number_add);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        findViewById(R.id.edit_number_cancel).setOnClickListener(this);
        findViewById(R.id.edit_number_ok).setOnClickListener(this);
        // The width is four fifths of the screen, so a screen 1080px wide gives a dialog 864px
        // wide.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract void onNumberConfirmed(int number);

    public void setNumber(int number) {
        numberEdit.setText(String.valueOf(number));
        // Puts the cursor after the last digit so that typing continues from the end.
        numberEdit.setSelection(numberEdit.length());
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    private int getNumber() {
        try {
            // Blank, non-numeric or overflowing text throws and gives 1. Zero and negatives are
            // raised to 1, so "-3" reads as 1.
            return Math.max(1, Integer.parseInt(numberEdit.getText().toString().trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_number_reduce) {
            setNumber(Math.max(1, getNumber() - 1));
        } else if (id == R.id.edit_number_add) {
            int number = getNumber() + 1;
            // At the limit the tap does nothing: with a max of 5 and a current value of 5, the
            // result 6 is rejected. Typed values above the limit are left as they are.
            if (maxNumber < 0 || number <= maxNumber) {
                setNumber(number);
            }
        } else if (id == R.id.edit_number_ok) {
            int number = getNumber();
            dismiss();
            onNumberConfirmed(number);
        } else if (id == R.id.edit_number_cancel) {
            dismiss();
        }
    }
}
