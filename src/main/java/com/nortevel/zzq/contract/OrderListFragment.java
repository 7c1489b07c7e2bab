/*
 * Shows one paged list of orders for the logged-in supplier, fetched from order/get/list with the
 * parent ContractNoticeFragment's search text as the keyword. onViewCreated wires the refresh
 * layout so that pull-to-refresh calls loadOrders(1) and load-more calls loadOrders(pageIndex),
 * then starts the first refresh itself. Each accepted reply replaces (page 1) or extends
 * orderList, and renderList then updates the empty text and the adapter. Tapping a row fetches
 * order/get/detail for that row's id and opens its statements.
 */
package com.nortevel.zzq.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.nortevel.zzq.R;
import com.nortevel.zzq.activity.StatementInfoActivity;
import com.nortevel.zzq.adapter.CommonAdapter;
import com.nortevel.zzq.adapter.ViewHolder;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.OrderBean;
import com.nortevel.zzq.bean.OrderDetailBean;
import com.nortevel.zzq.bean.OrderListBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BaseHttpCallBack;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 订单列表 Fragment，ContractNoticeFragment 的两个页签各一个(参数 type 为 1 或 2)
 */
public class OrderListFragment extends BaseFragment {
    private ListView listView;
    private TextView emptyView;
    private RefreshLayout smartRefreshLayout;
    private UserBaseInfoBean userInfo;
    /**
     * Rows behind the adapter: a page-1 reply clears it first, later pages append to it.
     */
    private ArrayList<OrderBean> orderList = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Read from the fragment arguments in onViewCreated and sent unchanged as the request's type
     * parameter.
     */
    private int type;
    /**
     * The next page to ask for: set to the requested page when a request starts, then moved one
     * past it when a non-empty reply is accepted.
     */
    private int pageIndex = 1;
    /**
     * Sent as page_size, and a reply with fewer rows than this is taken as the last page.
     */
    private int pageSize = 20;
    private int requestCount;// 列表请求的序号，只处理最新一次请求的回复

    /**
     * 分页加载订单，关键字取父页面的搜索框
     */
    public void loadOrders(int page) {
        this.pageIndex = page;
        // Numbering each request before it is sent lets onSuccess drop older replies, for example
        // a load-more reply that arrives after a newer pull-to-refresh has started.
        final int request = ++requestCount;
        // The fragment must sit inside a ContractNoticeFragment; any other parent makes this cast
        // throw, and no parent at all throws on the field access.
        String keyword = ((ContractNoticeFragment) getParentFragment()).searchInput.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplier_id", userInfo.supplier_id);
        params.put("type", type);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("keyword", keyword);
        HttpUtil.postMap("order/get/list", params, new BeanCallback<OrderListBean>(OrderListBean.class) {
            @Override
            public void onFinish() {
                // Runs after every reply, stale or not, and stops whichever animation is running
                // so the header or footer does not keep spinning.
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh();
                }
                if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(OrderListBean orderListBean) {
                // A stale reply (request 3 answered after request 4 went out) returns here without
                // touching orderList or pageIndex.
                if (request != requestCount) {
                    return;
                }
                // Only the latest request gets this far, so pageIndex still holds the page it
                // asked for, and 1 means a refresh whose old rows must go.
                if (pageIndex == 1) {
                    orderList.clear();
                }
                if (orderListBean != null && orderListBean.order_list != null && orderListBean.order_list.size() > 0) {
                    // Example: page 1 returns 20 rows with pageSize 20, so more data is allowed
                    // and pageIndex becomes 2; page 2 returns 7 rows, so load-more is switched off
                    // and pageIndex becomes 3.
                    smartRefreshLayout.setNoMoreData(orderListBean.order_list.size() < pageSize);
                    pageIndex++;
                    orderList.addAll(orderListBean.order_list);
                } else {
                    // An empty list, or a null bean from an unreadable reply, ends paging; after a
                    // refresh the list stays empty and renderList shows the empty text.
                    smartRefreshLayout.setNoMoreData(true);
                }
                renderList();
            }

            @Override
            public void onError(BaseHttpCallBack.ErrorCode errCode, String errMsg) {
                // The superclass shows the message as a toast; the false arguments end the header
                // and footer animations as failed.
                super.onError(errCode, errMsg);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                // Rows already shown stay visible when a later page fails; only an empty list
                // shows the failure text.
                if (orderList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("数据加载失败,请刷新重试!");
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 查询订单详情，打开其对账单列表
     */
    private void loadDetail(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpUtil.postMap("order/get/detail", params, new BeanCallback<OrderDetailBean>(OrderDetailBean.class) {
            @Override
            public void onStart() {
                // The loading dialog covers only the detail request and is closed in onFinish
                // after either success or failure.
                showActivityLoading();
            }

            @Override
            public void onFinish() {
                hideActivityLoading();
            }

            @Override
            public void onSuccess(OrderDetailBean detail) {
                // A null detail, from an empty or unreadable reply, opens nothing.
                if (detail != null) {
                    Intent intent = new Intent(getActivity(), StatementInfoActivity.class);
                    // The order's statement_infos travel to StatementInfoActivity as the "info"
                    // extra.
                    intent.putExtra("info", detail.statement_infos);
                    startActivitySafely(intent);
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // 状态栏由父 Fragment 设置
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        // The arguments must be set before the view is created; a missing "type" key reads as 0.
        type = getArguments().getInt("type");
        Context context = getActivity();
        listView = view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.tv_empty_view);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setPrimaryColorsId(R.color.loadmore_footer_colorPrimary, R.color.loadmore_footer_bgColorGray);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(context));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOrders(1);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex already points past the last accepted page, so this asks for the next
                // one.
                loadOrders(pageIndex);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes orderList directly, because the adapter is built on
                // that same list.
                loadDetail(orderList.get(i).id);
            }
        });
        // Starting the refresh calls onRefresh and so loadOrders(1); this is the fragment's first
        // load.
        smartRefreshLayout.autoRefresh();
    }

    private void renderList() {
        if (orderList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无数据哦~");
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created on the first render; later renders only notify it, since
        // orderList is changed in place.
        if (adapter == null) {
            adapter = new OrderAdapter(getActivity(), orderList, R.layout.order_list_item);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class OrderAdapter extends CommonAdapter<OrderBean> {
        public OrderAdapter(Context context, List<OrderBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, OrderBean bean, int position) {
            ((TextView) holder.findView(R.id.tv_no)).setText(bean.no);
            ((TextView) holder.findView(R.id.tv_buyer)).setText("买家: " + bean.buyer);
            ((TextView) holder.findView(R.id.tv_money)).setText("结算金额: " + bean.money);
            ((TextView) holder.findView(R.id.tv_state)).setText(bean.state);
            ((TextView) holder.findView(R.id.tv_end_time)).setText("到期时间: " + bean.end_time);
        }
    }
}
