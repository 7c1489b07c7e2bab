/*
 * Shows the signed-in user's name and ID number, and offers rows that open account screens or log
 * out. When the view is created, it reads the cached user info from CoreApplication, binds the
 * text views, and posts the user id to the id-info endpoint. A successful response fills the name
 * and ID fields. Each clickable row either opens another activity or calls AppManager.sendLogout.
 */
package com.nortevel.zzq.contract;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.nortevel.zzq.R;
import com.nortevel.zzq.activity.AccountCancelActivity;
import com.nortevel.zzq.activity.ContactActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.ModifyPossWordActivity;
import com.nortevel.zzq.activity.SupplierAgreementInfoActivity;
import com.nortevel.zzq.activity.SupplierInfoActivity;
import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.IdInfoBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener{

    private TextView nameText;
    private TextView idNoText;
    private TextView supplierInfoText;
    private TextView logoutText;
    private TextView agreementText;
    private TextView contactText;
    private TextView cancelAccountText;
    private TextView passwordText;


    /**
     * userInfo is read again from CoreApplication on every onViewCreated. idInfo holds the last
     * successful id-info response and stays null until one arrives.
     */
    private UserBaseInfoBean userInfo;
    private IdInfoBean idInfo;
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MainActivity  mainActivity=(MainActivity) context;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_account_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before initViews, because initViews ends by calling loadIdInfo, which
        // reads userInfo.user_id.
        userInfo=CoreApplication.getInstance().getUserBaseInfo();
        initViews(view);
    }

    /**
     * nameText and idNoText are display-only. The other six views get this fragment as their click
     * listener before the request in loadIdInfo is sent.
     */
    private void initViews(View view) {
        nameText=view.findViewById(R.id.name_text);
        idNoText=view.findViewById(R.id.id_no_text);
        supplierInfoText=view.findViewById(R.id.supplier_info_text);

        agreementText=view.findViewById(R.id.agreement_info_text);
        contactText=view.findViewById(R.id.contact_info_text);
        cancelAccountText=view.findViewById(R.id.account_cancel_text);
        passwordText=view.findViewById(R.id.password_info_text);

        logoutText=view.findViewById(R.id.logout_text);


        supplierInfoText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        cancelAccountText.setOnClickListener(this);


        loadIdInfo();

    }

    private void loadIdInfo() {
        // If user_id is null or empty, no request is made. A toast asks the user to log in again,
        // and sendLogout is called with the top activity and flag 1, the same call the logout row
        // makes.
        if(TextUtils.isEmpty(userInfo.user_id)){
            ToastUtil.showToast("获取身份信息失效，请重新重新登陆");
            AppManager.sendLogout(AppManager.getTopActivity(),1);
            return;
        }
        // The form map carries a single entry, "user_id", and the response is parsed into
        // IdInfoBean.
        Map<String, Object> map=new HashMap<>();
        map.put("user_id",userInfo.user_id);
        HttpUtil.postMap("user/get/id_info", map, new BeanCallback<IdInfoBean>(IdInfoBean.class) {
            // onError and onFinish both only hide the host activity's loading indicator.
            @Override
            public void onError() {
                hideActivityLoading();
            }

            @Override
            public void onFinish() {
                hideActivityLoading();
            }

            @Override
            public void onSuccess(IdInfoBean bean) {
                idInfo=bean;
                // A null bean leaves both fields showing their layout text.
                if (idInfo!=null){
                    nameText.setText(idInfo.name);
                    idNoText.setText(idInfo.id_no);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields. A click on any other view does
        // nothing.
        if (v==supplierInfoText){
            openActivity(SupplierInfoActivity.class);
        }else if (v==logoutText){
            AppManager.sendLogout(AppManager.getTopActivity(),1);
        }else if (v==passwordText){
            openActivity(ModifyPossWordActivity.class);
        }else if (v==agreementText){
            openActivity(SupplierAgreementInfoActivity.class);
        }else if (v==contactText){
            openActivity(ContactActivity.class);
        }else if (v==cancelAccountText){
            openActivity(AccountCancelActivity.class);
        }
    }
}
