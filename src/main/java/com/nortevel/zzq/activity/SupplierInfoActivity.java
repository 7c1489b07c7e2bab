/*
 * Displays the logged-in supplier's profile. onCreate takes the cached user info, falling back to
 * an empty bean, and initViews looks up the eight text fields before requesting "supplier/info"
 * for the user's supplier id. The progress dialog is shown for the length of the request, and a
 * non-null result is copied field by field into the views.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.SupplierInfoBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class SupplierInfoActivity extends BaseActivity {
    private UserBaseInfoBean userInfo;
    private TextView nameView;
    private TextView idNoView;
    private TextView phoneView;
    private TextView addressView;
    private TextView bankView;
    private TextView bankCardNoView;
    private TextView supplierNoView;
    private TextView companyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplierinfo);

        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        // Keeps supplier_id readable when no user info is cached; the request then sends that
        // empty bean's supplier_id.
        if (userInfo == null) {
            userInfo = new UserBaseInfoBean();
        }

        initHeadBar();
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initHeadBar() {
        getHeadBar().setTitleText("供货商信息");
        getHeadBar().setLeftText("返回");
        getHeadBar().setLeftVisible(true);
    }

    private void initViews() {
        nameView = findViewById(R.id.name);
        idNoView = findViewById(R.id.id);
        phoneView = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        bankView = findViewById(R.id.bank);
        bankCardNoView = findViewById(R.id.bank_card_no);
        supplierNoView = findViewById(R.id.supplier_no);
        companyView = findViewById(R.id.company);

        // Runs after every view is found, because fillInfo writes to all of them from the
        // callback.
        loadSupplierInfo();
    }

    private void loadSupplierInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", userInfo.supplier_id);

        HttpUtil.postJson("supplier/info", params, new BeanCallback<SupplierInfoBean>(SupplierInfoBean.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(SupplierInfoBean result) {
                // A null result leaves the views as the layout defines them.
                if (result != null) {
                    fillInfo(result);
                }
            }
        });
    }

    /**
     * Copies each field to its matching view one to one; a null field is passed straight to
     * setText.
     */
    private void fillInfo(SupplierInfoBean bean) {
        nameView.setText(bean.name);
        idNoView.setText(bean.id_no);
        phoneView.setText(bean.phone);
        addressView.setText(bean.address);
        bankView.setText(bean.bank);
        bankCardNoView.setText(bean.bank_card_no);
        supplierNoView.setText(bean.supplier_no);
        companyView.setText(bean.company);
    }
}
