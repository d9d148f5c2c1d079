/*
 * Shows and edits the signed-in user's profile, reading every displayed value from AppConfig.
 * initUI binds the views, initData creates the loading dialog, and initListener registers this
 * activity as the click listener for six views, which processClick dispatches by id. onResume
 * repaints nickname, phone, email and avatar from AppConfig, so changes saved by other screens or
 * by onActivityResult appear whenever this screen comes back to the front. A nickname change is
 * written to AppConfig and then uploaded, and mUpdateInfoHandler closes the loading dialog and
 * reports server errors.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.AppManager;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料：头像、昵称、手机、邮箱，退出登录
 */
public class UserInfoActivity extends BaseActivity {
    private static final String TAG = "UserInfoActivity";
    /**
     * Request code handed to the gallery picker and checked again in onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int REQUEST_PICK_AVATAR = 1;

    private ImageView mBack;
    private ImageView mAvatar;
    private TextView mNickName;
    private TextView mPhone;
    private TextView mEmail;
    private TextView mLogout;
    /**
     * The row containers, not the inner text views, receive the clicks for nickname, phone and
     * email.
     */
    private RelativeLayout mRelNickName, mRelPhone, mRelEmail;

    private Context mContext;
    /**
     * Created once in initData; shown before the nickname upload and dismissed in both callback
     * branches.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_user_info);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mNickName = (TextView) findViewById(R.id.tv_user_nickname);
        mPhone = (TextView) findViewById(R.id.tv_user_phone);
        mEmail = (TextView) findViewById(R.id.tv_user_email);
        mLogout = (TextView) findViewById(R.id.tv_logout);
        mRelNickName = (RelativeLayout) findViewById(R.id.rel_user_nickname);
        mRelPhone = (RelativeLayout) findViewById(R.id.rel_user_phone);
        mRelEmail = (RelativeLayout) findViewById(R.id.rel_user_email);
    }

    @Override
    public void initData() {
        // Used by the dialogs and helpers opened from processClick and by the callbacks, so it
        // must be set before any click is handled.
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mRelNickName.setOnClickListener(this);
        mRelPhone.setOnClickListener(this);
        mRelEmail.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    /**
     * 手机、邮箱在修改页面里改变，回来时刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNickName.setText(AppConfig.getNickName());
        mPhone.setText(AppConfig.getPhone());
        mEmail.setText(AppConfig.getEmail());
        // The avatar value may be the content URI string stored by onActivityResult.
        ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mAvatar, options);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user_avatar:
                // Opens the system gallery; the chosen image returns through onActivityResult
                // tagged with REQUEST_PICK_AVATAR.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
                break;
            case R.id.rel_user_nickname:
                showNickNameDialog();
                break;
            case R.id.rel_user_phone:
                // 未绑定手机时直接绑定，否则先显示当前手机
                if (TextUtils.isEmpty(AppConfig.getPhone())) {
                    UIHelper.showUpdatePhoneDialog(mContext);
                } else {
                    UIHelper.showCurrentPhone(mContext);
                }
                break;
            case R.id.rel_user_email:
                // Same choice as for the phone: an empty email goes straight to binding, otherwise
                // the current address is shown first.
                if (TextUtils.isEmpty(AppConfig.getEmail())) {
                    UIHelper.showUpdateEmailDialog(mContext);
                } else {
                    UIHelper.showCurrentEmail(mContext);
                }
                break;
            case R.id.tv_logout:
                // Login state is cleared first, then every activity tracked by AppManager is
                // closed, and only then is the login screen opened from this context.
                AppConfig.logout(mContext);
                AppManager.getAppManager().finishAllActivity();
                UIHelper.showLogin(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * 相册选择的图片作为头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass; a cancelled pick arrives with a different result code and
        // possibly no data. Only the URI string is stored here, and onResume, which runs after
        // this callback, displays it.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AppConfig.setAvatar(data.getData().toString());
        }
    }

    /**
     * 修改昵称：保存后上传资料
     */
    private void showNickNameDialog() {
        // Prefilled with the current nickname so the user edits it instead of retyping it.
        final EditText editText = new EditText(mContext);
        editText.setText(AppConfig.getNickName());
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.screens_nickname)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // Whitespace-only input trims to empty and is rejected with a toast; the
                        // dialog still closes, because a standard positive button dismisses it.
                        if (TextUtils.isEmpty(name)) {
                            showToast(mContext, R.string.screens_nickname_empty);
                            return;
                        }
                        // The stored value and the label change before the request is sent; the
                        // callback does not restore them.
                        AppConfig.setNickName(name);
                        mNickName.setText(name);
                        mLoadingDialog.show();
                        OkHttpUtils.updateInfo(mUpdateInfoHandler);
                    }
                })
                .show();
    }

    /**
     * Result of the profile upload; both callback methods close the loading dialog before doing
     * anything else.
     */
    com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            KLog.e(TAG, "更新失败 " + e);
            showToast(getString(R.string.network_time_out));
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            // The body is read once up front because the error branch needs its message; a non-200
            // body that is not valid JSON is only printed and no toast is shown.
            String body = response.body().string();
            if (response.code() != 200) {
                try {
                    showToast(new JSONObject(body).optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On success the body is only logged; none of its fields are applied.
                KLog.json("" + body);
            }
        }
    };
}
