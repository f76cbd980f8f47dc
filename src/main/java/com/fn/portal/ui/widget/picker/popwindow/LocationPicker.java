/*
 * Full-screen popup with two non-looping wheels: one lists province names and the other lists the
 * city names of the chosen province, both read from the data given to addContent. Callers must
 * call addContent before setData. setData fills both wheels, attaches their listeners and shows
 * the window over the Activity's decor view. Choosing a province resets the city index to 0 and
 * refills the city wheel. Confirm looks up both entries by the stored indices, passes them to the
 * listener and dismisses with a slide-down animation, while cancel or a click on the backdrop only
 * dismisses.
 */
package com.fn.portal.ui.widget.picker.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fn.android.R;
import com.fn.portal.entities.json.RegistInfo;
import com.fn.portal.ui.widget.picker.LoopListener;
import com.fn.portal.ui.widget.picker.LoopView;

import java.util.ArrayList;
import java.util.List;

public class LocationPicker extends PopupWindow implements View.OnClickListener{

    public LoopView mProvinceLoop;
    public LoopView mCityLoop;
    public Button confirmBtn;
    public Button cancelBtn;
    public View contentView;
    public View pickerContainerV;

    private RegistInfo.ContentEntity mLocations;
    private LocationPickListener mListener;
    private Context mContext;

    /**
     * Positions in the province list and in the chosen province's city list. Both start at 0 and
     * only the wheel listeners change them.
     */
    private int mCurrentProvince;
    private int mCurrentCity;
    public LocationPicker(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // A click on the root view itself works like cancel: the popup closes and the listener is
        // not called.
        if ((v == contentView || v == cancelBtn)) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (mListener != null) {
                // Uses the last indices the wheels reported; just after switching to province 2
                // this reads province 2, city 0.
                RegistInfo.ContentEntity.CityDataEntity provice=mLocations.getCityData().get(mCurrentProvince);
                RegistInfo.ContentEntity.CityDataEntity.CityListEntity city=provice.getCityList().get(mCurrentCity);
                mListener.onConfirm(provice,city);
            }
            dismissPopWin();
        }
    }

    private void initView() {
        // The date picker layout is reused here: picker_year holds provinces and picker_month
        // holds cities. With a null root, the popup's size comes from setWidth and setHeight
        // below.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_date_picker, null);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        mProvinceLoop = (LoopView) contentView.findViewById(R.id.picker_year);
        mCityLoop = (LoopView) contentView.findViewById(R.id.picker_month);
        pickerContainerV=contentView.findViewById(R.id.container_picker);
        mProvinceLoop.setNotLoop();
        mCityLoop.setNotLoop();
        //Set the text size for looped views
        mProvinceLoop.setTextSize(18);
        mCityLoop.setTextSize(18);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        // Set pop window properties
        this.setTouchable(true);
        this.setFocusable(true);
        // PopupWindow uses a background drawable to handle outside touches and the back key on
        // older platform versions, so an empty one is set.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Needs addContent first, because it builds the wheels and shows the popup in one step.
     */
    public void setData(){
        initFunctions();
    }

    private void initFunctions() {
        // mLocations is used without a null check, so addContent must already have supplied it.
        List<String> tempP=generateDefaultProviceList(mLocations);
        RegistInfo.ContentEntity.CityDataEntity provice=mLocations.getCityData().get(mCurrentProvince);
        List<String> tempc=generateDefaultCityList(provice);
        // The casts hold because both generate methods build ArrayList instances.
        mProvinceLoop.setArrayList((ArrayList<String>) tempP);
        mCityLoop.setArrayList((ArrayList<String>) tempc);
        mProvinceLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {

                mCurrentProvince = item;
                mCurrentCity=0;
                // The city index is reset before the wheel is refilled, so confirming can never
                // use an index from the previous province's list.
                AdapteProvince();
            }
        });
        mCityLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {

                mCurrentCity = item;
            }
        });

        // Both wheels start on item 0, which matches the initial indices.
        mProvinceLoop.setInitPosition(0);
        mCityLoop.setInitPosition(0);
        // The popup is shown right away; the cast fails if the context is not an Activity.
        showPopWin((Activity) mContext);
    }


    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Moves the panel from one panel-height below its place up to its place, so it slides
            // up over 200 ms.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            );
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
            trans.setDuration(200);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        // Slides the panel down by its own height over 400 ms, speeding up as it goes.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 1f
        );
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup is only dismissed when the animation ends, so the panel stays visible
                // while it slides out.
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    /**
     * Create a default collection of provinces data
     */
    private List<String> generateDefaultProviceList(RegistInfo.ContentEntity locations) {
        List<RegistInfo.ContentEntity.CityDataEntity> provinces=locations.getCityData();
        List<String>sProvices=new ArrayList<>();
        // Source order is kept, so a wheel position equals an index into getCityData().
        for(int i=0;i<provinces.size();i++)
        {
            sProvices.add(provinces.get(i).getName());
        }
        return sProvices;
    }

    private List<String> generateDefaultCityList(RegistInfo.ContentEntity.CityDataEntity locations) {
        List<RegistInfo.ContentEntity.CityDataEntity.CityListEntity> cities=locations.getCityList();
        List<String>sCity=new ArrayList<>();
        for(int i=0;i<cities.size();i++)
        {
            sCity.add(cities.get(i).getCityName());
        }
        return sCity;
    }

    /**
     * Rebuilds the city names for the new province and rewinds the city wheel to 0.
     */
    private void AdapteProvince(){
        RegistInfo.ContentEntity.CityDataEntity provice=mLocations.getCityData().get(mCurrentProvince);
        List<String> cityList=generateDefaultCityList(provice);
        mCityLoop.setArrayList((ArrayList<String>) cityList);
        mCityLoop.setInitPosition(0);
    }

    public LocationPickListener getmListener() {
        return mListener;
    }

    public void setmListener(LocationPickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Set data
     */
    public void addContent(RegistInfo.ContentEntity location){
        // Only stores the data; the wheels are filled on the next setData call.
        this.mLocations=location;
    }

    public interface LocationPickListener{
        /**
         * click the confirm button
         */
        void onConfirm( RegistInfo.ContentEntity.CityDataEntity provice, RegistInfo.ContentEntity.CityDataEntity.CityListEntity city);
    }
}
