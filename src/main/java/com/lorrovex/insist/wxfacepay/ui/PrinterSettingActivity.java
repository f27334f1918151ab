/*
 * Lets the operator set the number of receipt copies, turn Bluetooth printing on or off, find
 * nearby Bluetooth devices, connect to one as the printer, and send a test print. onCreate first
 * takes the shared BLEPrinter's Pos and BTPrinting objects and installs a connection callback. It
 * then builds the views and registers a discovery receiver. Discovery results fill
 * blueToothModels, which the list shows. Tapping an entry opens the connection on a worker thread,
 * and the callback later updates the label and saves the chosen name and address. Copy count,
 * switch state and printer name persist through Global.getSpGlobalUtil().
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.BluetoothBean;
import com.lorrovex.insist.wxfacepay.http.LoadingDialog;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.KeyboardUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.lorrovex.insist.wxfacepay.utils.print.BLEPrinter;
import com.lorrovex.insist.wxfacepay.utils.print.USBPrinter;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.Pos;
import com.lvrenyang.io.base.IOCallBack;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingActivity extends BaseActivity {

    private static final String TAG = "PrinterSettingActivity";
    /**
     * Copies per receipt as edited on screen. It starts from the saved value and is written back
     * only from the back arrow.
     */
    private int mPrinterCount;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.iv_count_sub)
    ImageView mIvCountSub;
    @BindView(R.id.iv_count_add)
    ImageView mIvCountAdd;
    @BindView(R.id.switch_bt_printer)
    Switch mSwitchBtPrinter;
    @BindView(R.id.tv_print_name)
    TextView mTvPrintName;
    @BindView(R.id.ll_printer_info)
    LinearLayout mLlPrinterInfo;
    @BindView(R.id.tv_print_test)
    TextView mTvPrintTest;
    @BindView(R.id.lv_printer)
    ListView mLvPrinter;

    private BluetoothListAdapter mListAdapter;
    private LoadingDialog mDialog;
    /**
     * Devices found in the current discovery run, at most one per address. The list view's adapter
     * shares this same list, so each change must be followed by notifyDataSetChanged.
     */
    private List<BluetoothBean> blueToothModels = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;//蓝牙
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Address and name of the device last tapped. They are kept in fields because the connection
     * callback reads them later to show and save the printer.
     */
    private String mAddress;
    private String mBTName;
    private Pos mPos;
    private BTPrinting mBt;
    private BLEPrinter mBLEPrinter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);
        // ButterKnife.bind installs the click listeners, and setting a click listener makes a view
        // clickable. initView's setClickable(false) only sticks because it runs after binding.
        ButterKnife.bind(this);
        // initBluetooth must run before initView, because initView reads mPos to decide whether to
        // show the saved printer name. Without Bluetooth, mPos stays null and the name stays
        // hidden.
        initBluetooth();
        initView();
        initBroadcast();
    }

    private void initView() {
        mPrinterCount = Global.getSpGlobalUtil().getPrinterCount();
        mTvCount.setText(mPrinterCount + "");
        // The minus icon has two looks: img_count_sub2 while the count can still go down, and
        // img_count_sub at 1.
        if (mPrinterCount > 1) {
            mIvCountSub.setImageResource(R.drawable.img_count_sub2);
        } else {
            mIvCountSub.setImageResource(R.drawable.img_count_sub);
        }
        String bluetoothName = Global.getSpGlobalUtil().getBluetoothName();
        if (!isEmpty(bluetoothName)) {
            // The saved name is shown only while the shared connection is already open. Reopening
            // the screen with a live link shows it; otherwise the label stays empty.
            if (mPos != null && mPos.GetIO().IsOpened()) {
                mTvPrintName.setText(bluetoothName);
            }
        }
        boolean bluetoothOpen = Global.getSpGlobalUtil().getBluetoothOpen();
        mSwitchBtPrinter.setChecked(bluetoothOpen);
        if (bluetoothOpen) {
            // The printer row, which starts discovery, responds only while Bluetooth printing is
            // switched on.
            mLlPrinterInfo.setClickable(true);
            if (mPos != null && mPos.GetIO().IsOpened()) {
                mTvPrintName.setTextColor(getResources().getColor(R.color.color_title));
            }

        } else {
            mLlPrinterInfo.setClickable(false);
        }
        mSwitchBtPrinter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch value is saved at once, so the test print sees the new choice without
                // leaving the page.
                Global.getSpGlobalUtil().setBluetoothOpen(isChecked);

                if (isChecked) {
                    mLlPrinterInfo.setClickable(true);

                    if (mPos != null && mPos.GetIO().IsOpened()) {
                        mTvPrintName.setTextColor(getResources().getColor(R.color.color_title));
                    }
                } else {
                    mLlPrinterInfo.setClickable(false);
                }
            }
        });
        mListAdapter = new BluetoothListAdapter(this, blueToothModels);
        mLvPrinter.setAdapter(mListAdapter);
        mLvPrinter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (bluetoothAdapter!=null) {
                    bluetoothAdapter.cancelDiscovery();//取消搜索
                }
                // Name and address are copied before connecting so that OnOpen, fired later on
                // success, knows which device to store.
                mAddress = blueToothModels.get(position).getAddress();
                mBTName = blueToothModels.get(position).getName();
                // Any current link on the shared BTPrinting is closed before the new one opens.
                // The label is cleared and greyed until OnOpen confirms the connection.
                mBt.Close();
                mTvPrintName.setText("");
                mTvPrintName.setTextColor(getResources().getColor(R.color.color_tip));
                mDialog = new LoadingDialog(mContext);
                mDialog.setMessage("正在连接...");
                mDialog.show();

                // Opening runs on the thread pool; the result arrives only through the IOCallBack
                // set in initBluetooth, which dismisses the dialog above.
                ThreadPoolUtils.execute(new TaskOpen(mBt, mAddress, mContext));

            }
        });
    }


    @OnClick({R.id.iv_back, R.id.iv_count_sub, R.id.iv_count_add, R.id.ll_printer_info, R.id.tv_print_test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // finish() only marks the activity to close, so the lines after it still run. The
                // count is saved only when positive, and the minus button keeps it at 1 or more.
                int s = Integer.parseInt(mTvCount.getText().toString());
                if (s > 0) {
                    Global.getSpGlobalUtil().setPrinterCount(s);
                }
                break;
            case R.id.iv_count_sub:
                // Decrement stops at 1. From 2, a tap gives 1 and switches to the img_count_sub
                // icon; a further tap leaves 1.
                if (mPrinterCount > 1) {
                    mPrinterCount--;
                    mTvCount.setText(mPrinterCount + "");
                }
                if (mPrinterCount > 1) {
                    mIvCountSub.setImageResource(R.drawable.img_count_sub2);
                } else {
                    mIvCountSub.setImageResource(R.drawable.img_count_sub);
                }
                break;
            case R.id.iv_count_add:
                mPrinterCount++;
                mTvCount.setText(mPrinterCount + "");
                mIvCountSub.setImageResource(R.drawable.img_count_sub2);
                break;
            case R.id.ll_printer_info:
                KeyboardUtils.hideKeyboard(view);
                if (bluetoothAdapter == null) {
                    ToastUtil.showToast("不支持蓝牙");
                    break;
                }
                bluetoothAdapter.cancelDiscovery();
                // Restarting discovery empties the list first, so only devices found in this run
                // are shown.
                blueToothModels.clear();
                mListAdapter.notifyDataSetChanged();
                bluetoothAdapter.startDiscovery();
                break;
            case R.id.tv_print_test:
                boolean bluetoothOpen = Global.getSpGlobalUtil().getBluetoothOpen();
                if (bluetoothOpen) {
                    // The test goes to the Bluetooth or the USB printer according to the saved
                    // switch, not according to whether a connection is open.
                    BLEPrinter.getInstance().print(null);
                } else {
                    USBPrinter.getInstance().print(null);
                }
                break;
        }
    }

    private void initBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth. In that case mPos, mBt and
        // mBLEPrinter stay null.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showToast("不支持蓝牙");
        } else {
            mBLEPrinter = BLEPrinter.getInstance();
            mPos = mBLEPrinter.mPos;
            mBt = mBLEPrinter.mBLEPrinting;
            // mPos writes through mBt, so printing commands from BLEPrinter travel over the link
            // opened on this screen.
            mPos.Set(mBt);
            mBt.SetCallBack(new IOCallBack() {
                @Override
                public void OnOpen() {
                    // The callback may arrive on a non-UI thread, so view changes are posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "OnOpen: 蓝牙打印机连接成功");
                            if (mDialog != null) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                            // On success the device list is emptied, and the chosen name and
                            // address are saved so they can be shown when the screen is opened
                            // again.
                            blueToothModels.clear();
                            mListAdapter.notifyDataSetChanged();
                            toast("打印机连接成功");
                            mTvPrintName.setText(mBTName);
                            mTvPrintName.setTextColor(getResources().getColor(R.color.color_title));
                            Global.getSpGlobalUtil().setBluetoothName(mBTName);
                            Global.getSpGlobalUtil().setBluetoothAddress(mAddress);
                        }
                    });

                }

                @Override
                public void OnOpenFailed() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("蓝牙打印机连接失败,请重试");
                        }
                    });
                    LogUtil.e(TAG, "OnOpenFailed: 蓝牙打印机连接失败");

                }

                @Override
                public void OnClose() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A closed link shows the same message as a failed open and logs a
                            // disconnect.
                            toast("蓝牙打印机连接失败,请重试");
                        }
                    });
                    LogUtil.e(TAG, "OnClose: 蓝牙打印机连接断开");
                }
            });

        }
    }

    // 连接打印机
    public class TaskOpen implements Runnable {
        /**
         * Holds the link, address and context so that the connect call, which can block, runs off
         * the UI thread.
         */
        BTPrinting bt = null;
        String address = null;
        Context context = null;

        public TaskOpen(BTPrinting bt, String address, Context context) {
            super();
            this.bt = bt;
            this.address = address;
            this.context = context;
        }

        @Override
        public void run() {
            bt.Open(address, context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initBroadcast is removed here, so it gets no Bluetooth
        // broadcasts once the screen is gone.
        unInitBroadcast();
    }

    private void initBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When discovery finds a device
                BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // ACTION_FOUND carries the device in EXTRA_DEVICE. The two discovery actions also
                // reach this receiver but do not change the list.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (btDev != null) {
                        String address = btDev.getAddress();
                        String name = btDev.getName();
                        // Devices without a name, or whose name is just their address, are listed
                        // as "BT".
                        if (name == null) {
                            name = "BT";
                        } else if (name.equals(address)) {
                            name = "BT";
                        }
                        int blueType = 0x00000000;
                        BluetoothClass bluetoothClass = btDev.getBluetoothClass();
                        if (bluetoothClass.hasService(BluetoothClass.Service.AUDIO)) {
                            blueType |= 0x00200000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.CAPTURE)) {
                            blueType |= 0x00080000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.INFORMATION)) {
                            blueType |= 0x00800000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.LIMITED_DISCOVERABILITY)) {
                            blueType |= 0x00002000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.NETWORKING)) {
                            blueType |= 0x00020000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) {
                            blueType |= 0x00100000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.POSITIONING)) {
                            blueType |= 0x00010000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.RENDER)) {
                            blueType |= 0x00040000;
                        } else if (bluetoothClass.hasService(BluetoothClass.Service.TELEPHONY)) {
                            blueType |= 0x00400000;
                        }

                        blueType |= bluetoothClass.getDeviceClass();

                        String sType = String.format("%06X", blueType);
                        // A device reported again in the same run is skipped by matching its
                        // address.
                        for (BluetoothBean blueToothModel : blueToothModels) {
                            if (blueToothModel.getAddress().equals(address)) {
                                return;
                            }
                        }
                        BluetoothBean blueToothModel = new BluetoothBean();
                        blueToothModel.setAddress(address);
                        blueToothModel.setName(name);
                        blueToothModels.add(blueToothModel);
                        mListAdapter.notifyDataSetChanged();

                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Runs when discovery ends, whatever the number of devices found.
                    LogUtil.e("未搜索到蓝牙");
                }
            }

        };

        // Only these three actions are delivered to the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unInitBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
