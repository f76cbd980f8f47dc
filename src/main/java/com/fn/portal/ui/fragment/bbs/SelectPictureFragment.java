/*
 * Lets the user pick up to a maximum number of device images and returns them through a Handler.
 * On setup, MediaStore images are read into an "all pictures" folder plus one folder per parent
 * directory, and the folder list is shown. Opening a folder swaps in a grid and marks the images
 * passed in the arguments as selected. Grid taps add or remove selections, and each change
 * rebuilds a horizontal strip of the chosen images and a count with the number in red. Next sends
 * the grid adapter's picked list in a message with what = 1 and closes the fragment.
 */
package com.fn.portal.ui.fragment.bbs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.model.ImageFolder;
import com.fn.portal.entities.model.ImageItem;
import com.fn.portal.ui.adapter.SelectPictureGridAdapter;
import com.fn.portal.ui.adapter.SelectPictureHorizontalAdapter;
import com.fn.portal.ui.adapter.SelectPictureListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.HorizontalListView;
import com.fn.portal.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会盟——相册
 * 
 */
public class SelectPictureFragment extends BaseFragment implements AdapterView.OnItemClickListener,SelectPictureHorizontalAdapter.OnRemoveClickListener
{
	/**
	 * Set only by getInstance and kept outside the arguments, so a fragment the system rebuilds
	 * has it null and onNextEvent sends nothing.
	 */
	private Handler mCallbackHandler;
	private ContentResolver mContentResolver;
	// 所有的图片文件夹
	private ArrayList<ImageFolder> mDirPaths = new ArrayList<ImageFolder>();
	/**
	 * Maps a directory path to its folder's index in mDirPaths during the scan, and is set to null
	 * when the scan ends.
	 */
	private HashMap<String, Integer> tmpDir = new HashMap<String, Integer>();
	
	// 图片列表
	private ListView mListView;
	private GridView mGridView;
	private SelectPictureListAdapter mFolderAdapter;
	/**
	 * Static, so the grid adapter is one shared reference across every instance of this fragment.
	 */
	private static SelectPictureGridAdapter mGrideAdapter;
	private RelativeLayout mLayout;
	private HorizontalListView mPicListView;
	private SelectPictureHorizontalAdapter  mHorizontalAdapter;
	private TextView mSelectedText;
	private List<ImageItem>  mList = null;
	/**
	 * Upper bound on picked images, read from the arguments with 1 as default.
	 */
	private int mMaxCount = 1;
	
	private ImageFolder imageAll = null;
	/**
	 * 正在浏览的相册
	 */
	private ImageFolder currentImageFolder = null;
	


	/**
	 * 会盟-进入图片相册选择
	 * @param callBack 接收已选图片的Handler
	 */
	public static SelectPictureFragment getInstance(Handler callBack, List<ImageItem> list, int maxCount) 
	{
		SelectPictureFragment fragment = new SelectPictureFragment();
		Bundle bundle = new Bundle();
		// The list must be a Serializable implementation such as ArrayList or null, or this cast
		// throws.
		bundle.putSerializable("mList", (Serializable)list);
		bundle.putInt("max_count", maxCount);
		fragment.setArguments(bundle);
		fragment.mCallbackHandler = callBack;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_select_picture, container, false);
		return createView(view);
	}

	@Override
	protected void initComponent()
	{
		mListView = findView(R.id.select_picture_listView);
		mGridView = findView(R.id.select_picture_gridView);
		mLayout = findView(R.id.gridView_layout);
		mPicListView = findView(R.id.selected_pic_list);
		mSelectedText = findView(R.id.selected_text);
		
		setTitleText(getString(R.string.gallery));
		mContentResolver = getActivity().getContentResolver();
		
		// The "all pictures" folder is added first, so it is entry 0 of the folder list and the
		// folder shown before any choice.
		imageAll = new ImageFolder();
		imageAll.setDir(getString(R.string.all_pictures));
		currentImageFolder = imageAll;
		
		//获取系统相册图片列表
		mDirPaths.add(imageAll);
		mFolderAdapter = new SelectPictureListAdapter(mDirPaths,getActivity());
		mListView.setAdapter(mFolderAdapter);

		// 获取附加参数
		mMaxCount = getArguments().getInt("max_count", 1);
		
		// 获取系统相册图片列表
		getThumbnail();
	}
	
	@Override
	protected void initListener() 
	{
		super.initListener();
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	// 获取系统相册图片列表
	private void getThumbnail() 
	{
		// Selects every row whose MIME type starts with "image/", ordered by bucket name.
		Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.MIME_TYPE + " like ?",
				new String[] { "image/%" }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (mCursor != null && mCursor.moveToFirst())
		{
			int indexData = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int indexId = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
			do 
			{
				String path = mCursor.getString(indexData);
				int id = mCursor.getInt(indexId);
				ImageItem imageItem = new ImageItem();
				imageItem.setId(id);
				imageItem.setPath(path);
				// Each image joins the "all" folder before the parent check, so an image without a
				// parent still appears there.
				imageAll.images.add(imageItem);

				// 获取该图片的父路径名
				File parentFile = new File(path).getParentFile();
				if (parentFile == null)
					continue;
				String dirPath = parentFile.getAbsolutePath();

				ImageFolder imageFloder = null;
				// 判断mDirPaths中是否已经初始化对应名字的图片文件夹
				if (tmpDir.containsKey(dirPath)) 
				{
					imageFloder = mDirPaths.get(tmpDir.get(dirPath));
				} else 
				{
					imageFloder = new ImageFolder();
					imageFloder.setDir(dirPath);
					// The first image met in a directory becomes that folder's cover.
					imageFloder.setFirstImagePath(path);

					mDirPaths.add(imageFloder);
					tmpDir.put(dirPath, mDirPaths.indexOf(imageFloder));
				}
				imageFloder.images.add(imageItem);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null)
		{
			mCursor.close();			
		}
		// Dropping the map means this scan relies on being called once per setup.
		tmpDir = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (parent.getId()) 
		{
		// 进入图片库文件夹
		case R.id.select_picture_listView:
			// Position indexes mDirPaths directly, so position 0 opens "all pictures".
			currentImageFolder = mDirPaths.get(position);
			setTitleText(currentImageFolder.getName());
			setNextText(getString(R.string.next_text));
			mListView.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
			mGrideAdapter = new SelectPictureGridAdapter(getActivity(), currentImageFolder.images);
			mGridView.setAdapter(mGrideAdapter);
			
			if(getArguments() != null){
				// Each image passed in is marked in the new grid, and the strip and count are
				// rebuilt for every one. After the loop they show all of them. With an empty or
				// absent list no strip adapter is made here.
				mList = (List<ImageItem>)getArguments().getSerializable("mList");
				for(int i = 0; i < (mList != null ? mList.size() : 0); i++){
					mGrideAdapter.addSelector(mList.get(i));
					mGrideAdapter.notifyDataSetChanged();
					mHorizontalAdapter = new SelectPictureHorizontalAdapter(getActivity());
					mHorizontalAdapter.setOnRemoveClickListener(this);
					if(mGrideAdapter != null && mGrideAdapter.getListPicker() != null)
					{
						mHorizontalAdapter.updateList(mGrideAdapter.getListPicker());					
					}
					mHorizontalAdapter.notifyDataSetChanged();
					mPicListView.setAdapter(mHorizontalAdapter);
					setSelectImageText();
				}
			}
			
			break;
		
		//图片显示
		case  R.id.select_picture_gridView:
			mGrideAdapter.setOnclick(true);
			ImageItem image = (ImageItem) mGrideAdapter.getItem(position);
			if(image != null){
				// A tap on an image already selected removes it; otherwise it is added only while
				// fewer than mMaxCount are picked. Example: with mMaxCount 3 and three picked, a
				// fourth tap shows the warning and changes nothing.
				if(mGrideAdapter.getSelectList().contains(image.getId())){
					onCallback(image);
				}else{
					if(mGrideAdapter.getListPicker().size() >= mMaxCount){
						ToastUtils.show(getString(R.string.choose_photo_max_count_warnning));
					}else{
						mGrideAdapter.addSelector(image);
						mGrideAdapter.notifyDataSetChanged();
						mHorizontalAdapter = new SelectPictureHorizontalAdapter(getActivity());
						mHorizontalAdapter.setOnRemoveClickListener(this);
						if(mGrideAdapter != null && mGrideAdapter.getListPicker() != null)
						{
							mHorizontalAdapter.updateList(mGrideAdapter.getListPicker());					
						}
						mHorizontalAdapter.notifyDataSetChanged();
						mPicListView.setAdapter(mHorizontalAdapter);	
						setSelectImageText();
						
						// 如果只允许选择1个图片，点下一步
						if (mMaxCount == 1)
						{
							onNextEvent();
						}
					}
				}

			}

			break;
		}
	}
	
	/**
	 * 设置已选图片的数量显示
	 */
	private void setSelectImageText()
	{
		int count = 0;
		if(mHorizontalAdapter != null){
			count = mHorizontalAdapter.getCount();
		}
		// The count is the strip adapter's item count, or 0 before any strip exists.
		String text = String.format(getResources().getString(R.string.choose_photo_count), count);
		
		//显示规则是，count部分是字符串count
		int count_begin_index = text.indexOf("" + count);
		int count_end_index = count_begin_index + String.valueOf(count).length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.RED), 
				count_begin_index,
				count_end_index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mSelectedText.setText(style);
	}

	@Override
	public void onCallback(ImageItem image) 
	{
		// The id is removed at the index indexOf finds, so the positional remove is used whatever
		// the id's type.
		if(mGrideAdapter.getSelectList() != null && mGrideAdapter.getSelectList().contains(image.getId())){
			mGrideAdapter.getSelectList().remove(mGrideAdapter.getSelectList().indexOf(image.getId()));
		}
		mGrideAdapter.removeSelector(image);
		mGrideAdapter.notifyDataSetChanged();
		
		// mHorizontalAdapter is used without a null check, so this relies on a strip built by an
		// earlier selection.
		mHorizontalAdapter.updateList(mGrideAdapter.getListPicker());
		mHorizontalAdapter.notifyDataSetChanged();
		
		// 已选的数量显示
		setSelectImageText();
	}
	
	/**
	 * 发送已选图片数据
	 */
	@Override
	protected void onNextEvent()
	{
		if (mCallbackHandler != null)
		{
			// The receiver finds the picked list in msg.obj.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = mGrideAdapter.getListPicker();
			mCallbackHandler.sendMessage(msg);			
		}
		// The fragment closes whether or not a handler got the result.
		finishFragment();
	}
}
