/*
 * Wraps one xUtils SQLite database holding the account, navigation channels, search and forum
 * histories, favorites and messages. A single lazily created instance opens the database at
 * DB_VERSION and keeps the Context from the first getInstance call. Database errors are caught
 * inside each method and never reach the caller, so lookups can return null and callers must check
 * for it. The add methods for search history, forum history and favorites, and cleanMessageBBS,
 * run on the AsyncTask thread pool and return before the write happens; the other methods run on
 * the caller's thread.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.fn.portal.config.Config;
import com.fn.portal.entities.db.BbsHistory;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.db.FavoriteEntity;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageBBSReplyEntity;
import com.fn.portal.entities.db.MessageSysEntity;
import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.entities.db.SearchHistory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

/**
 * FNDB的操作
 */
public class DBController implements DbUtils.DbUpgradeListener {
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 2;
	private static DBController sInstance;
	private Context mContext;
	private DbUtils mDBUtils;

	public static synchronized DBController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBController(context);
		}
		return sInstance;
	}

	/**
	 * Opens or creates the database file named in Config at DB_VERSION. Passing this object as the
	 * listener routes version changes to onUpgrade. SQL debug logging is turned off.
	 */
	private DBController(Context context) {
		mContext = context;
		mDBUtils = DbUtils.create(mContext, Config.DB_NAME, DB_VERSION, this);
		mDBUtils.configDebug(false);
	}

	/**
	 * Runs when the stored database version is below DB_VERSION. It performs no steps, so raising
	 * DB_VERSION leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}

	// ###########################Common#############################

	/**
	 * 批量更新
	 * 
	 * @param entities
	 *            实体列表
	 * @param wb
	 *            批量条件
	 * @param tagColumn
	 *            批量更新的属性名, 不包括类型
	 */
	public void update(List<?> entities, WhereBuilder wb, String... tagColumn) {
		try {
			mDBUtils.updateAll(entities, wb, tagColumn);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ###########################FN#############################
	/**
	 * Returns the {@link FNAccount}
	 * 
	 * @return 可能为 {@code NULL}
	 */
	public FNAccount getAccount() {
		FNAccount entity = null;
		try {
			// Only the first FNAccount row is returned; the result is null when the table is empty
			// or the query fails.
			entity = mDBUtils.findFirst(FNAccount.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 保存或更新账户
	 * 
	 */
	public void saveOrUpdateAccount(FNAccount account) {
		// A null account is ignored. Otherwise the row is inserted, or updated if its id already
		// exists.
		if (account != null) {
			try {
				mDBUtils.saveOrUpdate(account);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注销用户, 会清空掉FNAccount表的数据
	 */
	public void logoffAccount() {
		try {
			// The table is cleared only after a row was found. getAccount swallows its own errors,
			// so a failed lookup skips the delete.
			if (getAccount() != null) {
				mDBUtils.deleteAll(FNAccount.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ###########################Navigation#############################
	/**
	 * 清空旧的，储存新的
	 * 
	 * @param mChannels
	 */
	public void resetNavigation(int type, List<NavigationEntity> mChannels) {
		// A null or empty list keeps the stored channels, so passing nothing never clears a type.
		// Only rows of the same type are deleted, and this happens before the new rows are saved;
		// if the save then fails, that type is left with no rows.
		if (mChannels != null && mChannels.size() > 0) {
			try {
				mDBUtils.delete(NavigationEntity.class, WhereBuilder.b("type", "=", type));
				mDBUtils.saveAll(mChannels);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查找Navigation, 根据导航的类型
	 * 
	 * @param type
	 *            导航的类型
	 * @return 可能为 {@code NULL}
	 */
	public List<NavigationEntity> getNavigation(int type) {
		List<NavigationEntity> entities = null;
		try {
			// Returns the rows of one type, sorted by channelOrder ascending.
			entities = mDBUtils.findAll(Selector.from(NavigationEntity.class).where(WhereBuilder.b("type", "=", type)).orderBy("channelOrder"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}
	// ###########################SearchHistory#############################

	/**
	 * 添加来搜索历史, 非UI线程
	 * 
	 * @param key
	 *            www.baidu.com || 百度 || ...
	 * @param type
	 *            搜索的类型
	 */
	public void addToSearchHistory(final String key, final int type) {
		// Runs on the AsyncTask pool, so the caller gets neither a result nor an error.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// An existing row with the same type and text is reused. Searching the same
					// text twice therefore moves it to the newest date rather than adding a
					// duplicate.
					SearchHistory entity = mDBUtils.findFirst(Selector.from(SearchHistory.class).where(WhereBuilder.b("searchedType", "=", type))
							.and(WhereBuilder.b("data", "=", key)));
					if (entity == null) {
						entity = new SearchHistory();
					}
					entity.setData(key);
					entity.setSearchedType(type);
					entity.setAddedDate(new Date());
					mDBUtils.saveOrUpdate(entity);

					// This list is sorted oldest first (desc is false), so index 0 is the oldest
					// entry of this type. Once the count reaches SEARCH_HISTORY_MAX, one row is
					// deleted: with a limit of 10, saving the 10th entry drops the oldest and
					// leaves 9. At most one row goes per call.
					List<SearchHistory> mList = mDBUtils.findAll(Selector.from(SearchHistory.class).where(WhereBuilder.b("searchedType", "=", type))
							.orderBy("addedDate", false));
					if (mList.size() >= Config.SEARCH_HISTORY_MAX) {
						mDBUtils.delete(mList.get(0));
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取数据库中搜索记录，按照当前时间的先后返回
	 * 
	 * @param type
	 *            搜索的类型
	 * @return 可能为 {@code NULL}
	 */
	public List<SearchHistory> getSearchHistory(int type) {
		List<SearchHistory> entities = null;
		try {
			// Newest first, because desc is true.
			entities = mDBUtils.findAll(Selector.from(SearchHistory.class).where(WhereBuilder.b("searchedType", "=", type)).orderBy("addedDate", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 清空搜索记录
	 * 
	 * @param type
	 *            搜索的类型
	 */
	public void cleanSearchHistory(int type) {
		try {
			mDBUtils.delete(SearchHistory.class, WhereBuilder.b("searchedType", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ###########################BBSHistory#############################
	/**
	 * 添加论坛版块历史记录
	 * 
	 * @param key
	 *            版块中文名
	 * @param forumId
	 *            版块ID
	 */
	public void addToBbsHistory(final String key, final String forumId) {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Matches on both forum id and title, so revisiting a forum updates the date
					// of its existing row.
					BbsHistory entity = mDBUtils.findFirst(Selector.from(BbsHistory.class).where(WhereBuilder.b("forumId", "=", forumId))
							.and(WhereBuilder.b("title", "=", key)));
					if (entity == null) {
						entity = new BbsHistory();
					}
					entity.setTitle(key);
					entity.setForumId(forumId);
					entity.setAddedDate(new java.util.Date());
					mDBUtils.saveOrUpdate(entity);
					// Unlike search history, this count covers all forums together. Index 0 is the
					// oldest entry, and it is removed once BBS_HISTORY_MAX is reached.
					List<BbsHistory> mList = mDBUtils.findAll(Selector.from(BbsHistory.class).orderBy("addedDate", false));
					if (mList.size() >= Config.BBS_HISTORY_MAX) {
						mDBUtils.delete(mList.get(0));
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取论坛版块历史
	 * 
	 * @return
	 */
	public List<BbsHistory> getBbsHistory() {
		List<BbsHistory> mList = null;
		try {
			// Catches any Exception, not only DbException, and then returns null.
			mList = mDBUtils.findAll(Selector.from(BbsHistory.class).orderBy("addedDate", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 清空论坛版块历史
	 */
	public void deleteBbsHistory() {
		try {
			// Errors here are swallowed without being logged.
			mDBUtils.deleteAll(BbsHistory.class);
		} catch (Exception e) {
		}
	}

	// ###########################Favorite#############################
	/**
	 * 获取收藏列表
	 * 
	 * @param docType
	 *            收藏的类型
	 * @return 可能为 {@code NULL}
	 */
	public List<FavoriteEntity> getFavoriteList(int docType) {
		List<FavoriteEntity> entities = null;
		try {
			// Favorites of one type, newest mark time first.
			entities = mDBUtils.findAll(Selector.from(FavoriteEntity.class).where(WhereBuilder.b("docType", "=", docType)).orderBy("markTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * FN_收藏, 查找docID下是否已经收藏
	 * 
	 * @param docType
	 *            收藏的类型
	 * @param docID
	 * @return
	 */
	public boolean isFavorited(int docType, String docID) {
		FavoriteEntity entity = getFavorite(docType, docID);
		return entity != null;
	}

	/**
	 * FN_收藏, 查找docID下是否已经收藏
	 * 
	 * @param docType
	 *            收藏的类型
	 * @param docID
	 * @return 可能为 {@code NULL}
	 */
	public FavoriteEntity getFavorite(int docType, String docID) {
		FavoriteEntity entity = null;
		try {
			// A favorite is keyed by the pair of docType and docID, so the same id under another
			// type is a separate favorite.
			entity = mDBUtils.findFirst(Selector.from(FavoriteEntity.class).where(WhereBuilder.b("docType", "=", docType)).and(WhereBuilder.b("docID", "=", docID)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * FN_收藏, 添加到收藏中
	 * 
	 * @param docType
	 * @param docID
	 * @param title
	 * @param tag
	 * @param timestamp
	 */
	public void addToFavorite(final int docType, final String docID, final String title, final String tag, final String timestamp) {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// The lookup also runs on the background thread. An existing favorite is
				// overwritten with the new title, tag, timestamp and mark time rather than
				// duplicated.
				FavoriteEntity entity = getFavorite(docType, docID);
				if (entity == null) {
					entity = new FavoriteEntity();
				}
				entity.setDocID(docID);
				entity.setDocType(docType);
				entity.setTitle(title);
				entity.setTag(tag);
				entity.setTimeStamp(timestamp);
				entity.setMarkTime(new Date());
				try {
					mDBUtils.saveOrUpdate(entity);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * FN_收藏, 删除docID下已经收藏
	 * 
	 * @param docType
	 *            收藏的类型
	 * @param docID
	 */
	public void removeFavorite(int docType, String docID) {
		// Runs on the caller's thread, unlike addToFavorite; if no favorite exists, nothing
		// happens.
		FavoriteEntity entity = getFavorite(docType, docID);
		if (entity != null) {
			try {
				mDBUtils.delete(entity);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// ###########################Message#############################

	/**
	 * 获取MessageBBS列表
	 * 
	 * @return
	 */
	public List<MessageBBSEntity> getMessageBBSList() {
		List<MessageBBSEntity> entities = null;
		try {
			// Threads sorted by lastReplyTimestamp, newest first.
			entities = mDBUtils.findAll(Selector.from(MessageBBSEntity.class).orderBy("lastReplyTimestamp", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 保存MessageBBS信息
	 * 
	 * @param entityList
	 */
	public void saveMessageBBS(List<MessageBBSEntity> entityList) {
		try {
			// 每个帖子只留一行: 新的一次替换旧的
			for (MessageBBSEntity entity : entityList) {
				mDBUtils.delete(MessageBBSEntity.class, WhereBuilder.b("threadId", "=", entity.getThreadId()));
			}
			// saveBindingIdAll inserts every entity and writes the generated ids back onto them.
			mDBUtils.saveBindingIdAll(entityList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存MessageBBSReply信息
	 * 
	 * @param entityList
	 */
	public void saveMessageBBSReply(List<MessageBBSReplyEntity> entityList) {
		try {
			// Replies are only appended here; unlike saveMessageBBS, no earlier rows are removed
			// first.
			mDBUtils.saveBindingIdAll(entityList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取MessageBBSReply列表
	 * 
	 * @return
	 */
	public List<MessageBBSReplyEntity> getMessageBBSRepList(String threadID) {
		List<MessageBBSReplyEntity> entities = null;
		try {
			entities = mDBUtils.findAll(Selector.from(MessageBBSReplyEntity.class).where(WhereBuilder.b("threadId", "=", threadID))// 只查找对应的threadValue
					.orderBy("replyTimestamp", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 根据帖子的threadValue && postValue获取List
	 * 
	 * @param threadID
	 * @param postValue
	 * @return
	 */
	public List<MessageBBSReplyEntity> getMessageBBSRepList(String threadID, String postValue) {
		List<MessageBBSReplyEntity> entities = null;
		try {
			// Narrows the thread's replies to those of one post, oldest reply first.
			entities = mDBUtils.findAll(Selector.from(MessageBBSReplyEntity.class).where(WhereBuilder.b("threadId", "=", threadID))// 只查找对应的threadValue
					.and(WhereBuilder.b("postId", "=", postValue)).orderBy("replyTimestamp", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 清空BBS消息记录
	 */
	public void cleanMessageBBS() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Replies are deleted before their threads. Both deletes run on the pool, so
					// the tables may still hold rows right after the call returns.
					mDBUtils.deleteAll(MessageBBSReplyEntity.class);
					mDBUtils.deleteAll(MessageBBSEntity.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取MessageSys列表,按照时间排序
	 * 
	 * @return
	 */
	public List<MessageSysEntity> getMessageSysList() {
		List<MessageSysEntity> entities = null;
		try {
			entities = mDBUtils.findAll(Selector.from(MessageSysEntity.class).orderBy("dateTimestamp", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 保存SysMessage信息
	 * 
	 * @param entityList
	 */
	public void saveMessageSys(List<MessageSysEntity> entityList) {
		try {
			mDBUtils.saveBindingIdAll(entityList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除系统Message
	 */
	public void cleanMessageSys() {
		try {
			// Runs on the caller's thread, unlike cleanMessageBBS.
			mDBUtils.deleteAll(MessageSysEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
