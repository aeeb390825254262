/*
 * Drives the device scan screen: it finds nearby Bluetooth devices, lists them with a name search,
 * and connects, disconnects or auto-connects. Once permission is granted it binds BleService,
 * whose connection callback starts the first scan; results then arrive through the event bus as
 * single devices or whole lists. allBeans keeps one bean per MAC. filterBeans sorts it and
 * rebuilds filteredBeans, the list the adapter shows, with connected devices moved to the front.
 * The autoConnectAllowed flag allows at most one automatic connect, and virtual mode runs a
 * one-second poll timer while no device is connected.
 */
package yep.trontek.view.fragment;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.ble.lib_base.bean.BleBean;
import com.ble.lib_base.utils.ble.BleService;
import com.ble.lib_base.view.widget.PullRefreshView;
import com.ble.lib_base.view.widget.SlideRecyclerView;
import com.ble.lib_base.view.widget.TitleView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.common.core.event.ListMessage;
import app.common.core.utils.AutoConnectSettings;
import ble.base.core.log.LogUtils;
import app.common.core.utils.PermissionUtils;
import ble.base.core.util.RecyclerUtils;
import ble.base.core.event.EventMessage;
import ble.base.core.util.ble.BleSession;
import app.common.core.utils.ble.PollHelper;
import ble.base.core.util.ble.UuidSettings;
import app.dialog.UuidDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import yep.trontek.R;
import yep.trontek.view.BaseFm;
import yep.trontek.view.activity.IndexAct;
import yep.trontek.view.adapter.AdapterBleList;

/**
 * 类描述：蓝牙连接fragment
 */
public class FmBleConnect extends BaseFm {
    @BindView(R.id.id_ble_connect_recycler)
    public SlideRecyclerView mRecycler;
    @BindView(R.id.id_ble_connect_refresh)
    public PullRefreshView mRefresh;
    @BindView(R.id.id_index_search)
    public EditText mEdSearch;
    @BindView(R.id.id_ble_img_search)
    public ImageView mImgSearch;
    @BindView(R.id.id_ble_connect_title)
    public TitleView mTitle;

    public AdapterBleList bleAdapter;
    public List<BleBean> allBeans;
    /**
     * The adapter holds this exact list, so it is only cleared and refilled in place, never
     * reassigned; allBeans above holds each scanned device once, matched by MAC.
     */
    public List<BleBean> filteredBeans;

    /**
     * Stays null until the first edit; filterBeans treats null and empty alike through
     * TextUtils.isEmpty.
     */
    public String searchKey;//关键字
    public BleService.BleBinder bleService;
    /**
     * Cleared by the first auto-connect, by any granted pull-to-refresh and by message code 515;
     * nothing in this class sets it back to true.
     */
    public boolean autoConnectAllowed = true; //是否允许自动连接
    /**
     * Non-null only while virtual mode runs; stopVirtualMode uses that to tell whether there is
     * anything to stop.
     */
    public Timer refreshTimer;
    public PollHelper pollHelper = new PollHelper();
    /**
     * Time the last scan was started; pulls to refresh within 5000 ms of it do not rescan.
     */
    public long lastScanTime = 0;
    public Handler handler = new Handler();

    public static Fragment newInstance() {
        return new FmBleConnect();
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_ble_connect;
    }

    @Override
    public void initViews() {
        // The service is bound only after permission is granted; on denial nothing is bound, so no
        // scan starts from here.
        PermissionUtils.request(mContext, new PermissionUtils.Callback() {
            @Override
            public void onGranted() {
                //绑定蓝牙后台服务
                Intent intent = new Intent(mContext, BleService.class);
                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void onDenied(List<String> deniedList) {

            }
        });

        // setupAdapter creates allBeans, filteredBeans and bleAdapter, which filterBeans and the
        // message handlers use.
        setupAdapter();
        setupRefresh();
        setupSearch();
        startSearchAnimation();

        mTitle.setTitleRight(getString(R.string.str_virtual_mode), ContextCompat.getColor(mContext, R.color.color_text_333), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title button does nothing while BleSession holds a device; otherwise its
                // current label decides: the virtual-mode text starts virtual mode, and any other
                // text, such as the sign-out label set by startVirtualMode, stops it.
                if (BleSession.getDevice() == null) {
                    if (getString(R.string.str_virtual_mode).equals(mTitle.getTitleRight())) {
                        //虚拟模式
                        startVirtualMode();
                    } else {
                        stopVirtualMode();
                    }
                }

            }
        });
        mTitle.getTeTitle().setOnClickListener(view -> {
            UuidSettings.reload();
            new UuidDialog(mContext).show();
        });
    }

    @Override
    public void onListMessage(ListMessage msg) {
        super.onListMessage(msg);
        // A list message with code 513 replaces the whole device set; unlike the single-result
        // path, it skips the MAC duplicate check and the auto-connect attempt.
        if (msg.getCode() == 513) {
            List<BleBean> bles = (List<BleBean>) msg.getData();
            allBeans.clear();
            allBeans.addAll(bles);
            filterBeans();
        }
    }

    @Override
    public void onMessage(EventMessage message) {
        super.onMessage(message);
        boolean refresh = false;
        switch (message.getCode()) {
            case 513: // 扫描结果
                mRefresh.stopRefresh(); //扫描到设备 停止下拉刷新动画

                // tryAutoConnect runs on every single result, repeats of a known MAC included,
                // before the duplicate check.
                BleBean bean = (BleBean) message.getData();
                //自动连接
                tryAutoConnect(bean);

                // A repeat MAC does not replace the stored bean, so the listed name and RSSI stay
                // as first seen.
                boolean isRepeat = false;
                for (BleBean ble : allBeans) {
                    if (ble.getMac().equals(bean.getMac())) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    allBeans.add(bean);
                    refresh = true;
                }
                break;
            // These codes only hide loading and redraw; the adapter reads connection and
            // auto-connect state afresh on each bind.
            case 516:
            case 517:
                hideLoading();
                bleAdapter.notifyDataSetChanged();
                break;
            case 529:
                bleAdapter.notifyDataSetChanged();
                break;
            // Code 515 hides loading, turns auto-connect off for the rest of this fragment's life
            // and rebuilds the filtered list.
            case 515:
                hideLoading();
                autoConnectAllowed = false;
                refresh = true;
                break;
        }
        // Refiltering runs once, after the switch, and only when a new device was added or code
        // 515 arrived.
        if (refresh) {
            filterBeans();
        }
    }

    /**
     * Connects at most once per fragment, when the scanned MAC is in the auto-connect list and is
     * not already connected.
     */
    public final void tryAutoConnect(BleBean bean) {
        if (!autoConnectAllowed) {
            return;
        }
        if (BleSession.isConnected(bean.getMac())) {
            return;
        }
        String mac = bean.getMac();
        int index = AutoConnectSettings.indexOf(mac);

        LogUtils.log("auto_connect " + bean.getName() + "  " + index);

        // Any index in the auto-connect list (0 or more) triggers the connect. The flag is cleared
        // before the 2000 ms delay so later scan results cannot queue more connects.
        if (index >= 0) {
            LogUtils.log("auto_connect connect");
            autoConnectAllowed = false; //只允许自动连一次
            handler.postDelayed(() -> {
                showLoading();
                BleSession.connect(bean, false);
            }, 2000);
        }
    }

    public final void setupSearch() {
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text becomes the filter on every change, so leading or trailing
                // spaces never affect matching.
                searchKey = s.toString().trim();
                filterBeans();
            }
        });
    }

    /**
     * Turns the search icon once every 2000 ms, linearly and without end; nothing in this class
     * stops it.
     */
    public final void startSearchAnimation() {
        // 创建旋转动画
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mImgSearch, "rotation", 0f, 359f);
        rotation.setDuration(2000); // 设置动画的时间，单位为毫秒
        rotation.setRepeatCount(ObjectAnimator.INFINITE); // 设置动画的循环次数，无限循环
        rotation.setInterpolator(new LinearInterpolator()); // 设置动画的插值器，线性匀速变换
        rotation.start(); // 开始动画
    }

    /**
     * Sorts allBeans in place with BleBean.compareTo, then rebuilds filteredBeans. With no key
     * every device is added; with a key, connected devices are always kept and others must contain
     * the key in their name, ignoring case, e.g. key "bms" keeps "BMS-01" but not "Pack 2".
     * Connected devices go to index 0, so several connected ones end up in reverse sorted order.
     */
    public final void filterBeans() {
        filteredBeans.clear();
        //先排序
        Collections.sort(allBeans, (o1, o2) -> {
            return o1.compareTo(o2);
        });
        for (BleBean bt : allBeans) {
            if (!TextUtils.isEmpty(searchKey)) {
                if (BleSession.isConnected(bt.getMac())) {
                    //已经连接放到第一个
                    filteredBeans.add(0, bt);
                    continue;
                }
                if (bt.getName().toLowerCase().contains(searchKey.toLowerCase())) {
                    addFilteredBean(bt);
                }
            } else {
                addFilteredBean(bt);
            }
        }

        bleAdapter.notifyDataSetChanged();
    }

    /**
     * Index 0 puts a connected device ahead of every earlier entry; others are appended, keeping
     * the sorted order.
     */
    public final void addFilteredBean(BleBean bt) {
        if (BleSession.isConnected(bt.getMac())) {
            //已经连接放到第一个
            filteredBeans.add(0, bt);
        }else{
            filteredBeans.add(bt);
        }
    }

    /**
     * The sign-out label is what the title click later checks to stop virtual mode; Timer runs
     * pollHelper.poll() on its own thread every second after a one-second delay.
     */
    public final void startVirtualMode() {
        mTitle.setTitleRight(getString(R.string.str_sign_out));
        ((IndexAct) getActivity()).setVirtualMode(true);
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollHelper.poll();
            }
        }, 1000, 1000);//延迟一秒，每秒刷新一次
    }

    /**
     * Returns early when no timer exists, so it can run before any connect without touching the
     * activity or the title.
     */
    public final void stopVirtualMode() {
        if (refreshTimer == null) {
            return;
        }
        ((IndexAct) getActivity()).setVirtualMode(false);
        mTitle.setTitleRight(getString(R.string.str_virtual_mode));
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /**
     * filteredBeans is given to the adapter by reference; later updates mutate it and call
     * notifyDataSetChanged.
     */
    public final void setupAdapter() {
        allBeans = new ArrayList<>();
        filteredBeans = new ArrayList<>();
        bleAdapter = new AdapterBleList(filteredBeans);
        mRecycler.setLayoutManager(RecyclerUtils.getLinearLayoutManager(mContext));
        mRecycler.setAdapter(bleAdapter);

        bleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes filteredBeans directly because that list is the adapter's
                // data.
                BleBean beanCheck = filteredBeans.get(position);
                // Tapping the connected device stops the session, empties both lists and starts a
                // new scan after 500 ms.
                if (BleSession.isConnected(beanCheck.getMac())) {
                    //手动断开
                    BleSession.stop();
                    allBeans.clear();
                    filteredBeans.clear();
                    adapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BleSession.startScan();
                        }
                    }, 500);
                } else {
                    // A tap on another device while BleSession holds one is ignored; otherwise
                    // virtual mode is stopped before connecting.
                    if (BleSession.getDevice() != null) {
                        //已经连接了其他设备
                        //避免同时操作
                        return;
                    }
                    //关闭虚拟模式
                    stopVirtualMode();
                    //请求连接
                    showLoading();
                    BleSession.connect(beanCheck, false);
                }
            }
        });

        bleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.id_ble_item_auto_connect) {
                    BleBean beanCheck = filteredBeans.get(position);
                    String mac = beanCheck.getMac();
                    // Flips the saved auto-connect state for this MAC; the redraw makes the row's
                    // button swap its label and colours.
                    AutoConnectSettings.toggle(mac);
                    adapter.notifyDataSetChanged(); //更新列表
                }
            }
        });

    }

    public final void setupRefresh() {
        mRefresh.setPullNoneFooterView();
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSlide) {
                super.onRefresh(isSlide);
                PermissionUtils.request(mContext, new PermissionUtils.Callback() {
                    @Override
                    public void onGranted() {
                        //手动刷新后不再自动连接
                        autoConnectAllowed = false;
                        // Pulls within 5000 ms of the last scan only stop the spinner after 1000
                        // ms. E.g. with a scan at 0 s, a pull at 3 s stops the spinner at 4 s
                        // without rescanning, while a pull at 6 s clears both lists and starts a
                        // new scan.
                        if (System.currentTimeMillis() - lastScanTime > 5000) {
                            allBeans.clear();
                            filteredBeans.clear();
                            bleAdapter.notifyDataSetChanged();
                            //停之前的蓝牙搜索
                            BleSession.stop();
                            //开启蓝牙刷新
                            BleSession.startScan();
                            lastScanTime = System.currentTimeMillis();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefresh.stopRefresh();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        // On denial the spinner stops at once, and the list, the scan and
                        // autoConnectAllowed are left unchanged.
                        mRefresh.stopRefresh();
                    }
                });

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service bound in initViews and the virtual-mode timer end with the fragment.
        if (bleService != null) {
            // bleService is set only in onServiceConnected, so the unbind is skipped if the
            // service never connected.
            getActivity().unbindService(serviceConnection);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.log("onServiceConnected-->" + name.toString());
            // The binder starts the first scan, and lastScanTime is stamped so pull-to-refresh is
            // throttled from this scan on.
            bleService = (BleService.BleBinder) service;
            //开启扫描
            bleService.startScan();
            lastScanTime = System.currentTimeMillis();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.log("onServiceDisconnected-->" + name.toString());
        }

    };

}
