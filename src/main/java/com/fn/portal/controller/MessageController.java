/*
 * Keeps forum-reply and system messages in the local database in step with the server, and tells
 * the two screens when new rows arrive. init loads each kind once at start, then an interval timer
 * repeats the forum load on every tick and the system load on every fourth tick. Each load sends a
 * GET through xUtils and accepts only a body that is JSON and passes isLeagleFNJson. It then maps
 * the items to entities and saves them in an AsyncTask. onPostExecute calls the matching listener
 * or, if none is set, raises an unseen flag that the next setter consumes. One shared instance
 * holds the context first passed to getInstance.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageBBSReplyEntity;
import com.fn.portal.entities.db.MessageSysEntity;
import com.fn.portal.entities.json.MessageBBS;
import com.fn.portal.entities.json.MessageSys;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageController {

    /**
     * Called from onPostExecute after a load saved at least one row, or from a setter when such a
     * load finished while no listener was set; a load that saves zero rows never calls it.
     */
    public interface DataNotifiedListener {
        void dateChanged();
    }

    private DataNotifiedListener mBBSListener;
    private DataNotifiedListener mSysListener;
    // Messages stored while nothing listened (the load at start runs before the screens); the next listener is told.
    private boolean mBBSUnseen, mSysUnseen;

    private static MessageController mInstance;
    private Context mContext;

    private MessageController(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept in the static instance; later calls get the same object
     * and their context argument is ignored.
     */
    public static synchronized MessageController getInstance(
            Context context) {
        if (mInstance == null) {
            mInstance = new MessageController(context);
        }
        return mInstance;
    }

    /**
     * Call once: each call starts another timer whose subscription is not kept or cancelled here,
     * so a second call would run every load twice per tick.
     */
    public void init() {
        firstRun();
        startTimer();
    }
    /**
     * Counts timer ticks; only the timer changes it, and its value decides which ticks also load
     * system messages.
     */
    int count = 0;

    private void startTimer() {
        // Observable.interval first emits one period after subscribing, not at once, which is why
        // firstRun does the first load itself; the callback runs on a new thread and only reads
        // the account and starts requests there.
        Observable.interval(15, TimeUnit.MINUTES).observeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        count++;
                        FNAccount account = UserAccountController.getInstance(mContext)
                                .getAccount();
                        // Forum replies belong to a user, so they load on each tick only while an
                        // account is logged in.
                        if (account != null) {
                            loadMessageBBS(account);
                        }
                        // count is incremented before the test, so the system load runs on ticks
                        // 4, 8, 12 and so on, once every 60 minutes; tick 1 gives 1 % 4 = 1 and is
                        // skipped.
                        if (count % 4 == 0) {//limiting
                            loadMessageSys(null);
                        }
                    }
                });
    }

    /**
     * Gives an immediate load at start, because the timer's first tick is 15 minutes away; the
     * system load runs even with no one logged in.
     */
    private void firstRun() {
        FNAccount account = UserAccountController.getInstance(mContext).getAccount();
        if (account != null) {
            loadMessageBBS(account);
        }
        loadMessageSys(null);
    }

    public void whenLogInSuccess() {
        FNAccount account = UserAccountController.getInstance(mContext).getAccount();
        if (account != null) {
            loadMessageBBS(account);
        }
        // Both branches reach the server with the same id, because loadMessageSys replaces its
        // argument with the current account's id whenever an account exists.
        if(account!=null){
            loadMessageSys(account.getUserId());
        }else{
            loadMessageSys(null);
        }
    }

    /**
     * Assigning first and then checking the flag delivers one pending notice from a load that
     * finished with no listener; passing null only stops notices, and later non-empty loads set
     * the flag again.
     */
    public void setDataNotifedBBSListener(DataNotifiedListener listener) {
        this.mBBSListener = listener;
        if (listener != null && mBBSUnseen) {
            mBBSUnseen = false;
            listener.dateChanged();
        }
    }

    public void setDataNotifedSysListener(DataNotifiedListener listener) {
        this.mSysListener = listener;
        if (listener != null && mSysUnseen) {
            mSysUnseen = false;
            listener.dateChanged();
        }
    }

    private void loadMessageBBS(FNAccount account) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.Messages.getBBSReplyURL(account.getUserId()), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body that is not JSON is dropped without any log, while a JSON error reply is
                // logged in the else branch.
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        final MessageBBS bbs = JsonUtils.parserJSONObject(responseInfo.result, MessageBBS.class);
                        // Mapping and database writes run on the AsyncTask's background thread;
                        // onPostExecute runs back on the main thread, where the listener is told.
                        new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                List<MessageBBSEntity> entityList = new ArrayList<MessageBBSEntity>();
                                List<MessageBBS.Content> jsonList = bbs.getContent();
                                for (int i = 0; i < jsonList.size(); i++) {
                                    MessageBBS.Content content = jsonList.get(i);
                                    MessageBBSEntity entity = new MessageBBSEntity();
                                    entity.setThreadId(content.getThreadId());
                                    entity.setForumId(content.getForumId());
                                    entity.setForumDescription(content.getForumDescription());
                                    entity.setLastReplyDate(content.getLastReplyDate());
                                    entity.setLastReplyTimestamp(Long.valueOf(content.getLastReplyTimestamp()));
                                    entity.setTitle(content.getTitle());
                                    // Each thread's replies are saved inside the loop, tagged with
                                    // its thread id, before the thread rows are saved together
                                    // after the loop.
                                    saveMessageReply(entity.getThreadId(), content.getReplys());
                                    entityList.add(entity);
                                }
                                DBController.getInstance(mContext).saveMessageBBS(entityList);
                                // The returned size drives notification: a reply with an empty
                                // content list saves an empty list and notifies no one.
                                return entityList.size();
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                // With a listener set it is called directly; with none, a
                                // non-empty result sets mBBSUnseen for the next setter; a zero
                                // result does neither.
                                if (mBBSListener != null && result > 0) {
                                    mBBSListener.dateChanged();
                                } else if (result > 0) {
                                    mBBSUnseen = true;
                                }
                            }
                        }.execute();
                    } else {
                        LogUtils.i(JsonUtils.getFNErrorMsg(responseInfo.result));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e(msg);
            }
        });
    }

    /**
     * The argument only counts while logged out; with an account present its id overrides whatever
     * was passed.
     */
    private void loadMessageSys(String userId) {
        FNAccount account = UserAccountController.getInstance(mContext).getAccount();
        if (account != null) {
            userId = account.getUserId();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.Messages.getSystemMsgURL(userId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        final MessageSys sys = JsonUtils.parserJSONObject(responseInfo.result, MessageSys.class);
                        new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                List<MessageSysEntity> entityList = new ArrayList<MessageSysEntity>();
                                List<MessageSys.Content> jsonList = sys.getContent();
                                for (MessageSys.Content content : jsonList) {
                                    MessageSysEntity entity = new MessageSysEntity();
                                    entity.setTitle(content.getTitle());
                                    entity.setContent(content.getContent());
                                    entity.setDate(content.getDate());
                                    entity.setDateTimestamp(Long.valueOf(content.getDateTimestamp()));
                                    entity.setUsername(content.getUsername());
                                    entity.setUserPic(content.getUserPic());
                                    entity.setSystemId(content.getSystemId());
                                    entityList.add(entity);
                                }
                                DBController.getInstance(mContext).saveMessageSys(entityList);
                                return entityList.size();
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                if (mSysListener != null && result > 0) {
                                    mSysListener.dateChanged();
                                } else if (result > 0) {
                                    mSysUnseen = true;
                                }
                            }
                        }.execute();
                    } else {
                        // Unlike the forum load, the log for a rejected reply also includes the
                        // request URL.
                        LogUtils.i(JsonUtils.getFNErrorMsg(responseInfo.result) + "  request: " + getRequestUrl());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e(msg);
            }
        });
    }

    /**
     * Runs on the caller's thread, which here is always the forum AsyncTask's background thread;
     * every reply is given threadId so it can be tied to its thread row.
     */
    private void saveMessageReply(String threadId, List<MessageBBS.Content.Replys> list) {
        List<MessageBBSReplyEntity> entityList = new ArrayList<MessageBBSReplyEntity>();
        for (MessageBBS.Content.Replys reply : list) {
            MessageBBSReplyEntity replyEntity = new MessageBBSReplyEntity();
            replyEntity.setContent(reply.getContent());
            replyEntity.setPostId(reply.getPostId());
            replyEntity.setReplyDate(reply.getReplyDate());
            replyEntity.setReplyTimestamp(Long.valueOf(reply.getReplyTimestamp()));
            replyEntity.setType(reply.getType());
            replyEntity.setUserId(reply.getUserId());
            replyEntity.setUsername(reply.getUsername());
            replyEntity.setUserPic(reply.getUserPic());
            replyEntity.setThreadId(threadId);
            entityList.add(replyEntity);
        }
        DBController.getInstance(mContext).saveMessageBBSReply(entityList);
    }

}
