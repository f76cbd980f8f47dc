/*
 * Caches three navigation channel lists, one per type, and refreshes them from the server into the
 * database. init starts a background read of all three lists from DBController and, without
 * waiting, sends three GET requests. Each accepted reply with code 1 becomes NavigationEntity rows
 * numbered by position, which replace the stored rows for that type through resetNavigation. The
 * getters return the cached field and read the database on the calling thread only while the field
 * is still null. The fetches write only the database, so a getter returns whatever the read that
 * filled its field found.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.entities.json.BbsNavigationList;
import com.fn.portal.entities.json.NavigationList;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice: the order of fetching data and reading data from database.
 * Navigation types: 1 = news, 2 = slide, 3 = bbs.
 */
public class NavigationController {
    /**
     * Filled by init's background read or lazily by a getter; the network callbacks never assign
     * these fields.
     */
    private List<NavigationEntity> mNewsNavigationList;
    private List<NavigationEntity> mSlideNavigationList;
    private List<NavigationEntity> mBbsNavigationList;
    private DBController mDBController;
    private Context mContext;

    private static NavigationController sInstance;

    public static synchronized NavigationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NavigationController(context);
        }
        return sInstance;
    }

    private NavigationController(Context context) {
        mContext = context;
        mDBController = DBController.getInstance(mContext);
    }

    public void init() {
        // The database read and the three requests run side by side, so the cached lists contain
        // freshly fetched rows only if a reset lands before the read; a getter called before the
        // read finishes reads the database itself.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mNewsNavigationList = mDBController.getNavigation(1);
                mSlideNavigationList = mDBController.getNavigation(2);
                mBbsNavigationList = mDBController.getNavigation(3);
            }
        });
        runOnBackground();
    }

    private void runOnBackground() {
        fetchData(1, URLController.NavigationURL.getNewsNaviURL());
        fetchData(2, URLController.NavigationURL.getSlideNaviURL());
        fetchBbsData(3, URLController.NavigationURL.getBbsNaviURL());
    }

    /**
     * While the field is null, each call reads the database again until a read leaves a non-null
     * list in it.
     */
    public List<NavigationEntity> getNewsNavigation() {
        return mNewsNavigationList != null ? mNewsNavigationList :
                (mNewsNavigationList = mDBController.getNavigation(1));
    }

    public List<NavigationEntity> getSlideNavigation() {
        return mSlideNavigationList != null ? mSlideNavigationList :
                (mSlideNavigationList = mDBController.getNavigation(2));
    }

    public List<NavigationEntity> getBbsNavigation() {
        return mBbsNavigationList != null ? mBbsNavigationList :
                (mBbsNavigationList = mDBController.getNavigation(3));
    }

    /**
     * Parses only the NavigationList layout; the bbs list has a different item shape and goes
     * through fetchBbsData.
     */
    private void fetchData(final int type, String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        NavigationList naviList = JsonUtils.parserJSONObject(responseInfo.result, NavigationList.class);
                        // Only code 1 replaces the stored rows; another code, a non-JSON body or a
                        // rejected reply keeps the old rows, and a failed request is ignored
                        // silently.
                        if (naviList.getCode() == 1) {
                            List<NavigationEntity> entityList = parseToEntityLIst(type, naviList);
                            mDBController.resetNavigation(type, entityList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private List<NavigationEntity> parseToEntityLIst(int type, NavigationList list) {
        List<NavigationEntity> entityList = new ArrayList<NavigationEntity>();
        NavigationList.Content[] contents = list.getContent();
        for (int i = 0; contents != null && i < contents.length; i++) {
            NavigationList.Content item = contents[i];
            NavigationEntity entity = new NavigationEntity();
            entity.setChannelId(item.getChannelId());
            entity.setChannelName(item.getChannelName());
            entity.setChannelType(item.getChannelType());
            entity.setType(type);
            // Order is the 1-based array position, so the third item in the reply gets order 3; a
            // null content array yields an empty list, which is still passed to resetNavigation.
            entity.setChannelOrder(i + 1);
            entityList.add(entity);
        }
        return entityList;
    }


    private void fetchBbsData(final int type, String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the whole raw body at error level before any check is made.
                LogUtils.e(responseInfo.result);
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        BbsNavigationList naviList = JsonUtils.parserJSONObject(responseInfo.result, BbsNavigationList.class);
                        if (naviList.getCode() == 1) {
                            List<NavigationEntity> entityList = parseBbsToEntityLIst(type, naviList);
                            mDBController.resetNavigation(type, entityList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private List<NavigationEntity> parseBbsToEntityLIst(int type, BbsNavigationList list) {
        List<NavigationEntity> entityList = new ArrayList<NavigationEntity>();
        BbsNavigationList.Content[] contents = list.getContent();
        for (int i = 0; contents != null && i < contents.length; i++) {
            BbsNavigationList.Content item = contents[i];
            NavigationEntity entity = new NavigationEntity();
            // Bbs items supply getChannelID and no channel type, so channelType stays unset on
            // these entities.
            entity.setChannelId(item.getChannelID());
            entity.setChannelName(item.getChannelName());
            entity.setType(type);
            entity.setChannelOrder(i + 1);
            entityList.add(entity);
        }
        return entityList;
    }

}
