// Stand-in for Umeng social's platform enum.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ, SINA
}
