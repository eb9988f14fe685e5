/*
 * Shows a coach's profile and the bookable time slots for one day, and books a chosen slot.
 * loadInfo requests the coach details for the date held in dateutil. Its handler fills the header
 * views and replaces the slot list that backs the grid adapter. The arrow buttons move that date
 * one day at a time, between the first shown date and seven days after it, and reload on each
 * move. Tapping a slot with status "0" stores its id, and the order button sends that id to the
 * registration endpoint. The server message is shown as a toast, with a dialog as well when the
 * code is not "0".
 */
package com.TalleVik.LoveSkating.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TalleVik.LoveSkating.R;
import com.TalleVik.LoveSkating.client.ApplicationEnvironment;
import com.TalleVik.LoveSkating.client.LKAsyncHttpResponseHandler;
import com.TalleVik.LoveSkating.client.LKHttpRequest;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueue;
import com.TalleVik.LoveSkating.client.LKHttpRequestQueueDone;
import com.TalleVik.LoveSkating.model.CoachDetailModel;
import com.TalleVik.LoveSkating.model.OrderTimeModel;
import com.TalleVik.LoveSkating.util.DateUtil;
import com.TalleVik.LoveSkating.view.CircleImageView;
import com.TalleVik.LoveSkating.view.PABGridView;
import com.TalleVik.LoveSkating.view.SexAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachDetailActivity extends FragmentActivity {
    private Context context;
    private ImageView back;
    private ImageView login_user;
    private PABGridView order_time;
    private ImageView arraw_left,arraw_right;
    private TextView order_dateid;
    /**
     * Holds the date whose slots are shown. Each arrow click replaces it with the result of
     * addDays, and loadInfo sends its short form as the date parameter.
     */
    private DateUtil dateutil;

    private CoachDetailModel coachModel;
    private TextView coach_name,coach_content;
    private CircleImageView coach_image;
    private ImageView order_coach;
    private RatingBar rateshow;
    private String token;
    private String uid;
    private String id;
    /**
     * Backing list read directly by NewProductAdapter; the detail handler clears and refills it
     * for each loaded date.
     */
    private ArrayList<OrderTimeModel> list = new ArrayList<OrderTimeModel>();
    private NewProductAdapter adapter;
    /**
     * Day offset from the first shown date, kept between 0 and 7 by the arrow checks in
     * onClickListener.
     */
    private int num = 0;
    /**
     * Id of the slot chosen for booking; null or empty means nothing is chosen, and the order
     * button then refuses to book.
     */
    private String order_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_detail);
        context = this;
        // Coach id from the launching intent, sent as the id parameter of the detail request.
        id = getIntent().getStringExtra("coach_id");
        init();
        initViews();
        initEvents();
        // Order matters: init supplies uid and token, and initViews creates dateutil and the
        // adapter, all of which loadInfo and its handler rely on.
        loadInfo();
    }

    private void initViews() {
        // Created here, before loadInfo first reads it, so the initial date is whatever a new
        // DateUtil holds.
        dateutil = new DateUtil();
        back = (ImageView) findViewById(R.id.openback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        login_user = (ImageView) findViewById(R.id.login_user_id);
        login_user.setOnClickListener(onClickListener);
        coach_image = (CircleImageView) findViewById(R.id.coach_image_id);
        order_coach = (ImageView) findViewById(R.id.order_coach);
        coach_name = (TextView) findViewById(R.id.coach_name_id);
        rateshow = (RatingBar) findViewById(R.id.coach_rateshow_id);
        coach_content = (TextView) findViewById(R.id.coach_content_id);
        order_dateid = (TextView) findViewById(R.id.order_dateid);
        order_time = (PABGridView)findViewById(R.id.order_time);
        arraw_left = (ImageView) findViewById(R.id.arraw_left_id);
        arraw_right = (ImageView) findViewById(R.id.arraw_right_id);
        order_time.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
            // getItem returns the slot at this position from list, so the model matches the tapped
            // cell.
            OrderTimeModel model = (OrderTimeModel) parent.getAdapter().getItem(position);
            if(model.myOrderStatus.equals("1")){
                Toast.makeText(context,"已经预约",Toast.LENGTH_SHORT).show();
            }
            else if(model.myOrderStatus.equals("0")){
                TextView v = (TextView) parent
                        .findViewById(R.id.order_time_id);
                // Only a slot with status "0" can be booked; choosing one records its id for the
                // order button. A date change drops it, so only a slot of the shown date is booked.
                order_id = model.id;
            }
            else if(model.myOrderStatus.equals("2")){
                Toast.makeText(context,"已开课",Toast.LENGTH_SHORT).show();
            }
            else if(model.myOrderStatus.equals("3")){
                Toast.makeText(context,"已结束",Toast.LENGTH_SHORT).show();
            }
            else if(model.myOrderStatus.equals("9")){
                Toast.makeText(context,"已取消",Toast.LENGTH_SHORT).show();
            }

            }
        });
        // The adapter has no list of its own, so refreshing list and calling notifyDataSetChanged
        // is enough to redraw the grid.
        adapter = new NewProductAdapter(context);
        order_time.setAdapter(adapter);
        // The label shows the same short date string that loadInfo sends, so the label and the
        // loaded slots always refer to one date.
        order_dateid.setText(dateutil.toShortDate());

    }
    public void init() {
        uid = ApplicationEnvironment.getInstance().getPreferences()
                .getString("user_id", "");
        token = ApplicationEnvironment.getInstance().getPreferences()
                .getString("token", "");
    }
    private void initEvents() {
        order_coach.setOnClickListener(onClickListener);
        arraw_left.setOnClickListener(onClickListener);
        arraw_right.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_user_id: {
                    Intent intent = new Intent(context,MyInfoActivity.class);
                    startActivity(intent);
                }
                break;

                case R.id.arraw_left_id:{
                    // Going back is blocked at offset 0, so the date never moves before the first
                    // shown date.
                    if(num != 0) {
                        dateutil = dateutil.addDays(-1);
                        Toast.makeText(context,dateutil.toShortDate(),Toast.LENGTH_SHORT).show();
                        num--;
                        order_dateid.setText(dateutil.toShortDate());
                        // Reloading also clears order_id, so a slot picked on the previous date
                        // cannot be booked.
                        loadInfo();
                    }
                }
                break;

                case R.id.arraw_right_id:{
                    // The check runs before the increment, so offsets 0 through 6 may step
                    // forward. At 6 the date moves to offset 7, and at 7 further clicks do
                    // nothing.
                    if(num <=6) {
                        dateutil = dateutil.addDays(1);
                        order_dateid.setText(dateutil.toShortDate());
                        num++;
                        loadInfo();
                    }
                }
                break;
                case R.id.order_coach:{
                    // Booking needs a slot chosen on the current date; otherwise a toast asks the
                    // user to choose a time slot.
                    if(order_id == null ||order_id.length() == 0){
                        Toast.makeText(context,"请选择时间段",Toast.LENGTH_SHORT).show();
                    }
                    else{
                       orderCoach();
                    }
                }
                break;
            }
        }
    };

    /**
     * Registers the user for the chosen slot by sending order_id as course_id, together with the
     * stored credentials.
     */
    private void orderCoach() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("course_id", order_id);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("methodName", "/api/rink/reg");
        request.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(request, orderhandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue(null,
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    private LKAsyncHttpResponseHandler orderhandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.i("json", json);
                try {
                    JSONObject object = new JSONObject(json);
                    // Read before the code is checked because the failure dialog needs it; a
                    // missing msg key throws a JSONException, which is only printed.
                    final String msg = object.getString("msg");
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure the message appears in a dialog that cannot be cancelled by
                        // back or outside taps, so only its positive button closes it. The toast
                        // below repeats the same text.
                        SexAlertDialog dialog = new SexAlertDialog(CoachDetailActivity.this);
                        dialog.setTitle(msg);
                        dialog.setTemp("other");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("  ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.createshow().show();
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
    }
    /**
     * Clearing order_id first means any slot picked for the previous date is dropped before the
     * new slots arrive.
     */
    private void loadInfo() {
        order_id = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("date", dateutil.toShortDate());
        params.put("uid", uid);
        params.put("token", token);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("methodName", "/api/rink/coach_details");
        request.put("paramName", params);
        LKHttpRequest req = new LKHttpRequest(request, getInfoHandler());
        new LKHttpRequestQueue().addHttpRequest(req).executeQueue("获取数据中",
                new LKHttpRequestQueueDone() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private LKAsyncHttpResponseHandler getInfoHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.i("json", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        // The coach fields and the slot list for the requested date come from the
                        // rs object.
                        JSONObject jsonObject = object.getJSONObject("rs");
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        coachModel = gson.fromJson(jsonObject.toString(),
                                    new TypeToken<CoachDetailModel>() {
                                    }.getType());
                            // The placeholder icon is shown while loading, for an empty pic and on
                            // failure.
                            ImageLoader.getInstance().displayImage(coachModel.pic,
                                    coach_image,
                                    new DisplayImageOptions.Builder()
                                            .showImageOnLoading(R.drawable.ic_launcher)
                                            .showImageForEmptyUri(R.drawable.ic_launcher)
                                            .showImageOnFail(R.drawable.ic_launcher)
                                            .cacheInMemory(true).considerExifParams(true)
                                            .displayer(new RoundedBitmapDisplayer(3))
                                            .build(), null);
                            coach_name.setText("教练    "+coachModel.name);
                            // star arrives as a string and must hold a number for parseFloat to
                            // produce the rating.
                            rateshow.setRating(Float.parseFloat(coachModel.star));
                            coach_content.setText(coachModel.content);
                        // Clearing before adding replaces the previous date's slots instead of
                        // appending to them.
                        list.clear();
                        list.addAll(coachModel.courses);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }
    /**
     * Grid adapter that renders each slot in list as a single TextView.
     */
    class NewProductAdapter extends BaseAdapter
    {

        public NewProductAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {

            return list.size();
        }

        @Override
        public Object getItem(int location)
        {
            return list.get(location);
        }

        @Override
        public long getItemId(int position)
        {

            // Uses the position as the item id, so ids follow the current order of list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AdapterViews views = null;
            // Inflates the cell and looks up its TextView only once per new view; recycled views
            // get their holder back from the tag.
            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.activity_ordertime_item, null);
                views = new AdapterViews();
                views.order_time = (TextView) convertView.findViewById(R.id.order_time_id);
                convertView.setTag(views);
            }
            else
            {
                views = (AdapterViews) convertView.getTag();
            }
            OrderTimeModel model = list.get(position);
            // For example, begin "09:00", end "10:00", ordernum "3" and allow_num "10" give
            // "09:00-10:00(3/10)".
            views.order_time.setText(model.begin_time+"-"+model.end_time+"("+model.ordernum+"/"
                    +model.allow_num+")");

            // is_allow_reg picks one of two backgrounds. Any other value sets none, so a recycled
            // view keeps the background of the slot it showed before.
            if(model.is_allow_reg.equals("1")){
                views.order_time.setBackgroundResource(R.drawable.sjwyy_2);
            }
            else if(model.is_allow_reg.equals("0")){
                views.order_time.setBackgroundResource(R.drawable.sjyyy_2);
            }

            return convertView;
        }


        public class AdapterViews
        {
            public TextView order_time;
        }


        private LayoutInflater inflater;

        private Context context;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
