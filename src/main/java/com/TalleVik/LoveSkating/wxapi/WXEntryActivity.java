/*
 * Subclasses WXCallbackActivity with no members of its own, so all its behaviour is inherited.
 */
package com.TalleVik.LoveSkating.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
