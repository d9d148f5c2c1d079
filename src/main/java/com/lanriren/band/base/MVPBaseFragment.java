/*
 * Base fragment that ties a presenter's lifetime to the fragment and gives subclasses shortcuts to
 * the shared Bluetooth manager. onCreate takes the activity as context, fetches the manager from
 * AppContext and attaches the presenter; onCreateView runs initView, initData and initListener in
 * that order; onDestroy detaches the presenter. Clicks go to processClick, and the
 * enable-Bluetooth request returns through onActivityResult. The scan and on/off callbacks are
 * empty so subclasses override only what they need, while the connection and enable-result
 * callbacks are left to subclasses.
 */
package com.lanriren.band.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanriren.band.AppContext;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.ble.BluetoothLeManager;

/**
 * MVP模式的Fragment基类：创建并关联Presenter，提供蓝牙的常用操作
 */
public abstract class MVPBaseFragment extends Fragment implements View.OnClickListener,
        BluetoothLeManager.OnBleConnectionCallback, BluetoothLeManager.OnBleScanCallback,
        BluetoothLeManager.OnBleEnableCallback, BluetoothLeManager.OnBleSwitchCallback {

    protected Context mContext;

    protected BluetoothLeManager mBluetoothLeManager;

    private BasePresenter mPresenter;

    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is the host activity, so it is only valid while the fragment is attached.
        mContext = getActivity();
        mBluetoothLeManager = AppContext.getBluetoothLeManager();
        // createPresenter may return null. A fragment without a presenter then skips both attach
        // and detach.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData and initListener run after initView so the views exist. All three run each time
        // the view is recreated, not once per fragment.
        View view = initView(inflater, container, savedInstanceState);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 创建Presenter（此时mContext已可用）
     */
    protected abstract BasePresenter createPresenter();

    /**
     * 创建界面
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 处理点击事件
     */
    protected abstract void processClick(View view);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * 吐司
     *
     * @param resId string id
     */
    protected void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    /**
     * 吐司
     *
     * @param text 文字
     */
    protected void showToast(String text) {
        // A single Toast is reused, so a new message replaces the text of the one showing instead
        // of queueing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    protected boolean isBluetoothEnable() {
        return mBluetoothLeManager.isEnabled();
    }

    protected boolean isBluetoothConnected() {
        return mBluetoothLeManager.isConnected();
    }

    /**
     * 是否还没有绑定手环
     */
    protected boolean isDeviceAddressEmpty() {
        return TextUtils.isEmpty(AppConfig.getDeviceMacAddress());
    }

    /**
     * 蓝牙连接状态，0为未连接
     */
    protected int getState() {
        return mBluetoothLeManager.getState();
    }

    /**
     * 连接已绑定的手环
     */
    protected void connectDevice() {
        // Passes this fragment as the connection callback.
        mBluetoothLeManager.connect(AppConfig.getDeviceMacAddress(), this);
    }

    /**
     * 提示用户打开蓝牙，结果回调 {@link #onEnableBluetoothSuccess()} / {@link #onEnableBluetoothFailed()}
     */
    protected void enableBluetoothByTip() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BluetoothLeManager.REQUEST_ENABLE_BT);
    }

    /**
     * A subclass that overrides this must call super, or the enable result is lost.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BluetoothLeManager.REQUEST_ENABLE_BT) {
            // Any result other than RESULT_OK, including the user cancelling, counts as failure.
            if (resultCode == Activity.RESULT_OK) {
                onEnableBluetoothSuccess();
            } else {
                onEnableBluetoothFailed();
            }
        }
    }

    /**
     * 打开Activity
     */
    protected void enterActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onStartScanDevice() {
    }

    @Override
    public void onFinishScanDevice() {
    }

    @Override
    public void onSearchNewDevice(String name, String address) {
    }

    @Override
    public void onBluetoothOn() {
    }

    @Override
    public void onBluetoothOff() {
    }
}
