package com.TalleVik.LoveSkating.activity;

import com.TalleVik.LoveSkating.client.Constants;

/**
 * 资讯详情（新版入口）：same screen as CommontDetailActivity; without a "flag" it reads info_details.
 * The "img_url" and "content" extras of some callers are not needed here.
 */
public class CommontInfoDetailActivity extends CommontDetailActivity {

	@Override
	protected String defaultFlag() {
		// Used only when the caller passes no "flag"; a passed one still wins.
		return Constants.GETINFODETAIL;
	}
}
