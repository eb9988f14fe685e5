/*
 * A fragment that shows one coach's card: name, description, star rating and a photo loaded with
 * Universal Image Loader. The coach model travels in the arguments Bundle under "skiModel".
 * onCreateView only inflates the root view, and onActivityCreated, which the fragment lifecycle
 * calls afterwards, reads the model, finds the child views and fills them. Tapping the gotocoach
 * image opens CoachDetailActivity with the coach's id.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.activity.CoachDetailActivity;
import com.TalleVik.LoveSkating.model.SkiCoachModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The lint check is silenced because of the non-default constructor. That constructor also keeps
 * skiModel in the arguments, so a fragment that the system recreates reads it back.
 */
@SuppressLint("ValidFragment")
public class CoachItemShow extends Fragment implements View.OnClickListener {
	public SkiCoachModel skiModel;
	private View mRootView;
	public CircleImageView imageview;
	public TextView coach_name,coachprice,coach_content,ski_phone;
	public RatingBar ratingBar;
	public ImageView gotocoach;
	DisplayImageOptions options;
	private Context context;
	
	
	/**
	 * The framework calls this no-argument constructor when it recreates the fragment, then
	 * restores the saved arguments that onActivityCreated reads.
	 */
	public CoachItemShow() {
	}

	public CoachItemShow(SkiCoachModel skiModel) {
		super();
		this.skiModel = skiModel;
		Bundle args = new Bundle();
		args.putSerializable("skiModel", skiModel);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for onClick, which builds its Intent from this context.
		context=getActivity();
		mRootView = View.inflate(getActivity(), R.layout.activity_ski_coach_item,
				null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taken from the arguments, not the field, so a recreated fragment still gets its model.
		skiModel = (SkiCoachModel) getArguments().getSerializable("skiModel");
		// Shows the launcher icon while loading, for an empty URI and on failure, caches in memory
		// and rounds corners with a 3 px radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
		imageview = (CircleImageView)mRootView.findViewById(R.id.coachimage_id);
		coach_name = (TextView)mRootView.findViewById(R.id.coach_name);
		coachprice = (TextView)mRootView.findViewById(R.id.coach_price);
		ratingBar = (RatingBar)mRootView.findViewById(R.id.rateshow_id);
		coach_content = (TextView)mRootView.findViewById(R.id.coach_content);
		gotocoach = (ImageView)mRootView.findViewById(R.id.gotocoach);
		
		coach_name.setText("教练   "+skiModel.name);
		coachprice.setText("人均：200");
		coach_content.setText(skiModel.content);
		// star is stored as text; a non-numeric value makes parseFloat throw
		// NumberFormatException, and a null one throws NullPointerException.
		ratingBar.setRating(Float.parseFloat(skiModel.star));
		ImageLoader.getInstance().displayImage(skiModel.pic, imageview,options, null);
		
		gotocoach.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the gotocoach view registers this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.gotocoach:
			Intent intent = new Intent(context,
					CoachDetailActivity.class);
			// CoachDetailActivity receives the coach's id as the "coach_id" extra.
			intent.putExtra("coach_id",skiModel.id);
			startActivity(intent);

			break;
		default:
			break;
		}
	}
}
