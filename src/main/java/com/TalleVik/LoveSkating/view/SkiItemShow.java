/*
 * Card fragment that shows one rink's picture, name, address, price per person and phone, plus a
 * button that opens SkiDetailActivity for it. The rink travels in the fragment arguments under
 * "skiModel". onActivityCreated reads it back, looks up the views in the layout that onCreateView
 * inflated, fills them and routes the button click to onClick.
 */
package com.TalleVik.LoveSkating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.SkiDetailActivity;
import com.TalleVik.LoveSkating.model.SkiModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The lint warning is suppressed because of the constructor that takes an argument; it keeps the
 * rink in the arguments too, so a fragment rebuilt by the system through the empty constructor
 * reads it back.
 */
@SuppressLint("ValidFragment")
public class SkiItemShow extends Fragment implements View.OnClickListener {
	private View mRootView;
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Reloaded from the arguments in onActivityCreated, so it is filled even after the system
	 * recreates the fragment.
	 */
	public SkiModel skiModel;
	/**
	 * The hosting activity, set in onCreateView and used in onClick to build the Intent.
	 */
	private Context context;
	public ImageView imageview;
	public TextView ski_name;
	public TextView ski_address;
	public TextView countavg;  
	public TextView ski_phone;
	public ImageView gotoski;
	/**
	 * Needed for the system to recreate the fragment; skiModel comes back from the arguments.
	 */
	public SkiItemShow() {
		
	}
	
	/**
	 * SkiModel must be Serializable for putSerializable; the field set here is overwritten from
	 * the arguments in onActivityCreated.
	 */
	public SkiItemShow(SkiModel skiModel) {
		this.skiModel = skiModel;
		Bundle args = new Bundle();
		args.putSerializable("skiModel", skiModel);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_neibo_ski_item, null);
		return mRootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold "skiModel"; if no arguments were set, getArguments returns null
		// and this line throws.
		skiModel = (SkiModel) getArguments().getSerializable("skiModel");

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(3))// 是否设置为圆角，弧度为多少
				.build(); // 构建完成
		imageview=(ImageView)mRootView.findViewById(R.id.skiimage_id);
		ski_name=(TextView)mRootView.findViewById(R.id.ski_name);
		countavg=(TextView)mRootView.findViewById(R.id.countavgid);
		ski_phone=(TextView)mRootView.findViewById(R.id.ski_phone);
		ski_address=(TextView)mRootView.findViewById(R.id.ski_address);
		gotoski=(ImageView)mRootView.findViewById(R.id.gotoski);
		ski_name.setText(skiModel.name);
		// Each label prefix is joined to the raw model value, so a null field shows as the text
		// null.
		ski_address.setText("地址："+skiModel.address);
		countavg.setText("人均："+skiModel.price);
		ski_phone.setText("电话："+skiModel.phone);
		// Uses the options built above: launcher icon while loading, on an empty URI and on
		// failure, memory cache and 3-pixel rounded corners.
		ImageLoader.getInstance().displayImage(skiModel.pic, imageview,options,null);
		gotoski.setOnClickListener(this);
		}
	
	

	/**
	 * Only gotoski is handled; it passes the rink id as the "id" extra to SkiDetailActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotoski:
			Intent intent=new Intent(context, SkiDetailActivity.class);
			intent.putExtra("id", skiModel.id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
