/*
 * Lazily creates one shared instance that keeps the Context from the first getInstance call; later
 * calls return that instance and ignore their argument, and init does nothing.
 */
package com.fn.portal.controller;

import android.content.Context;

import com.fn.portal.entities.json.BbsForumList;

import java.util.List;

public class BbsForumListController {
	private static BbsForumListController mInstance;
	private List<BbsForumList.Content> mList;
	private Context mContext;

	private BbsForumListController(Context context) {
		mContext = context;
	}

	public static synchronized BbsForumListController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BbsForumListController(context);
		}
		return mInstance;
	}

	public void init() {
	}
}
