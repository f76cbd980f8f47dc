/*
 * Holds one shared controller and the logged-in FNAccount that URLController reads for its ck
 * parameter. init loads the account from DBController on an AsyncTask background thread, so
 * getAccount returns null until that finishes. logoff clears the account and drops the instance.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.fn.portal.entities.db.FNAccount;

public class UserAccountController {
	
	
	private Context mContext;
	private static UserAccountController mInstance;
	private FNAccount mAccount;
	
	private UserAccountController(Context context){
		mContext = context;
	}
	
	/**
	 * The first caller's context is kept, and later calls ignore theirs until logoff resets
	 * mInstance.
	 */
	public static synchronized UserAccountController getInstance(Context context){
		if(mInstance == null){
			mInstance = new UserAccountController(context);
		}
		return mInstance;
	}
	
	
	/**
	 * 初始化数据
	 */
	public void init(){
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				tryToLogin();
			}
		});
	}
	
	public FNAccount getAccount(){
		return mAccount;
	}
	
	//注销登录
	public void logoff(){
		DBController.getInstance(mContext).logoffAccount();
		DBController.getInstance(mContext).cleanMessageBBS();
		mAccount = null;
		mInstance = null;
	}
	
	/**
	 * 登录
	 */
	public void tryToLogin(){
		
		mAccount = DBController.getInstance(mContext).getAccount();
		MessageController.getInstance(mContext).whenLogInSuccess();
	}

}
