/*
 * Lets a user compose and publish a skating meetup with a title, remark, audience type, cost type,
 * date and time, a rink chosen in SelectListActivity, and up to three cropped photos. onCreate
 * reads the user's uid and token from preferences, binds the views and wires one shared click
 * listener, while the radio groups write the target and cost codes straight into fields. Each
 * photo slot runs from picker popup to camera or gallery, then to CropActivity, and
 * onActivityResult dispatches on the request code and stores the cropped path for that slot.
 * Commit checks the required fields in order and only then calls loadInfo. loadInfo posts all
 * fields and any cropped files to the publish endpoint and closes the screen when the reply code
 * is zero.
 */
package com.TalleVik.LoveSkating.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.BaseActivity;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.imagecrop.CropActivity;
import com.TalleVik.LoveSkating.util.FileUtil;
import com.TalleVik.LoveSkating.util.ImageUtil;
import com.TalleVik.LoveSkating.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布约滑活动
 */
public class SendActivity extends BaseActivity {
	/**
	 * Read once in init from shared preferences; both default to an empty string when missing, and
	 * loadInfo sends them as they are.
	 */
	public String uid, token ;
	/**
	 * Source image for each slot before cropping: camera cases read the path set by the matching
	 * takeCapture method, while gallery cases overwrite it with the path resolved from the
	 * returned data.
	 */
	private String filePath, filePath_other, filePaththree;
	/**
	 * Cropped file paths returned by CropActivity; only these, never the filePath fields, are
	 * uploaded, and a slot whose path is null or empty is left out of the request.
	 */
	private String uploadPath, uploadPath_other, uploadPaththree;
	/**
	 * Request code for the rink picker; onActivityResult reads the chosen rink's id and name under
	 * it.
	 */
	public static final int SelectRequest = 17;
	/**
	 * target and cost hold the codes set by the radio groups and stay null until the user checks a
	 * button; rink_id stays null until a rink is picked, and commit requires all three.
	 */
	public String lat = "0", lng = "0", rink_name = "", target, cost, rink_id, input_time_text, title, remark;
	public TextView ski_addrss, date_time, commit_id;// 冰场
	public EditText input_content, input_theme;
	private Context context;
	public ImageView sencond, openmenuid, three, first;
	public RadioGroup all_content, fee;
	public RadioButton female, no_sex, male;
	public RelativeLayout date_pick, address;
	private SelectPicPopupWindow menuWindow; // 自定义的图片选择弹出框
	protected SelectPicPopupWindow menuWindow_other, menuWindow_three; // 自定义的图片选择弹出框其它和三张

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_yuehua);
		context = this;
		// getStringExtra returns null when the extra is absent, so these lines replace the "0"
		// defaults with null if the caller passes no coordinates; the values go on to
		// SelectListActivity and the publish request.
		lng = getIntent().getStringExtra("lng");
		lat = getIntent().getStringExtra("lat");
		// init must run before any request, and initViews before initEvent, since initEvent
		// dereferences the views that initViews binds.
		init();
		initViews();
		initEvent();
	}

	/**
	 * All seven clickable views share one listener, which branches on the view id.
	 */
	public void initEvent() {

		date_pick.setOnClickListener(onClickListener);
		address.setOnClickListener(onClickListener);
		openmenuid.setOnClickListener(onClickListener);
		first.setOnClickListener(onClickListener);
		sencond.setOnClickListener(onClickListener);
		three.setOnClickListener(onClickListener);
		commit_id.setOnClickListener(onClickListener);
	}

	/**
	 * Mirrors the commit checks but also requires a non-empty remark: when all six values are
	 * present the commit button becomes clickable with the active background, otherwise it is
	 * disabled and greyed.
	 */
	public void is_clickable() {
		title = input_theme.getText().toString();
		remark = input_content.getText().toString();
		input_time_text = date_time.getText().toString();
		if (title != null && title.length() != 0 && remark != null && remark.length() != 0 && input_time_text != null && input_time_text.length() != 0 && target != null && target.length() != 0 && cost != null && cost.length() != 0 && rink_id != null && rink_id.length() != 0) {
			commit_id.setClickable(true);
			commit_id.setBackgroundResource(R.drawable.fabu_bg);
		} else {
			commit_id.setClickable(false);
			commit_id.setBackgroundResource(R.drawable.fabu_bg_hui);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// openmenuid acts as a back button and closes the screen without saving anything.
				case R.id.openmenuid :
					finish();
					break;
				case R.id.address : {
					// Passes the current coordinates on to the rink list; the choice comes back
					// under SelectRequest.
					Intent intent = new Intent(context, SelectListActivity.class);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					startActivityForResult(intent, SelectRequest);
				}
					break;
				case R.id.date_pick :
				{
					// Both pickers open on the current date and time.
					Calendar c = Calendar.getInstance();
					Dialog dateDialog = new DatePickerDialog(
							SendActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								public void onDateSet(DatePicker view,
										int year, int month, int dayOfMonth) {
									// A fresh buffer for each chosen date drops any previous
									// selection; the time dialog is created inside this callback,
									// so the time is always appended after the date.
									stringBuilder = new StringBuffer(
											"");
									// DatePicker months run from 0, hence month + 1; fields are
									// not zero-padded, so day 5 of the first month in year Y gives
									// "Y-1-5 ".
									stringBuilder.append(year + "-"
											+ (month + 1) + "-" + dayOfMonth + " ");
									Calendar time = Calendar.getInstance();
									Dialog timeDialog = new TimePickerDialog(
											SendActivity.this,
											new TimePickerDialog.OnTimeSetListener() {

												public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
													// Hour and minute are appended unpadded in 24-hour
													// form, so 9 and 5 give "9:5"; commit later reads
													// the text view, not the buffer.
													stringBuilder.append(hourOfDay + ":" + minute);
													date_time.setText("" + stringBuilder);
												}
											}, time.get(Calendar.HOUR_OF_DAY),
											time.get(Calendar.MINUTE), true);
									timeDialog.setTitle("请选择时间");
									timeDialog.show();
								}
							}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
									.get(Calendar.DAY_OF_MONTH));
					dateDialog.setTitle("请选择日期");
					dateDialog.show();
				}
				break;
				case R.id.first :{
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							SendActivity.this, itemsOnClickOther);
					// Each tap builds a new popup anchored at the bottom centre; the first slot
					// pairs with itemsOnClickOther and the second with itemsOnClick, and each
					// handler dismisses the popup field of its own slot.
					menuWindow.showAtLocation(first, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
				case R.id.sencond :
					menuWindow_other = new SelectPicPopupWindow(SendActivity.this, itemsOnClick);
					menuWindow_other.showAtLocation(sencond, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.three :
					menuWindow_three = new SelectPicPopupWindow(SendActivity.this, itemsOnClickThree);
					menuWindow_three.showAtLocation(three, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.commit_id :
					// Reads the inputs afresh, then checks title, target, time, cost and rink in
					// that order and shows a toast for the first one missing; remark is not
					// checked here, so an empty remark is sent as is.
					title = input_theme.getText().toString();
				remark = input_content.getText().toString();
				input_time_text = date_time.getText().toString();
				if (title == null || title.length() ==0) {
					Toast.makeText(context, "请输入约会主题", Toast.LENGTH_SHORT).show();
				} else if (target == null || target.length() ==0) {
					Toast.makeText(context, "请选择约会对象类型", Toast.LENGTH_SHORT).show();
				} else if (input_time_text == null || input_time_text.length() ==0) {
					Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
				} else if (cost == null || cost.length() ==0) {
					Toast.makeText(context, "请选择费用类型", Toast.LENGTH_SHORT).show();
				} else if (rink_id == null || rink_id.length() ==0) {
					Toast.makeText(context, "请选择约会冰场", Toast.LENGTH_SHORT).show();
				} else {
					// Runs only when every check above passes.
					loadInfo();
				}
				break;
			}
		}
	};

	/**
	 * Serves the first slot. Camera results come back as 99 and gallery results as 18, and both
	 * then go to crop with CLIPIMAGE.
	 */
	private View.OnClickListener itemsOnClickOther = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissing first closes the popup whichever button was hit, including ids the switch
			// ignores.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo :
					// 拍照
					takeCapture();
					break;
				case R.id.btn_pick_photo :
					// 相册选择图片
					fromLocal();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Serves the third slot. Camera 104 and gallery 103 both go to crop with CLIPIMAGEThree.
	 */
	private View.OnClickListener itemsOnClickThree = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow_three.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo :
					// 拍照
					takeCaptureThree();
					break;
				case R.id.btn_pick_photo :
					// 相册选择图片
					fromLocalThree();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * 添加图片照片
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow_other.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo :
					// 拍照
					takeCaptureother();
					break;
				case R.id.btn_pick_photo :
					// 相册选择图片
					fromLocalother();
					break;
				default :
					break;
			}
		}
	};

	private void takeCapture() {
		// Stores the path returned by ImageUtil.getPicture so that case 99 can find the photo; the
		// gallery route does not set filePath here because onActivityResult fills it from the
		// returned data.
		filePath = ImageUtil.getPicture(this);
	}

	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	public void init() {
		// Reads user_id and token from the application-wide preferences; missing keys yield empty
		// strings rather than null.
		SharedPreferences sp = ApplicationEnvironment.getInstance()
				.getPreferences();
		uid = sp.getString("user_id", "");
		token = sp.getString("token", "");
	}

	private void initViews() {
		ski_addrss = (TextView) findViewById(R.id.ski_addrss);
		date_time = (TextView) findViewById(R.id.date_time);
		input_content = (EditText) findViewById(R.id.input_content);
		input_theme = (EditText) findViewById(R.id.input_theme);
		commit_id = (TextView) findViewById(R.id.commit_id);
		first = (ImageView) findViewById(R.id.first);
		three = (ImageView) findViewById(R.id.three);
		sencond = (ImageView) findViewById(R.id.sencond);
		openmenuid = (ImageView) findViewById(R.id.openmenuid);
		date_pick = (RelativeLayout) findViewById(R.id.date_pick);
		address = (RelativeLayout) findViewById(R.id.address);
		all_content = (RadioGroup) findViewById(R.id.all_content);
		female = (RadioButton) findViewById(R.id.female);
		no_sex = (RadioButton) findViewById(R.id.no_sex);
		male = (RadioButton) findViewById(R.id.male);
		// Maps the audience choice to a code: female "2", male "1", no_sex "0"; any other id
		// leaves target unchanged.
		all_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						switch (checkedId) {
							case R.id.female :
								target = "2";
								break;
							case R.id.male :
								target = "1";
								break;
							case R.id.no_sex :
								target = "0";
								break;
							default :
								break;
						}
					}
				});
		fee = (RadioGroup) findViewById(R.id.fee);
		// gonggong maps to cost "0" and aa to "1"; until one is checked cost stays null and commit
		// refuses to publish.
		fee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
					case R.id.gonggong :
						cost = "0";
						break;
					case R.id.aa :
						cost = "1";
						break;
					default :
						break;
				}
			}
		});
	}

	private void loadInfo() {
		// Request parameters; lat and lng go out as received in onCreate.
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("uid", uid);
		map2.put("token", token);
		map2.put("title", title);
		map2.put("remark", remark);
		map2.put("tryst_target", target);
		map2.put("cost", cost);
		map2.put("rink_id", rink_id);
		map2.put("lat", lat);
		map2.put("lng", lng);
		map2.put("tryst_time", input_time_text);
		// Each slot's image is sent under its own number: uploadPath as file1, uploadPath_other
		// as file2, uploadPaththree as file3.
		if (uploadPath_other != null && uploadPath_other.length() != 0) {
			map2.put("file2", new File(uploadPath_other));
		}
		if (uploadPath != null && uploadPath.length() != 0) {
			map2.put("file1", new File(uploadPath));
		}
		if (uploadPaththree != null && uploadPaththree.length() != 0) {
			map2.put("file3", new File(uploadPaththree));
		}

		// The request wraps the endpoint path under methodName and the parameter map under
		// paramName; getInfoHandler handles the reply.
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("methodName", "/api/tryst/publish_tryst");
		map3.put("paramName", map2);
		LKHttpRequest req = new LKHttpRequest(map3, getInfoHandler());
		// Queues the single request with a progress text; the completion callback adds nothing
		// beyond the base behaviour.
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("请求中",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	// 请求资料信息Handler
	private LKAsyncHttpResponseHandler getInfoHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object t) {
				// Treats the reply as a JSON string: a "code" of "0" means published, so the
				// screen closes, and any other code keeps the form open with a failure toast.
				String json = (String) t;
				Log.i("json", json);
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getString("code").equals("0")) {
						Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A reply that isn't valid JSON or lacks "code" ends here with only a stack
					// trace and no toast.
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so earlier selections stay in place.
		if (resultCode == RESULT_OK) {
			// Cases fall into three groups: the rink picker; camera and gallery results for each
			// slot, which forward a path to CropActivity; and crop results, which store and show
			// the cropped image.
			switch (requestCode) {
				// 冰场
				case SelectRequest :
					// Reads the rink's id and name from the extras; the id is what commit checks
					// and sends, and the name only labels the row.
					Bundle b = data.getExtras();
					rink_id = b.getString("id");
					rink_name = b.getString("name");
					ski_addrss.setText(rink_name);
					break;
				case 99 :
					// Rotates the saved photo upright before cropping; if no file exists at
					// filePath, nothing is forwarded and the slot keeps its previous image.
					if (FileUtil.isExist(filePath)) {
						ImageUtil.resetImageOrientation(filePath);
						transfer(CropActivity.class, filePath, "PATH",
								CropActivity.CLIPIMAGE);
					}
					break;
				case 18 :
					String str = data.getDataString();
					if (str.contains("file://")) {
						filePath = str.replace("file://", "");
						transfer(CropActivity.class, filePath, "PATH",
								CropActivity.CLIPIMAGE);
					} else {
						Uri uri = data.getData();
						if (uri != null) {
							Log.i("uri", uri.toString());
							ContentResolver cr = this.getContentResolver();
							String[] proj = {
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.MIME_TYPE
							};
							// Queries all columns and then looks up DATA and MIME_TYPE by name,
							// since a provider may lack either one.
							Cursor cursor = cr.query(uri, null, null, null,
									null);
							if (cursor != null && cursor.moveToFirst()) {
								String mimeType = null;
								int column_index = cursor
										.getColumnIndex(proj[0]);
								int mime_type_index = cursor
										.getColumnIndex(proj[1]);
								// getColumnIndex returns -1 when the provider has no DATA column.
								// filePath is then null, so no earlier path is sent to crop.
								filePath = column_index >= 0 ? cursor.getString(column_index) : null;
								if (mime_type_index >= 0)
									mimeType = cursor
											.getString(mime_type_index);
								// Closing and nulling the cursor here means the close after this
								// block runs only when the cursor had no first row.
								cursor.close();
								cursor = null;
								if (filePath != null) {
									transfer(CropActivity.class, filePath,
											"PATH", CropActivity.CLIPIMAGE);
								}
							}
							if (cursor != null)
								cursor.close();
						}
					}
					break;
				// 其它
				case 101 :

					// Second slot, camera: same as case 99 but using filePath_other and crop code
					// CLIPIMAGEOther.
					if (FileUtil.isExist(filePath_other)) {
						ImageUtil.resetImageOrientation(filePath_other);
						transfer(CropActivity.class, filePath_other, "PATH",
								CropActivity.CLIPIMAGEOther);
					}
					break;
				case 100 :
					// Second slot, gallery: resolved the same way as case 18, writing
					// filePath_other.
					String str_other = data.getDataString();
					if (str_other.contains("file://")) {
						filePath_other = str_other.replace("file://", "");
						transfer(CropActivity.class, filePath_other, "PATH",
								CropActivity.CLIPIMAGEOther);
					} else {
						Uri uri = data.getData();
						if (uri != null) {
							Log.i("uri", uri.toString());
							ContentResolver cr = this.getContentResolver();
							String[] proj = {
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.MIME_TYPE
							};
							Cursor cursor = cr.query(uri, null, null, null,
									null);
							if (cursor != null && cursor.moveToFirst()) {
								String mimeType = null;
								int column_index = cursor
										.getColumnIndex(proj[0]);
								int mime_type_index = cursor
										.getColumnIndex(proj[1]);
								filePath_other = column_index >= 0 ? cursor
										.getString(column_index) : null;
								if (mime_type_index >= 0)
									mimeType = cursor
											.getString(mime_type_index);
								cursor.close();
								cursor = null;
								if (filePath_other != null) {
									transfer(CropActivity.class,
											filePath_other, "PATH",
											CropActivity.CLIPIMAGEOther);
								}
							}
							if (cursor != null)
								cursor.close();
						}
					}
					break;
				// 三张
				case 104 :

					// Third slot, camera: same as case 99 but using filePaththree and
					// CLIPIMAGEThree.
					if (FileUtil.isExist(filePaththree)) {
						ImageUtil.resetImageOrientation(filePaththree);
						transfer(CropActivity.class, filePaththree, "PATH",
								CropActivity.CLIPIMAGEThree);
					}
					break;
				case 103 :
					// Third slot, gallery: resolved the same way as case 18, writing
					// filePaththree.
					String str_three = data.getDataString();
					if (str_three.contains("file://")) {
						filePaththree = str_three.replace("file://", "");
						transfer(CropActivity.class, filePaththree, "PATH",
								CropActivity.CLIPIMAGEThree);
					} else {
						Uri uri = data.getData();
						if (uri != null) {
							Log.i("uri", uri.toString());
							ContentResolver cr = this.getContentResolver();
							String[] proj = {
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.MIME_TYPE
							};
							Cursor cursor = cr.query(uri, null, null, null,
									null);
							if (cursor != null && cursor.moveToFirst()) {
								String mimeType = null;
								int column_index = cursor
										.getColumnIndex(proj[0]);
								int mime_type_index = cursor
										.getColumnIndex(proj[1]);
								filePaththree = column_index >= 0 ? cursor
										.getString(column_index) : null;
								if (mime_type_index >= 0)
									mimeType = cursor
											.getString(mime_type_index);
								cursor.close();
								cursor = null;
								if (filePaththree != null) {
									transfer(CropActivity.class,
											filePaththree, "PATH",
											CropActivity.CLIPIMAGEThree);
								}
							}
							if (cursor != null)
								cursor.close();
						}
					}
					break;
				// 裁剪后显示第一张
				case CropActivity.CLIPIMAGE :

					// CropActivity returns the cropped file's path under "bitmap"; it replaces any
					// earlier crop for this slot, and loadInfo uploads this path as file1.
					String path = data.getStringExtra("bitmap");
					System.out.println("path:" + path);
					uploadPath = path;
					ImageLoader.getInstance().displayImage(
							"file://" + uploadPath, first,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.app_icon)
									.showImageForEmptyUri(R.drawable.app_icon)
									.showImageOnFail(R.drawable.app_icon)
									.cacheInMemory(true).cacheOnDisk(true)
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build(), null);
					break;
				// 裁剪后显示第二张
				case CropActivity.CLIPIMAGEOther :
					String path_other = data.getStringExtra("bitmap");
					System.out.println("path:" + path_other);
					// Stored as the second slot's upload and sent as file2.
					uploadPath_other = path_other;
					ImageLoader.getInstance().displayImage(
							"file://" + uploadPath_other, sencond,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.app_icon)
									.showImageForEmptyUri(R.drawable.app_icon)
									.showImageOnFail(R.drawable.app_icon)
									.cacheInMemory(true).cacheOnDisk(true)
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build(), null);

					break;
				// 裁剪后显示第三张
				case CropActivity.CLIPIMAGEThree :
					String path_three = data.getStringExtra("bitmap");
					System.out.println("path:" + path_three);
					// Stored as the third slot's upload and sent as file3.
					uploadPaththree = path_three;
					ImageLoader.getInstance().displayImage(
							"file://" + uploadPaththree, three,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.app_icon)
									.showImageForEmptyUri(R.drawable.app_icon)
									.showImageOnFail(R.drawable.app_icon)
									.cacheInMemory(true).cacheOnDisk(true)
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build(), null);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Starts cls for a result with str under the given key. Any failure to start is only
	 * logged, so the user gets no feedback.
	 */
	public void transfer(Class<?> cls, String str, String key, int requestCode) {
		try {
			Intent intent = new Intent(this, cls);
			// Every call in this class passes "PATH" as the key for the source path.
			intent.putExtra(key, str);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Log.e("transfer", e.toString());
		}
	}

	private void takeCaptureother() {
		// Second slot's camera path, read back in case 101.
		filePath_other = ImageUtil.getPictureOther(this);
	}

	private void fromLocalother() {
		ImageUtil.fromLocalOther(this);

	}

	private void takeCaptureThree() {
		// Third slot's camera path, read back in case 104.
		filePaththree = ImageUtil.getPictureThree(this);

	}

	private void fromLocalThree() {
		ImageUtil.fromLocalThree(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shared between the date and time callbacks: the date callback replaces it, and the time
	 * callback appends to it and then shows the text.
	 */
	StringBuffer stringBuilder;
}
