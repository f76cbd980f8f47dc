/*
 * Shows recommendation entries in a RecyclerView, each as a umeng_lang_rv_item card with a
 * picture, a title and a date. The caller supplies the list at construction and registers a
 * listener through setOnItemClickLisenter. onBindViewHolder wires that listener to each card's
 * root layout with a one-second click throttle. The listener field is read when a click arrives,
 * so it has to be set before the first click is delivered.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.UMengInfo;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class UmengAdapter extends RecyclerView.Adapter<UmengAdapter.MyViewHolder> {

    private Context mContext;
    private List<UMengInfo.ContentEntity.RecommendEntity> mRecommend;
    public UmengAdapter(Context context,List<UMengInfo.ContentEntity.RecommendEntity> recommendEntities){
        mContext = context;
        mRecommend = recommendEntities;
    }
    
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the root layout params of the item XML are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.umeng_lang_rv_item,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        UMengInfo.ContentEntity.RecommendEntity recommendEntity = mRecommend.get(position);
        // Loads with the application context, so the request is tied to the application rather
        // than to an Activity lifecycle.
        Glide.with(mContext.getApplicationContext()).load(recommendEntity.getPicUrl()).into(holder.mItemIv);
        holder.mItemTital.setText(recommendEntity.getPicTitle());
        holder.mItemTime.setText(recommendEntity.getDate());
        // Ignore repeated clicks within one second
        RxView.clicks(holder.mItemRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Passes the position captured when this holder was bound, with the card's root
                // layout as the clicked view.
                mOnItemClickLisenter.onItemClick(holder.mItemRl, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mRecommend==null?0:mRecommend.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mItemIv;
        private TextView mItemTital;
        private TextView mItemTime;
        private ImageView mItemNumIv;
        private TextView mItemNum;
        private RelativeLayout mItemRl;

        /**
         * Looks up the card's root, image, title and date views once, when the holder is created.
         */
        public MyViewHolder(View view){
            super(view);
            mItemRl = (RelativeLayout) view.findViewById(R.id.rv_item_rl);
            mItemIv = (ImageView)view.findViewById(R.id.rv_item_iv);
            mItemTital = (TextView)view.findViewById(R.id.rv_item_tital);
            mItemTime = (TextView)view.findViewById(R.id.rv_item_time);
        }
    }

    /**
     * Read on every throttled click; it is assigned only through setOnItemClickLisenter.
     */
    private OnItemClickLisenter mOnItemClickLisenter;

    public interface OnItemClickLisenter {
        void onItemClick(View view,int position);
    }

    public void setOnItemClickLisenter(OnItemClickLisenter lisenter) {
        this.mOnItemClickLisenter = lisenter;
    }
}
