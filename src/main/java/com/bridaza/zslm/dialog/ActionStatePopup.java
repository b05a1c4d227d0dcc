/*
 * Full-screen, focusable popup that shows a name, a message and a picture, and runs a callback
 * when its back area is tapped. The constructor inflates the layout and binds the views, so
 * setContent can be called at any point after construction, before or after the popup is shown.
 */
package com.bridaza.zslm.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridaza.zslm.R;

public class ActionStatePopup extends PopupWindow {
    private TextView nameView;
    private TextView msgView;
    private ImageView picView;
    private LinearLayout backView;

    private View view;
    private ActionListener listener;
    private Activity context;


    public ActionStatePopup(Activity context, ActionListener listener){
        this.context=context;
        this.listener=listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_action_state, null);
        initView();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    public void setContent(String name,String msg,int pic){
        nameView.setText(name);
        msgView.setText(msg);
        // pic is a drawable resource id, looked up through the Activity given to the constructor.
        picView.setImageDrawable(context.getResources().getDrawable(pic));
    }

    private void initView(){
        nameView=(TextView)view.findViewById(R.id.action_state_name);
        msgView=(TextView)view.findViewById(R.id.action_state_msg);
        picView=(ImageView)view.findViewById(R.id.action_state_pic);
        backView=(LinearLayout)view.findViewById(R.id.action_state_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before doAction runs, so the callback finds it already
                // dismissed.
                dismiss();
                listener.doAction();
            }
        });
    }

    /**
     * Implemented by the caller to react once the user taps the back area.
     */
    public interface ActionListener{
        void doAction();
    }
}
