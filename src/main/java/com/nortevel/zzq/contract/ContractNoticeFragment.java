/*
 * Hosts two tabbed order lists with a shared search box, and shows a blocking dialog when the
 * server reports a pending platform contract or agreement renewal. onViewCreated wires the search
 * box, the clear icon and the tab group, then inflates the dialog's view once. Checking the second
 * tab at the end of setup creates and shows its list. Searching or clearing calls loadOrders(1) on
 * whichever list is current. On every onResume, and whenever the fragment is unhidden, the
 * extension status is fetched. An empty answer dismisses the dialog; a real one fills the dialog's
 * text, points the sign button at the matching activity and shows it.
 */
package com.nortevel.zzq.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.gyf.immersionbar.ImmersionBar;
import com.nortevel.zzq.R;
import com.nortevel.zzq.activity.ExtensionActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.PlatFormDetailActivity;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.ContractExtensionBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.KeyboardUtil;

import java.util.HashMap;
import java.util.Map;

public class ContractNoticeFragment extends BaseFragment{
    /**
     * dialogView and the views found in it are inflated once in initDialogViews. Every dialog show
     * reuses them.
     */
    private View dialogView;

    private TextView titleText;
    private TextView contentText;
    public AppCompatEditText searchInput;
    private AppCompatEditText codeInput;
    private AppCompatButton cancelButton;
    private AppCompatButton signButton;
    private View bottomBar;

    private AppCompatRadioButton defaultTab;
    private RadioGroup tabGroup;
    private ImageView clearIcon;


    /**
     * Each child list is created only the first time its tab is selected. currentFragment names
     * the visible list and is null until the tab listener first runs.
     */
    private OrderListFragment firstFragment;
    private OrderListFragment secondFragment;
    private OrderListFragment currentFragment;

    private MainActivity mainActivity;

    /**
     * The dialog is created on the first showExtensionDialog call and kept for reuse.
     * loadExtensionStatus dismisses it when nothing is pending.
     */
    private AlertDialog dialog;
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is always MainActivity; any other host throws ClassCastException here.
        // mainActivity is later used to hide the keyboard, inflate the dialog view and read the
        // display width.
        this.mainActivity=(MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchViews(view);
        initDialogViews(view);
    }

    /**
     * 初始化搜索框和两个列表页签,默认选中第二个页签
     */
    private void initSearchViews(View view) {
        tabGroup =  view.findViewById(R.id.radioGroup);
        AppCompatRadioButton mRbfirst=  view.findViewById(R.id.rb_first);
        defaultTab=  view.findViewById(R.id.rb_second);
        clearIcon=  view.findViewById(R.id.searchClearIcon);
        searchInput= view.findViewById(R.id.searchInput);
        // Setting the search IME action makes the keyboard's action key deliver IME_ACTION_SEARCH
        // to the listener below.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed by returning true; other actions return false
                // and get default handling. Before any tab is selected, currentFragment and both
                // lists are null, so both equality checks pass but the null checks skip both
                // calls.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideKeyboard(searchInput, mainActivity);
                    if (currentFragment==firstFragment){
                        if (firstFragment!=null){
                            firstFragment.loadOrders(1);
                        }
                    }
                    if (currentFragment==secondFragment){
                        if (secondFragment!=null){
                            secondFragment.loadOrders(1);
                        }
                    }

                    return true;
                }

                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the trimmed text, so input made only of spaces keeps the
                // clear icon hidden.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())){
                    clearIcon.setVisibility(View.GONE);
                }else {
                    clearIcon.setVisibility(View.VISIBLE);
                }

            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") synchronously triggers afterTextChanged, which hides the icon before
                // the keyboard is closed and the current list reloads.
                searchInput.setText("");
                KeyboardUtil.hideKeyboard(searchInput, mainActivity);
                if (currentFragment==firstFragment){
                    if (firstFragment!=null){
                        firstFragment.loadOrders(1);
                    }
                }
                if (currentFragment==secondFragment){
                    if (secondFragment!=null){
                        secondFragment.loadOrders(1);
                    }
                }
            }
        });

        // Selecting a tab creates its list if needed, with "type" 1 or 2, shows it and hides the
        // other. currentFragment is updated last, so the search handlers always target the visible
        // list.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_first) {

                /**
                 *
                 *  检查 firstFragment 是否为 null。
                 * 如果为 null，创建一个新的 OrderListFragment 实例，并设置其参数（如 type 为 1）。
                 * 调用 addChildFragment 方法，将 firstFragment 添加到容器中，并指定容器 ID 为 flContainer。
                 *
                 */
                if (firstFragment == null) {
                    firstFragment = new OrderListFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    firstFragment.setArguments(args);
                    // 使用 BaseFragment 提供的子 Fragment 管理工具
                    addChildFragment(R.id.flContainer, firstFragment);
                }
                // 显示当前 Fragment 并隐藏另一个
                showChildFragment(firstFragment);
                hideChildFragment(secondFragment);
                currentFragment = firstFragment;
            }
            else if (checkedId == R.id.rb_second) {


                // The first list is hidden before the second is created or shown.
                hideChildFragment(firstFragment);
                /**
                 * 检查 secondFragment 是否为 null。
                 * 如果为 null，创建一个新的 OrderListFragment 实例，并设置其参数（如 type 为 2）。
                 * 调用 addChildFragment 方法，将 secondFragment 添加到容器中，并指定容器 ID 为 flContainer。
                 */
                if (secondFragment == null) {
                    secondFragment = new OrderListFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    secondFragment.setArguments(args);

                    // 使用 BaseFragment 提供的子 Fragment 管理工具
                    addChildFragment(R.id.flContainer, secondFragment);
                }

                // 显示当前 Fragment
                showChildFragment(secondFragment);
                currentFragment = secondFragment;
            }
        });

        // This runs after the listener above is registered, so checking the second tab fires it.
        // That creates the type-2 list and makes it current during setup.
        defaultTab.setChecked(true);
    }

    private void initDialogViews(View view) {
        // The view is inflated from the activity with no parent. It is attached only when
        // showExtensionDialog passes it to the builder.
        dialogView= View.inflate(mainActivity,R.layout.dialog_contract_extesion,null);

        titleText=dialogView.findViewById(R.id.title);
        contentText= dialogView.findViewById(R.id.message);
        codeInput= dialogView.findViewById(R.id.code_input);
        cancelButton= dialogView.findViewById(R.id.btn_cancel);

        bottomBar=dialogView.findViewById(R.id.bottom_bar);
        signButton= dialogView.findViewById(R.id.btn_sign);

    }

    /**
     * Posts JSON with the single key "user_id", read fresh from CoreApplication on each call.
     * onError and onFinish do nothing.
     */
    private void loadExtensionStatus(){
        Map<String, Object>map=new HashMap<>();
        map.put("user_id", CoreApplication.getInstance().getUserBaseInfo().user_id);
        HttpUtil.postJson("contract/get/extension", map, new BeanCallback<ContractExtensionBean>(ContractExtensionBean.class) {
            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ContractExtensionBean bean) {
                // A null bean, an empty id or the id "0" means nothing is pending, so any dialog
                // already shown is dismissed. For example, id "0" dismisses, while id "12" goes on
                // to fill and show the dialog.
                if (bean == null || TextUtils.isEmpty(bean.id) || TextUtils.equals("0", bean.id)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {

                    // Only a type exactly equal to "合同" opens PlatFormDetailActivity. Any other
                    // type, including null, gets the renewal text and ExtensionActivity. The sign
                    // listener is replaced on each response, so it always carries the latest bean
                    // as the "bean" extra.
                    if (TextUtils.equals("合同",bean.type)){
                        titleText.setText("平台合同提醒");
                        contentText.setText("接收到平台合同,请前往签署,以便继续使用");
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(mainActivity,PlatFormDetailActivity.class);
                                intent.putExtra("bean",bean);
                                startActivitySafely(intent);
                            }
                        });
                    }else {
                        titleText.setText("协议续签提醒");
                        contentText.setText("需要续签云帆服务协议,\n请前往续签,以便继续使用");
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(mainActivity, ExtensionActivity.class);
                                intent.putExtra("bean",bean);
                                startActivitySafely(intent);
                            }
                        });

                    }

                    // The dialog is shown only after the title, message and sign listener have
                    // been set for this bean.
                    showExtensionDialog();
                }
            }
        });
    }


    /**
     * The dialog is built only when dialog is null. Later calls reuse the same dialog and
     * dialogView, reset the visibility of their views and show it again.
     */
    private void showExtensionDialog(){

        // Each show resets the dialog's views: the message is visible, while the code input,
        // bottom bar and cancel button are hidden.
        contentText.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        if (dialog == null) {
            AlertDialog.Builder builder = DialogHelper.newBuilder(mainActivity);
            builder.setView(dialogView);
            // Because the dialog is not cancelable, back presses and outside touches do not close
            // it. In this code it closes only through the dismiss calls in the cancel listener and
            // in loadExtensionStatus.
            builder.setCancelable(false);
            dialog = builder.create();
            // The dialog is shown before its window attributes are changed. The width becomes 0.8
            // of the display width, for example 1080 px gives (int) 864.0 = 864 px. The window
            // background is then set to transparent.
            dialog.show();
            // 设置宽度为屏幕宽度的80%
            android.view.Window window = dialog.getWindow();
            if (window != null) {
                // 获取屏幕宽度
                android.view.Display display = mainActivity.getWindowManager().getDefaultDisplay();
                android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = (int) (0.8 * display.getWidth());
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

        } else {
            // A reused dialog keeps the width and background set when it was first built.
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume, for example after returning from the signing activity, lets
        // a "nothing pending" answer dismiss the dialog.
        loadExtensionStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the status is also fetched here
        // whenever the fragment becomes visible.
        if (!hidden){
            loadExtensionStatus();
        }
    }
}
