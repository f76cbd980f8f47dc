/*
 * Drives the account home page: it shows the signed-in user's avatar and name, or a default avatar
 * and a sign-in prompt, and routes taps to login, posts, favorites, messages or settings.
 * initUserAccount reads the current account from UserAccountController and runs on creation, on
 * each resume, after a login result and after logoff. It also sets MessageController listeners
 * that show the message row's red dot when the database holds messages. Login is started for
 * result with RESULT_CODE, and the result code that comes back is compared with the same constant.
 */
package com.fn.portal.ui.fragment.mycenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageSysEntity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.activity.MessagesActivity;
import com.fn.portal.ui.activity.MyPostedActivity;
import com.fn.portal.ui.activity.SettingActivity;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.CustomAlertDialog;
import com.fn.portal.ui.widget.RoundedImageView;
import com.fn.portal.utils.IntentUtils;

import java.util.List;

/**
 * 我的账号-账号首页界面
 * 
 *
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {
	
	/** 未登录登录后返回的标识*/
	public static final int RESULT_CODE = 13624;

	private RoundedImageView mSettingAvatar; // 个人信息--头像
	private TextView mSettingUsername; // 个人信息--用户名
	private LinearLayout mySet;//设置
	private FNAccount mAccount; // 个人信息
	private View mMyFovirite;//我的收藏
	private View mMyMessage;//我的消息
	private View mMyPosted;//我的发布
	private View mMsgisNew;//消息栏小红点

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return mView != null ? mView : createView(inflater.inflate(
                R.layout.fragment_mycenter, container, false));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initUserAccount();
	}
	
	@Override
	protected void initComponent() {
		mSettingAvatar = findView(R.id.settings_avatar);
		mSettingUsername = findView(R.id.settings_username);
		mySet = findView(R.id.rl_my_set);
		mMyFovirite = findView(R.id.rl_my_fav);
		mMyMessage = findView(R.id.rl_my_msg);
		mMyPosted = findView(R.id.rl_my_post);
		mMsgisNew = findView(R.id.msgisNew);
		mSettingAvatar.setCornerRadius(360);
		mSettingAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		mSettingAvatar.setBorderColor(getResources().getColor(R.color.white));
		mSettingAvatar.setBorderWidth(4f);
		// Also runs from onResume; running it here fills the header as soon as the views are
		// found.
		initUserAccount();
	}

	@Override
	protected void initListener() {
		mSettingAvatar.setOnClickListener(this);
		mySet.setOnClickListener(this);
		mMyFovirite.setOnClickListener(this);
		mMyMessage.setOnClickListener(this);
		mMyPosted.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_avatar://登录
			mSettingAvatar.setClickable(false);
			// Without an account the tap starts login for result; with one it offers logoff
			// instead.
			if(mAccount == null){
				IntentUtils.startAtyForResult(this, LoginActivity.class, RESULT_CODE);
			}else{
				showLogoffDialog();
			}
			mSettingAvatar.setClickable(true);
			break;
		case R.id.rl_my_post://我的发布（我的帖子/我的回复）
			// My posts need a login, while favorites and settings open without checking mAccount.
			if(mAccount == null){
				IntentUtils.startAtyForResult(this, LoginActivity.class, RESULT_CODE);
			}else{
				IntentUtils.startAty(getActivity(), MyPostedActivity.class);
			}
			break;
		case R.id.rl_my_fav://我的收藏（新闻/图集/帖子）
			IntentUtils.startFavoriteActivity(getActivity());
			break;
		case R.id.rl_my_msg://我的消息（本人的帖子有新的回复/系统消息）
	        // whenLogInSuccess is called on MessageController before the messages screen opens,
	        // and this tap also hides the red dot.
	        MessageController.getInstance(getActivity()).whenLogInSuccess();
			IntentUtils.startAty(getActivity(), MessagesActivity.class);
			mMsgisNew.setVisibility(View.GONE);
			break;
		case R.id.rl_my_set://设置
			IntentUtils.startAty(getActivity(), SettingActivity.class);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to RESULT_CODE refreshes the header; any other result leaves it
		// as it is.
		if(resultCode == RESULT_CODE){
			initUserAccount();
		}
		
	}

	private void initUserAccount() {
		mAccount = UserAccountController.getInstance(getActivity()).getAccount();
		if(mAccount != null){
			// Glide loads the head picture as a bitmap into a SimpleTarget, whose onResourceReady
			// puts the loaded bitmap on the avatar.
			Glide.with(this).load(mAccount.getHeadPic()).asBitmap().placeholder(R.drawable.image_my_login_avatar_default).error(R.drawable.image_my_login_avatar_default).into(
					new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							mSettingAvatar.setImageBitmap(resource);
						}

					});
			// When signed in, listeners for both reply and system messages can raise the red dot.
			showRedPoint();
			mSettingUsername.setText(mAccount.getUsername());
		}else{
			// When signed out, only a system-message listener is set, and it can hide the dot as
			// well as show it.
			mSettingAvatar.setImageResource(R.drawable.fengniao_geren_touxiang);
			mSettingUsername.setText(R.string.my_login_now);
	        MessageController.getInstance(getActivity()).setDataNotifedSysListener(new MessageController.DataNotifiedListener() {

				@Override
				public void dateChanged() {
					// The dot shows when the system list has at least one row and hides when it is
					// empty; a null list leaves it unchanged.
					if(DBController.getInstance(getActivity()).getMessageSysList() != null){
						List<MessageSysEntity>  msgs = DBController.getInstance(getActivity()).getMessageSysList();
						if(msgs.size()>0){
							mMsgisNew.setVisibility(View.VISIBLE);
						}else{
							mMsgisNew.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	
	/** 登录后展示一个或者多个小红点 */
	private void showRedPoint(){
        // These listeners only ever make the dot visible; it is hidden by opening messages, by
        // logoff, or by the signed-out listener.
        MessageController.getInstance(getActivity()).setDataNotifedBBSListener(new MessageController.DataNotifiedListener() {

			@Override
			public void dateChanged() {
				if(DBController.getInstance(getActivity()).getMessageBBSList() != null){
					List<MessageBBSEntity>  msgs = DBController.getInstance(getActivity()).getMessageBBSList();
					// For example, a reply list with two rows shows the dot, while an empty list
					// leaves it as it was.
					if(msgs.size()>0){
						mMsgisNew.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        
        MessageController.getInstance(getActivity()).setDataNotifedSysListener(new MessageController.DataNotifiedListener() {

			@Override
			public void dateChanged() {
				if(DBController.getInstance(getActivity()).getMessageSysList() != null){
					List<MessageSysEntity>  msgs = DBController.getInstance(getActivity()).getMessageSysList();
					if(msgs.size()>0){
						mMsgisNew.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        
	}
	
    private void showLogoffDialog() {//浮层显示退出登录
        // Confirming hides the dot, logs off through UserAccountController and reruns
        // initUserAccount, so the header switches to the signed-out state; cancel only closes the
        // dialog.
        CustomAlertDialog mDialog = new CustomAlertDialog.Builder(getActivity()).setMessage(R.string.alert_confirm_exit)
                .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	mMsgisNew.setVisibility(View.GONE);
                        UserAccountController.getInstance(getActivity()).logoff();
                        initUserAccount();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mDialog.show();
    }
	
}
