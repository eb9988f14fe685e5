package com.TalleVik.LoveSkating.activity;

/**
 * The activity details opened from TabAcitivityListActivity; the same screen as
 * HotAcitivityNewDetailActivity, which does all the work.
 */
public class CommontAcitivityDetailActivity extends HotAcitivityNewDetailActivity {
}
