/*
 * Shows a paged, filterable list of contracts for the signed-in supplier and lets the user reject
 * or approve contracts that are still being signed. Pull-to-refresh, the search key, the clear
 * icon and the status radio buttons all reload page 1 through getContractPageList, while load-more
 * asks for the page held in pageIndex; replies land in contractlist and renderList redraws.
 * requestCount lets only the newest list request's success change the rows. One shared dialog view
 * serves both reject and approve, each row rebinding its confirm button before showing it, and a
 * confirmed action posts to the sign endpoint and patches that row's state locally.
 */
package com.nortevel.zzq.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.nortevel.zzq.R;
import com.nortevel.zzq.activity.ContractDetailActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.adapter.CommonAdapter;
import com.nortevel.zzq.adapter.ViewHolder;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.ContractBean;
import com.nortevel.zzq.bean.ContractListBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BaseHttpCallBack;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.KeyboardUtil;
import com.nortevel.zzq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 合约信息 Fragment
 */
public class ContractListFragment extends BaseFragment {
    public AppCompatEditText clearableEditText;
    private ListView listView;
    private RadioGroup radioGroup;
    private MainActivity mainActivity;
    private UserBaseInfoBean userInfo;
    private TextView emptyView;
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Rows shown by the adapter; emptied on a page-1 success or a filter change, appended to by
     * each later page.
     */
    private ArrayList<ContractBean> contractlist = new ArrayList<>();
    /**
     * The next page to request: set to the asked page when a request starts and raised by one
     * after a non-empty reply, so load-more fetches the following page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int requestCount;// 列表请求的序号，只处理最新一次请求的回复
    private ContractAdapter adapter;
    private View dialogview;
    private ImageView ivdelete;
    /**
     * Status label sent as the state parameter; the radio buttons switch it among four labels.
     */
    private String status = "全部";
    /**
     * These dialog views are set once by initDialogView and reused by every row's reject and agree
     * buttons.
     */
    TextView tvtitle;
    TextView tvhint;
    AppCompatEditText editText;
    private AppCompatButton btncancel;
    AppCompatButton btnconfirm;
    private com.scwang.smart.refresh.layout.api.RefreshLayout smartRefreshLayout;

    /**
     * 分页显示合约信息
     */
    public void getContractPageList(int page) {
        this.pageIndex = page;
        // Capturing the incremented count lets onSuccess tell whether a newer request has been
        // sent since this one.
        final int request = ++requestCount;
        // The keyword is read at request time, so refresh and load-more also apply whatever text
        // is in the search box.
        String keyword = clearableEditText.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplier_id", userInfo.supplier_id);
        params.put("state", status);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("keyword", keyword);
        HttpUtil.postMap("contract/get/list", params, new BeanCallback<ContractListBean>(ContractListBean.class) {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The two states are checked separately so whichever is running, the refresh
                // header or the load-more footer, is stopped.
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh();
                }
                if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(ContractListBean contractListBean) {
                // A reply to an earlier request (another state, keyword or page) is dropped.
                if (request != requestCount) {
                    return;
                }
                // Page 1 replaces the list, and the clear happens only here, after the stale
                // check, so a late reply to an older request cannot wipe newer rows.
                if (pageIndex == 1) {
                    contractlist.clear();
                }
                if (contractListBean.contract_list != null && contractListBean.contract_list.size() > 0) {
                    // With pageSize 20: a first page of 20 rows sets pageIndex to 2 and keeps
                    // load-more on; a second page of 7 rows marks no more data and sets pageIndex
                    // to 3.
                    smartRefreshLayout.setNoMoreData(contractListBean.contract_list.size() < pageSize);
                    pageIndex++;
                    contractlist.addAll(contractListBean.contract_list);
                } else {
                    // A missing or empty list also ends paging, and renderList then shows the
                    // empty text if nothing was loaded.
                    smartRefreshLayout.setNoMoreData(true);
                }
                renderList();
            }

            @Override
            public void onError(BaseHttpCallBack.ErrorCode errCode, String errMsg) {
                super.onError(errCode, errMsg);
                // Both animations are ended as failed, since either a refresh or a load-more may
                // have been running.
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                // Rows already on screen are kept; the failure text appears only when there is
                // nothing to show.
                if (contractlist.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("数据加载失败,请刷新重试!");
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when a row opens the detail screen; an OK result reloads
        // through autoRefresh, which fires onRefresh and so page 1.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void initImmersionBar() {
        // The status bar fits system windows, with a white bar and dark icons.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; its context also builds the refresh header, footer,
        // adapter and dialog.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userInfo must be set before initView, because initView starts the first load and every
        // request reads supplier_id from it.
        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        //初始化控件并绑定事件
        initView(view);
        //合约弹出框信息
        initDialogView();
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        radioGroup = view.findViewById(R.id.radioGroup);
        AppCompatRadioButton radioButton = view.findViewById(R.id.radioBtnAll);
        ivdelete = view.findViewById(R.id.iv_delete);
        clearableEditText = view.findViewById(R.id.clearableEditText);
        // The keyboard's action key becomes a search key; pressing it reloads page 1 with the
        // current keyword and hides the keyboard.
        clearableEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearableEditText.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        clearableEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getContractPageList(1);
                    KeyboardUtil.hideKeyboard(clearableEditText, mainActivity);
                    return true;
                }
                return false;
            }
        });
        clearableEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the trimmed text is non-empty.
                String content = clearableEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ivdelete.setVisibility(View.GONE);
                } else {
                    ivdelete.setVisibility(View.VISIBLE);
                }

            }
        });
        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides this icon, before the
                // unfiltered page 1 is loaded.
                clearableEditText.setText("");
                KeyboardUtil.hideKeyboard(clearableEditText, mainActivity);
                getContractPageList(1);
            }
        });
        listView = view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.tv_empty_view);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        //设置主题颜色
        smartRefreshLayout.setPrimaryColorsId(R.color.loadmore_footer_colorPrimary, R.color.loadmore_footer_bgColorGray);
        MaterialHeader header = new MaterialHeader(mainActivity);
        smartRefreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(mainActivity);
        smartRefreshLayout.setRefreshFooter(footer);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Auto load-more lets the footer request the next page when the list is scrolled to the
        // bottom.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                getContractPageList(1);
            }
        });
        //加载更多
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // pageIndex already holds the page after the last successful one, so this requests
                // the following page.
                getContractPageList(pageIndex);
            }
        });
        // Starts the first load by running the refresh listener.
        smartRefreshLayout.autoRefresh();//自动刷新
        //点击列表跳转到详情页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is taken as the index into contractlist; the detail screen
                // gets the contract id and request code 101, which onActivityResult checks.
                ContractBean contractBean = contractlist.get(i);
                Intent intent = new Intent(mainActivity, ContractDetailActivity.class);
                intent.putExtra("contractId", contractBean.id);
                startActivityForResultSafely(intent, 101);
            }
        });
        //radio checked状态监听,根据checked筛选数据
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each status branch sets the label, empties the rows and shows the loading text
                // at once, notifying the adapter so old rows disappear before page 1 of the new
                // status loads.
                if (checkedId == R.id.radioBtnAll) {
                    status = "全部";
                    contractlist.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("正在加载,请稍后...");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getContractPageList(1);
                } else if (checkedId == R.id.radioBtnSign) {
                    status = "签署中";
                    contractlist.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("正在加载,请稍后...");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getContractPageList(1);
                } else if (checkedId == R.id.radioBtnSigned) {
                    status = "已签署";
                    contractlist.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("正在加载,请稍后...");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getContractPageList(1);
                } else if (checkedId == R.id.radioBtnReject) {
                    status = "已驳回";
                    contractlist.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("正在加载,请稍后...");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getContractPageList(1);
                }
            }
        });
    }

    /**
     * 渲染展示list数据
     */
    private void renderList() {
        // The empty text replaces both a truly empty result and the loading text set by a filter
        // change.
        if (contractlist.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无数据哦~");
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is made once, on the first render; after that only notifyDataSetChanged is
        // called.
        if (adapter == null) {
            adapter = new ContractAdapter(mainActivity, contractlist, R.layout.contract_list_item);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 合同适配器
     */
    class ContractAdapter extends CommonAdapter<ContractBean> {
        public ContractAdapter(Context context, List<ContractBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ContractBean bean, final int position) {
            TextView tv_name = holder.findView(R.id.tv_name);
            TextView tv_create_time = holder.findView(R.id.tv_create_time);
            TextView tv_code = holder.findView(R.id.tv_code);
            TextView tv_company = holder.findView(R.id.tv_company);
            TextView tv_start_end = holder.findView(R.id.tv_start_end);
            TextView tv_state = holder.findView(R.id.tv_state);
            TextView btnreject = holder.findView(R.id.btn_reject);
            TextView btnagree = holder.findView(R.id.btn_agree);
            // Rows are reused, so both buttons are hidden first and shown again only for a
            // contract still being signed.
            btnreject.setVisibility(View.GONE);
            btnagree.setVisibility(View.GONE);
            tv_name.setText(bean.name);
            tv_create_time.setText(bean.create_time);
            tv_code.setText(bean.code);
            tv_company.setText(bean.company);
            tv_start_end.setText(bean.start + " 至 " + bean.end);
            tv_state.setText(bean.state);
            //判断合约字段
            if (TextUtils.equals("签署中", bean.state)) {
                // Each of the three known states gets its own text colour, and only the
                // still-signing state also gets the reject and agree buttons.
                tv_state.setTextColor(Color.parseColor("#0091FF"));
                btnreject.setVisibility(View.VISIBLE);
                btnagree.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("已签署", bean.state)) {
                tv_state.setTextColor(Color.parseColor("#00D5A2"));
            } else if (TextUtils.equals("已驳回", bean.state)) {
                tv_state.setTextColor(Color.parseColor("#F34B4D"));
            }

            //点击驳回事件，驳回原因不能为空
            btnreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog views are shared by all rows, so each open resets title, hint and
                    // text for reject mode.
                    tvtitle.setText("驳回原因");
                    editText.setHint("请填写驳回原因");
                    editText.setText("");
                    tvhint.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    showRemarkDialog();
                    // The confirm listener is replaced on each open, binding it to this row's id
                    // and position; an empty reason shows a toast and leaves the dialog open.
                    btnconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String remark = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(remark)) {
                                ToastUtil.showToast("请填写驳回原因");
                                return;
                            }
                            submitContractSign(bean.id, "驳回", remark, position);
                        }
                    });
                }
            });

            //点击同意事件，展示框实现
            btnagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvtitle.setText("同意");
                    editText.setHint("请填写备注");
                    editText.setText("");
                    // Agree mode shows a confirmation hint instead of the text field and submits
                    // with an empty remark.
                    tvhint.setText("请确认是否同意该合同");
                    tvhint.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    showRemarkDialog();
                    btnconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitContractSign(bean.id, "同意", "", position);
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交合约审批信息
     */
    final void submitContractSign(String id, final String state, String remark, final int position) {
        HashMap<String, Object> params = new HashMap<>();
        // The request carries the contract id, the supplier and user ids, the chosen action and
        // the remark.
        params.put("id", id);
        params.put("supplier_id", userInfo.supplier_id);
        params.put("user_id", userInfo.user_id);
        params.put("state", state);
        params.put("remark", remark);
        HttpUtil.postMap("contract/sign", params, new RequestCallback() {
            @Override
            public void onStart() {
                // showActivityLoading calls the host's showDialogIfNeeded; onFinish pairs it
                // with closeDialog through hideActivityLoading.
                showActivityLoading();
            }

            @Override
            public void onFinish() {
                hideActivityLoading();
            }

            @Override
            public void onSuccess(String result) {
                if (dialog != null) {
                    // The dialog is dismissed on any successful reply, before its content is
                    // checked.
                    dialog.dismiss();
                }
                // The reply's state field decides the outcome: text containing the success marker
                // updates the row, anything else is shown as a toast.
                String resultState = JsonUtils.toJsonObject(result).getString("state");
                if (!TextUtils.isEmpty(resultState) && resultState.contains("成功")) {
                    // The row is patched in place instead of reloading: a rejection gets the
                    // rejected label and an approval the signed label, and renderList redraws it
                    // without its buttons.
                    if (TextUtils.equals("驳回", state)) {
                        contractlist.get(position).state = "已驳回";
                    } else if (TextUtils.equals("同意", state)) {
                        contractlist.get(position).state = "已签署";
                    }
                    renderList();
                } else {
                    ToastUtil.showToast(resultState);
                }
            }
        });
    }

    //初始化弹出框View
    private void initDialogView() {
        // Inflated once with no parent; showRemarkDialog sets it as the dialog's content.
        dialogview = View.inflate(mainActivity, R.layout.op_contract_dialog, null);
        tvtitle = dialogview.findViewById(R.id.tv_title);
        tvhint = dialogview.findViewById(R.id.tv_hint);
        editText = dialogview.findViewById(R.id.et_remark);
        btncancel = dialogview.findViewById(R.id.btn_cancel);
        btnconfirm = dialogview.findViewById(R.id.btn_confirm);
        //点击取消事件，消失弹框
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the confirm listener stays bound to the last row opened.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    //弹出合约驳回备注或者同意确认信息的弹窗
    final void showRemarkDialog() {
        // The dialog is built once, on first use, around the shared view.
        if (dialog == null) {
            androidx.appcompat.app.AlertDialog.Builder builder = DialogHelper.newBuilder(mainActivity);
            builder.setView(dialogview);
            builder.setCancelable(true);
            dialog = builder.create();
        }
        dialog.show();
        // Width is set after show on every open: on a display 1080 pixels wide, lp.width becomes
        // 1080 × 0.75 = 810.
        Window window = dialog.getWindow();
        if (window != null) {
            Display display = mainActivity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams lp = window.getAttributes();
            double width = display.getWidth();
            lp.width = (int) (width * 0.75); // 设置宽度
            window.setAttributes(lp);
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
