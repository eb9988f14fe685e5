/*
 * Fragment that shows a single TeachVideoModel: its name, its description and its picture. The
 * layout is inflated in onCreateView, and the views are filled in onActivityCreated from the model
 * read back out of the arguments. The picture is loaded through Universal Image Loader with
 * rounded corners and with the launcher icon as the placeholder.
 */
package com.TalleVik.LoveSkating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.model.TeachVideoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The lint check is suppressed because the fragment is created with a model argument, which it
 * also keeps in its arguments.
 */
@SuppressLint("ValidFragment")
public class VideoItemShow extends Fragment {
	private Context context;
	private View mRootView;
	public VideoItemShow(){}
	/**
	 * The model is also kept in the arguments, so a fragment recreated with the empty constructor
	 * gets it back.
	 */
	public VideoItemShow(TeachVideoModel model){
		// The field is set for direct access, but onActivityCreated reads the model from the
		// arguments instead.
		this.videoModel=model;
		Bundle args = new Bundle();
		args.putSerializable("videoModel", model);
		setArguments(args);
	}
	public ImageView imageview;
	public TextView shortname;
	public TextView video_name;
	public TextView vedio_content;
	DisplayImageOptions options;
	public TeachVideoModel videoModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_video_item,
				null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading from the arguments means the fragment needs arguments holding "videoModel"; the
		// model constructor supplies them.
		videoModel = (TeachVideoModel) getArguments().getSerializable("videoModel");
		// The launcher icon stands in while loading, for an empty URI and on failure; the EXIF
		// orientation is applied and the corners are rounded with radius 3.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();
		imageview = (ImageView) mRootView.findViewById(R.id.videoimage_id);
		video_name = (TextView) mRootView.findViewById(R.id.vedio_name);
		shortname = (TextView) mRootView.findViewById(R.id.videoshortid);
		vedio_content = (TextView) mRootView.findViewById(R.id.vedio_content_id);
		video_name.setText(videoModel.name);
		vedio_content.setText(videoModel.description);
		// The picture loads asynchronously into imageview; no loading listener is passed.
		ImageLoader.getInstance().displayImage(videoModel.pic, imageview, options, null);
	}
}
