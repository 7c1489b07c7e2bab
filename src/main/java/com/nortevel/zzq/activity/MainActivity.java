/*
 * Hosts three tab fragments in one container and switches between them with a radio group. Each
 * fragment is created and added the first time its tab is checked; after that it is only shown or
 * hidden, so it keeps its state across tab switches. Checking the home button in initViews fires
 * the listener and creates the first tab. The back key sends the task to the background instead of
 * finishing the activity.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.nortevel.zzq.R;
import com.nortevel.zzq.contract.AccountInfoFragment;
import com.nortevel.zzq.contract.ContractListFragment;
import com.nortevel.zzq.contract.ContractNoticeFragment;

/***
 * 首页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private AppCompatRadioButton homeTabButton;
    private RadioGroup tabGroup;

    /**
     * These three stay null until their tab is first selected, so hideFragment can receive null
     * for a tab not yet opened.
     */
    private ContractNoticeFragment homeFragment;
    private ContractListFragment orderFragment;
    private AccountInfoFragment mineFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return false;
    }

    private void initViews() {
        homeTabButton = findViewById(R.id.rb_tab_home);
        AppCompatRadioButton orderButton = findViewById(R.id.rb_tab_order);
        AppCompatRadioButton mineButton = findViewById(R.id.rb_tab_mine);
        tabGroup = findViewById(R.id.radio_group_tab);
        // The listener is set before setChecked, so the initial check runs onCheckedChanged and
        // loads the home fragment.
        tabGroup.setOnCheckedChangeListener(this);
        homeTabButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch creates its own fragment if needed, shows it and hides the other two.
        if (checkedId == R.id.rb_tab_home) {
            if (homeFragment == null) {
                homeFragment = new ContractNoticeFragment();
                addFragment(R.id.fl_container_main, homeFragment);
            }
            showFragment(homeFragment);
            hideFragment(orderFragment);
            hideFragment(mineFragment);
        } else if (checkedId == R.id.rb_tab_order) {
            hideFragment(homeFragment);
            if (orderFragment == null) {
                orderFragment = new ContractListFragment();
                addFragment(R.id.fl_container_main, orderFragment);
            }
            showFragment(orderFragment);
            hideFragment(mineFragment);
        } else if (checkedId == R.id.rb_tab_mine) {
            hideFragment(homeFragment);
            hideFragment(orderFragment);
            if (mineFragment == null) {
                mineFragment = new AccountInfoFragment();
                addFragment(R.id.fl_container_main, mineFragment);
            }
            showFragment(mineFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Moves the whole task to the background, and returning true consumes the key, so the
            // default back handling never finishes this activity.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
