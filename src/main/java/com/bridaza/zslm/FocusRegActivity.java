/*
 * Form for signing up for, or following, one activity. Type 2 selects the sign-up wording, and any
 * other type selects the follow wording. Name and phone are prefilled from the user info, checked
 * locally and then posted together with the activity id and type. The result is shown in a popup
 * whose action closes the screen.
 */
package com.bridaza.zslm;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseActivity;
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.dialog.ActionStatePopup;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.net.VolleyPostListner;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class FocusRegActivity extends BaseActivity {
    private LinearLayout focusreg_ll;
    private ImageView imgView;
    private TextView titleView;
    private Button actionBtn;
    private AppApplication app;
    private Context context;
    private EditText nameView;
    private EditText phoneView;
    private ActionStatePopup dialog;
    private ActivityEntity entity;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_reg_page);
        Bundle bundle = getIntent().getExtras();
        // The entity is dereferenced throughout initView and sendRequest, so the extra must be
        // present.
        entity = bundle.getParcelable("entity");
        // getInt gives 0 when the extra is missing, which selects the follow wording.
        type = bundle.getInt("type");
        app = AppApplication.getInstance();
        context = getApplicationContext();
        initView();
    }

    private void initView() {
        focusreg_ll = (LinearLayout) findViewById(R.id.focus_reg_ll);
        View btnBack = findViewById(R.id.focus_reg_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Its text is set further down, depending on type.
        TextView barTitle = (TextView) findViewById(R.id.focus_reg_name);


        imgView = (ImageView) findViewById(R.id.focus_reg_img);
        ImageLoader.getInstance().displayImage(entity.getSmall_pic(), imgView, app.getDisplayImageOption());
        titleView = (TextView) findViewById(R.id.focus_reg_title);
        titleView.setText(entity.getTitle());

        nameView = (EditText) findViewById(R.id.focus_reg_person);
        phoneView = (EditText) findViewById(R.id.focus_reg_phone);

        // Prefilled text gets the cursor placed at its end so the user can keep typing.
        if (!CommonUtil.isEmpty(app.getUserInfo().getName())) {
            nameView.setText(app.getUserInfo().getName());
            Editable etext = nameView.getText();
            Selection.setSelection(etext, etext.length());
        }
        if (!CommonUtil.isEmpty(app.getUserInfo().getPhone())) {
            phoneView.setText(app.getUserInfo().getPhone());
            Editable etext = phoneView.getText();
            Selection.setSelection(etext, etext.length());
        }
        // This label is changed only for sign-up; the follow case keeps the layout text.
        TextView actor = (TextView) findViewById(R.id.focus_actor_info);

        actionBtn = (Button) findViewById(R.id.focus_reg_action);

        if (type == 2) {
            actionBtn.setText("确认报名");
            barTitle.setText("活动报名");
            actor.setText("报名信息");
        } else {
            actionBtn.setText("确认关注");
            barTitle.setText("活动关注");
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String phone = phoneView.getText().toString().trim();
                if (CommonUtil.isEmpty(name)) {
                    CommonUtil.showToast(context, "姓名不能为空");
                } else if (CommonUtil.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    CommonUtil.showToast(context, "手机号码不能为空");
                } else {
                    sendRequest(name, phone);
                    // The keyboard is hidden after the request is queued, not after it completes.
                    hideSoft(phoneView);
                }
            }
        });
    }

    private void showStateDialog(String name, String msg, int pic) {
        if (dialog == null) {
            dialog = new ActionStatePopup(this, new ActionStatePopup.ActionListener() {
                @Override
                public void doAction() {
                    finish();
                }
            });
            dialog.setOutsideTouchable(false);
        }
        // Unlike the payment screen, a popup that is already showing keeps its first message and
        // later calls are ignored.
        if (!dialog.isShowing()) {
            dialog.setContent(name, msg, pic);
            dialog.showAtLocation(focusreg_ll, Gravity.CENTER, 0, 0);
        }
    }

    private void sendRequest(String name, String phone) {
        String path = ConstServer.BASEURL + ConstServer.ACTIVITY_ACTION;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", app.getAccess_token());
        // Concatenation turns the id into its decimal string.
        params.put("id", entity.getId() + "");
        params.put("name", name);
        params.put("phone", phone);
        params.put("type", type + "");
        JsonObjectRequest.requestPost(getApplicationContext(), params, path, 0, new VolleyPostListner() {
            @Override
            public void volleyPostSuccess(int tag, JSONObject response) {
                try {
                    int errcode = response.optInt("errcode");
                    if (errcode == 0) {
                        if (type == 2) {
                            showStateDialog("报名成功", "感谢你的参加", R.drawable.ic_success);
                        } else {
                            showStateDialog("关注成功", "感谢你的参加", R.drawable.ic_success);
                        }
                    } else {
                        String msg = app.getErrorMsg(errcode);
                        if (type == 2) {
                            showStateDialog("报名失败", "失败原因：" + msg, R.drawable.ic_delete);
                        } else {
                            showStateDialog("关注失败", "失败原因：" + msg, R.drawable.ic_delete);
                        }
                    }
                } catch (Exception e) {
                    dealVolleyFailRequest(response);
                }
            }

            @Override
            public void volleyPostError(int tag, VolleyError error) {
                // Network errors use the same type-dependent titles as server errors.
                if (type == 2) {
                    showStateDialog("报名失败", "失败原因：网络连接不成功", R.drawable.ic_delete);
                } else {
                    showStateDialog("关注失败", "失败原因：网络连接不成功", R.drawable.ic_delete);
                }
            }
        }, null, "FocusRegActivity");
    }
}
