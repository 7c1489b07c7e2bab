/*
 * Shows a read-only list of statement entries passed in as the serializable "info" extra. onCreate
 * copies the entries into the beans list, which the adapter holds as its data. refreshList then
 * toggles an empty-state message and either binds a new adapter or refreshes the existing one.
 * Each row shows the goods name, spec, weight, unit, tax-included amount, plate number and a
 * vehicle image.
 */
package com.nortevel.zzq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.adapter.CommonAdapter;
import com.nortevel.zzq.adapter.ViewHolder;
import com.nortevel.zzq.bean.StatementBean;

import java.util.ArrayList;
import java.util.List;

public class StatementInfoActivity extends BaseActivity {
    /**
     * Holds the rows and is handed to the adapter, so changes here appear after
     * notifyDataSetChanged; the list object itself is never replaced.
     */
    private ArrayList<StatementBean> beans = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private StatementAdapter adapter;

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_statementinfo);

        Intent intent = getIntent();
        // The cast is unchecked, and a missing extra gives null, which leaves the list empty.
        ArrayList<StatementBean> statements = (ArrayList<StatementBean>) intent.getSerializableExtra("info");

        beans.clear();
        if (statements != null && !statements.isEmpty()) {
            beans.addAll(statements);
        }

        initHeadBar();
        initViews();
    }

    private void refreshList() {
        // With no entries the empty view is shown with its placeholder text; the list still
        // receives an empty adapter below.
        if (beans.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无数据哦~");
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is created once, and any later call only notifies it.
        if (adapter == null) {
            adapter = new StatementAdapter(this, beans, R.layout.item_statement);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initHeadBar() {
        getHeadBar().setTitleText("对账单信息");
        getHeadBar().setLeftVisible(true);
        getHeadBar().setLeftText("返回");
    }

    private void initViews() {
        listView = findViewById(R.id.entries);
        emptyView = findViewById(R.id.list_empty_view);
        // Must run after listView and emptyView are assigned, because refreshList uses both.
        refreshList();
    }

    private class StatementAdapter extends CommonAdapter<StatementBean> {
        public StatementAdapter(Context context, List<StatementBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        /**
         * Called for each row with a recycled ViewHolder. Most fields get a fixed label, so a
         * standard of "50kg" becomes "规格: 50kg"; the goods name and car_no are shown bare, and
         * car_img is loaded into the image view through ViewHolder.loadImage.
         */
        @Override
        public void convert(ViewHolder helper, StatementBean item, int position) {
            final ImageView goodsImgView = helper.findView(R.id.item_img);
            final TextView createTimeView = helper.findView(R.id.item_time);
            final TextView goodsView = helper.findView(R.id.item_goods);
            final TextView specView = helper.findView(R.id.item_spec);
            final TextView inWeightView = helper.findView(R.id.item_inweight);
            final TextView unitView = helper.findView(R.id.item_unit);
            final TextView amountView = helper.findView(R.id.item_loadweight);
            final TextView rateView = helper.findView(R.id.item_arrival);
            final TextView outWeightView = helper.findView(R.id.item_out_weight);
            final TextView matchTagView = helper.findView(R.id.item_match_tag);

            goodsView.setText(item.goods);
            specView.setText("规格: " + item.standard);
            inWeightView.setText("实重: " + item.count);
            unitView.setText("单位: " + item.unit);
            amountView.setText("含税金额: " + item.money);
            matchTagView.setText(item.car_no);
            ViewHolder.loadImage(StatementInfoActivity.this, goodsImgView, item.car_img);
        }
    }
}
