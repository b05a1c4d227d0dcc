/*
 * Dialog for typing a whole-number amount. Confirm passes the typed text to a MoneyListener and
 * closes the dialog; cancel just closes it. Views are looked up in onCreate, so the fields exist
 * only once the dialog is shown. The keyboard is hidden through the constructor's context before
 * each dismiss.
 */
package com.bridaza.zslm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.tools.CommonUtil;

public class InputMoneyDialog extends Dialog {
    private EditText imputMoney;

    private MoneyListener listener;
    private Context context;



    public InputMoneyDialog(Context context, int theme, MoneyListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_input_money);
        initView();
    }

    private void initView(){
        imputMoney=(EditText)findViewById(R.id.input_money_edit);
        // Asks for the plain number keyboard, with no sign or decimal point.
        imputMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
        imputMoney.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String text=s.toString();
                // A lone "0" is cleared at once, so a typed amount cannot start with 0: typing 0
                // and then 5 leaves "5".
                if (s.toString().length()==1&&text.equalsIgnoreCase("0")){
                    s.clear();
                }

            }
        });
        TextView cancel=(TextView)findViewById(R.id.input_money_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(imputMoney);
                dismiss();
            }
        });
        TextView confirm=(TextView)findViewById(R.id.input_money_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp=imputMoney.getText().toString();
                if (!TextUtils.isEmpty(temp)){
                    // Read as a double, as the pay screen reads the amount, so a long digit string
                    // such as "3000000000" is taken too.
                    double value=Double.parseDouble(temp);
                    // Catches text that still parses to zero, such as "00" entered in one step,
                    // since the watcher only clears a single "0".
                    if (value==0){
                        CommonUtil.showToast(getContext(), "请输入一个大于0的金额");
                        imputMoney.setText("");
                    }else{
                        // The raw text is handed on rather than the parsed double, so "050" stays
                        // "050".
                        listener.payMoney(temp);
                        // The keyboard is hidden while the field is still attached, before
                        // dismiss.
                        hideSoft(imputMoney);
                        dismiss();
                    }
                }else{
                    CommonUtil.showToast(getContext(), "请输入一个金额");
                }
            }
        });
    }



    /**
     * 隐藏输入法
     */
    public void hideSoft(EditText edittext) {

        // A null field is ignored. Otherwise the keyboard for that field's window is closed, with
        // no flags.
        if(edittext != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }

    }

    /**
     * Receives the confirmed amount exactly as typed, already checked to be non-empty and
     * non-zero.
     */
    public interface MoneyListener{
        void payMoney(String money);
    }
}
