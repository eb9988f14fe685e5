package com.TalleVik.LoveSkating.activity;

/**
 * 教学视频详情：same screen as VideoDetailActivity; only its favourite is kept as a teaching video.
 */
public class VideoTeachActivity extends VideoDetailActivity {

	/**
	 * Teaching-video favourites use enjoy_type "2". Everything else is inherited unchanged.
	 */
	@Override
	protected String enjoyType() {
		return "2";
	}
}
