/*
 * Drives the signed-in client's home screen. onCreate wires the views, drawer, bottom bar and
 * image slider, then getWalletAmount starts a chain of Volley requests in which each response
 * starts the next: the wallet request leads to getChartData, then getServices, getBlogs and
 * getCoupans. Each step stops the shimmer placeholder over its own section. The wallet text in bal
 * is shared state: the literal "₹0" hides some drawer items and blocks the same items in
 * onNavigationItemSelected. The static serAr list filled by getServices is what booking and
 * package screens receive. Other requests, such as the vitals PDF share, leave records in
 * arUserData.
 */
package com.calbevik.pzii;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.calbevik.pzii.Activity.AddDailyReport;
import com.calbevik.pzii.Activity.AddMedicalReport;
import com.calbevik.pzii.Activity.AllAssociateActivity;
import com.calbevik.pzii.Activity.AllOrderActivity;
import com.calbevik.pzii.Activity.BookAppointment;
import com.calbevik.pzii.Activity.CartActivity;
import com.calbevik.pzii.Activity.ChangePassword;
import com.calbevik.pzii.Activity.DoctorReport;
import com.calbevik.pzii.Activity.DoctorServicesActivity;
import com.calbevik.pzii.Activity.EmployeeDailyReport;
import com.calbevik.pzii.Activity.HelpDesk;
import com.calbevik.pzii.Activity.LeaveApplications;
import com.calbevik.pzii.Activity.MedicalRecordList;
import com.calbevik.pzii.Activity.NewEmployeeProfile;
import com.calbevik.pzii.Activity.NewProfile;
import com.calbevik.pzii.Activity.OtpVerification;
import com.calbevik.pzii.Activity.PackageServicesActivity;
import com.calbevik.pzii.Activity.RequestCallback;
import com.calbevik.pzii.Activity.CalbevikDetails;
import com.calbevik.pzii.Activity.UserBlogs;
import com.calbevik.pzii.Activity.VideoGallery;
import com.calbevik.pzii.Activity.WalletActivity;
import com.calbevik.pzii.Activity.Webview;
import com.calbevik.pzii.Adapter.UserBlogAdapter;
import com.calbevik.pzii.Adapter.ServiceAdapter;
import com.calbevik.pzii.Employee.Appointments;
import com.calbevik.pzii.Employee.FeedbackActivity;
import com.calbevik.pzii.Gallery.Gallery;
import com.calbevik.pzii.Tracking.GPSTracker;
import com.calbevik.pzii.Utils.SessionManager;
import com.calbevik.pzii.Utils.TinyDB;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;
import com.uttampanchasara.pdfgenerator.CreatePdf;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity, and also the listener for the side drawer's menu; the bottom bar uses the
 * separate listener held in mOnNavigationItemSelectedListener.
 */
public class Dashboard extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	private static final String TAG = "Dashboard";
	/**
	 * Request code shared by checkAndRequestPermissions and onRequestPermissionsResult; the result
	 * handler acts only when the code matches this value.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	NavigationView navigationView;
    TextView city;
	PagerIndicator pagerIndicator,pagerCoupanIndicator;
	ImageView refer;
	NetworkInfo activeNetwork;
	ImageView dataImage;
	LineChart lineChart;
	TextView blogtext;
	Spinner repname;
	ImageView img;
	TextView bal;
	BarChart barChart;
	TextView title,nav_user;
	/**
	 * Grouped-bar geometry for the two-series bar chart. With 2 data sets, MPAndroidChart's group
	 * width is (0.30 + 0.00) * 2 + 0.40 = 1.0, so each date's pair of bars fills exactly one x
	 * unit.
	 */
	float barWidth;
	float barSpace;
	float groupSpace;
	Button appointment,callbackRequest,myorder;
	ShimmerFrameLayout container,container1,container2;
	/**
	 * Report records from the latest chart load, sorted by date; ShareVitals also appends its rows
	 * to this same list.
	 */
	ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
	ArrayList<HashMap<String, String>> blogData = new ArrayList<>();
	ArrayList<String> labels = new ArrayList<>();
	ConnectivityManager cm;
	/**
	 * Static so other screens and a later Dashboard see it; it is null until getServices first
	 * runs in this process, and is replaced by an empty list as soon as a services request starts.
	 */
	public static ArrayList<HashMap<String, String>> serAr;
	/**
	 * Spinner entries; the position chooses the chart. Position 0 shows the static image and sends
	 * no request, positions 1 and 6 use the low/high bar chart, and the others use the line chart.
	 * The text at that position is sent as the report name.
	 */
	String[] namArr = new String[]{"Daily Vitals Report","Blood Pressure","Body Temperature","Pulse","Respiratory Rate","Sugar","Kidney"};

	LinearLayout s1, s2, s3, s4, s5, s6,s7,s8,s9;

	LinearLayout upperll;

	HashMap<String, Integer> url_images = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		FirebaseApp.initializeApp(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// getChartData reads these three fields when it sizes and groups the bar chart, so they
		// must be set before any chart response arrives.
		barWidth = 0.30f;
		barSpace = 0.00f;
		groupSpace = 0.40f;

		// Subscribes the device to the "customer" topic so it receives topic pushes; the nav_log
		// branch unsubscribes from the same topic on logout.
		FirebaseMessaging.getInstance().subscribeToTopic("customer")
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						Log.d("fffffff", "onSuccess: ");
					}
				});
		// An "id" extra, for example from a notification tap, opens the notification panel
		// straight away; the dashboard still finishes building underneath it.
		if (getIntent().hasExtra("id")) {
			Intent intent = new Intent(Dashboard.this, NoticificationPanel.class);
			intent.putExtra("id", "Customer");
			startActivity(intent);
		}


		mDemoSlider = findViewById(R.id.slider);

		mCoupanSlider = findViewById(R.id.coupans);

		pagerIndicator = findViewById(R.id.banner_slider_indicator);

		pagerCoupanIndicator=findViewById(R.id.coupan_slider_indicator);

		upperll = findViewById(R.id.upperll);
		// The main content block stays hidden until getChartData either gets a chart response or
		// sees spinner position 0.
		upperll.setVisibility(View.GONE);
		blogtext=findViewById(R.id.blogtext);
		repname = findViewById(R.id.repname);
		bal = findViewById(R.id.bal);
		title = findViewById(R.id.title);
        city = findViewById(R.id.city);
		dataImage=findViewById(R.id.graphImage);
		lineChart = findViewById(R.id.linechart);
		barChart = (BarChart) findViewById(R.id.chart1);
		myorder=findViewById(R.id.myorder);
		appointment = findViewById(R.id.appointment);
		callbackRequest = findViewById(R.id.calbbackRequest);
			refer=findViewById(R.id.refernow);

			dataImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Dashboard.this, EmployeeDailyReport.class);
					startActivity(intent);
				}
			});

			myorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Dashboard.this, AllOrderActivity.class);
					startActivity(intent);
				}
			});


			FloatingActionButton actionButton = findViewById(R.id.fab);
		lineChart.setVisibility(View.GONE);
		// serAr is only filled by getServices, which has not run yet in this onCreate, so here it
		// holds the list from an earlier load in this process, or null.
		if (getIntent().hasExtra("appointment")) {
			Intent intent = new Intent(Dashboard.this, BookAppointment.class);
			intent.putExtra("arraylist", serAr);
			startActivity(intent);

		}
		// Must run after city is found, because it changes city's visibility and may set its text.
		checkAndRequestPermissions();

		labels.add("Blood\nPressure");
		labels.add("Body\nTemperature");
		labels.add("Pulse");
		labels.add("Respiratory\nRate");
		labels.add("Sugar");
		labels.add("Kidney");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, namArr);
		repname.setAdapter(adapter);
		// Setting the adapter selects position 0 at layout time, so this listener also fires once
		// at start and shows the placeholder image. Other positions hide the image and reload the
		// chart for that report name.
		repname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (position == 0) {
					dataImage.setVisibility(View.VISIBLE);
					lineChart.setVisibility(View.GONE);
					barChart.setVisibility(View.GONE);
				} else {
					dataImage.setVisibility(View.GONE);
					getChartData(namArr[position]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		title.setText("Welcome " + sessionManager.getUserDetails().get("name"));

		appointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Dashboard.this, BookAppointment.class);
				intent.putExtra("arraylist", serAr);
				startActivity(intent);
			}
		});

		refer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				referNo();
			}
		});
		callbackRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Dashboard.this, RequestCallback.class);
				startActivity(intent);
			}
		});

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Dashboard.this, HelpDesk.class);
				startActivity(intent);
			}
		});


		container = findViewById(R.id.shimmer_view_container);
		container1 = findViewById(R.id.shimmer_view_container1);
		container2 = findViewById(R.id.shimmer_view_container2);
		// The three placeholders are brought above their sections and shimmer until their requests
		// succeed: container for the chart block, container1 for services and blogs, container2
		// for coupons.
		container.bringToFront();
		container1.bringToFront();
		container2.bringToFront();
		container.startShimmer();
		container1.startShimmer();
		container2.startShimmer();

		final DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		// The toggle's hamburger/arrow icon is tinted white so it shows on the toolbar.
		DrawerArrowDrawable arrowDrawable = toggle.getDrawerArrowDrawable();
		arrowDrawable.setColor(getResources().getColor(R.color.white));
		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The first drawer item is made non-checkable, so tapping it does not leave it
		// highlighted.
		MenuItem con = navigationView.getMenu().getItem(0);
		con.setCheckable(false);
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

		// Starts the load chain: the wallet response calls getChartData, which leads to services,
		// blogs and coupons.
		getWalletAmount();





		View view = navigationView.getHeaderView(0);
		nav_user = view.findViewById(R.id.name);
		img = view.findViewById(R.id.img);
		SessionManager sessionManager1 = new SessionManager(Dashboard.this);
		// Fills the drawer header from the saved session first; proDetail below replaces the name
		// and picture with the server's copy when it answers.
		if (sessionManager1.isLoggedIn()) {
			HashMap<String, String> user = sessionManager1.getUserDetails();
			String name = user.get("name");
			nav_user.setText(name);
			String image=user.get("image");
			Picasso.with(Dashboard.this).load(image).placeholder(R.drawable.user_male_circle_96px).into(img);

		} else {
			Picasso.with(Dashboard.this).load(R.drawable.user_male_circle_96px).placeholder(R.drawable.user_male_circle_96px).into(img);

			nav_user.setVisibility(View.GONE);
		}
		proDetail();

		url_images.put("image0", R.drawable.s1);
		url_images.put("image1", R.drawable.s3);
		url_images.put("image2", R.drawable.s2);


		//Set your image now
		int images[] = new int[]{R.drawable.s1,R.drawable.s3,R.drawable.s2 };

		// Builds one full-fit slide per local banner drawable. Slide clicks do nothing, and each
		// slide gets a blank "extra" bundle entry.
		for (int image : images) {
			DefaultSliderView sliderView = new DefaultSliderView(this);
			sliderView
					.image(image)
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						@Override
						public void onSliderClick(BaseSliderView slider) {
						}
					});

			//add your extra information
			sliderView.bundle(new Bundle());
			sliderView.getBundle()
					.putString("extra", "  ");

			mDemoSlider.addSlider(sliderView);
			mDemoSlider.setCustomIndicator(pagerIndicator);

		}
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mDemoSlider.setCustomAnimation(new DescriptionAnimation());
		// A 4000 ms cycle interval is set, but stopAutoCycle below leaves the banner to move only
		// when swiped.
		mDemoSlider.setDuration(4000);
		mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mDemoSlider.stopAutoCycle();


		// Shows the city only when coarse location is already granted and GPS is on. Any failure,
		// including an empty address list whose get(0) throws, is caught by the broad catch and
		// leaves the city text unset.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (enabled) {
                city.setVisibility(View.VISIBLE);
                GPSTracker gpsTracker = new GPSTracker(this);
                Double latitude = gpsTracker.getLatitude();
                Double longitude = gpsTracker.getLongitude();
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    String cityName = addresses.get(0).getLocality();

                    Log.d(TAG, "onCreate:gfhgfhg "+addresses);
                    city.setText(cityName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		}

	}
	/**
	 * Fetches the client's profile by session id and, on status "200", replaces the drawer header
	 * name and photo. Photo paths from the server are prefixed with the upload folder. Any other
	 * status, bad JSON or network error shows a toast. The progress dialog is created and
	 * dismissed but is not shown.
	 */
	public void proDetail() {

		final ProgressDialog progressDialog = new ProgressDialog(Dashboard.this,R.style.AppTheme_Dark_Dialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		HashMap<String, String> user = sessionManager.getUserDetails();
		String id = user.get("id");
		String url = "https://carenest.example/ServapiServ/client/view-profile.php?client_id=" + id;
		Log.d(TAG, "detail: " + url);
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						Log.d("response", "onResponse: "+response);
						try {
							JSONObject mresp = new JSONObject(response);

							if (mresp.getString("status").equals("200")) {
								progressDialog.dismiss();
								JSONObject dataObject = mresp.getJSONObject("data");

								nav_user.setText(dataObject.getString("name"));
								Picasso.with(Dashboard.this).load("https://carenest.example/upload/"+dataObject.getString("pic")).placeholder(R.drawable.profile_png_1113533).into(img);
							} else {
								Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
						}
						Log.d("resp", response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				progressDialog.dismiss();
				Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
				VolleyLog.e("Error: ", error.getMessage());
			}
		});

		requestQueue.add(stringRequest);


	}

	/**
	 * Finds the associate assigned to this client and opens the leave screen for that associate.
	 * The first entry in "data" supplies the eid; a non-"200" status means nobody is assigned, and
	 * a toast says so instead of opening anything.
	 */
	public void empdetail() {
		final ProgressDialog progressDialog = new ProgressDialog(Dashboard.this,R.style.AppTheme_Dark_Dialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		HashMap<String, String> user = sessionManager.getUserDetails();
		String id = user.get("id");
		String url = "https://carenest.example/ServapiServ/client/employee-details.php?cid=" + id;
		Log.d(TAG, "detail: " + url);
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						Log.d("response", "onResponse: " + response);
						try {
							JSONObject mresp = new JSONObject(response);

							if (mresp.getString("status").equals("200")) {
								progressDialog.dismiss();
								JSONArray array = mresp.getJSONArray("data");
								final JSONObject dataObject = array.getJSONObject(0);
								Intent intent = new Intent(Dashboard.this, LeaveApplications.class);
								// This inner catch lets a record without "eid" still open the
								// leave screen, only without an id extra.
								try {
									intent.putExtra("id", dataObject.getString("eid"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								startActivity(intent);
							} else {
								Toast.makeText(Dashboard.this, "No Associate is assigned now !!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
						}
						Log.d("resp", response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				progressDialog.dismiss();
				Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
				VolleyLog.e("Error: ", error.getMessage());
			}
		});

		requestQueue.add(stringRequest);

	}

	/**
	 * Asks in one batch for storage write, SMS read and coarse location, adding only those not yet
	 * granted. It returns false when a request was made, and the answer then arrives in
	 * onRequestPermissionsResult. It returns true when everything is already granted; in that case
	 * it fills in the city at once if GPS is enabled.
	 */
	private boolean checkAndRequestPermissions() {
        // The city label stays hidden unless a geocode below is attempted.
        city.setVisibility(View.GONE);
		int readSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
		int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

		List<String> listPermissionsNeeded = new ArrayList<>();
		if (write != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (readSMS != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_SMS);
		}
        if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

		if (!listPermissionsNeeded.isEmpty()) {
            city.setVisibility(View.GONE);
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		} else {
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled) {
                city.setVisibility(View.VISIBLE);
                GPSTracker gpsTracker = new GPSTracker(this);
                Double latitude = gpsTracker.getLatitude();
                Double longitude = gpsTracker.getLongitude();
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    city.setVisibility(View.VISIBLE);
                    // the geocoder may find no address for the location
                    if (addresses != null && !addresses.isEmpty()) {
                        String cityName = addresses.get(0).getLocality();
                        city.setText(cityName);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
		return true;
	}
    @TargetApi(16)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			case REQUEST_ID_MULTIPLE_PERMISSIONS: {

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if (enabled) {
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED) {

							city.setVisibility(View.VISIBLE);
							GPSTracker gpsTracker = new GPSTracker(this);
							Double latitude = gpsTracker.getLatitude();
							Double longitude = gpsTracker.getLongitude();
							Geocoder geocoder;
							List<Address> addresses;
							geocoder = new Geocoder(this, Locale.getDefault());
							try {
								addresses = geocoder.getFromLocation(latitude, longitude, 1);
								// the geocoder may find no address for the location
								if (addresses != null && !addresses.isEmpty()) {
									String cityName = addresses.get(0).getLocality();
									city.setText(cityName);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					}




				}
			}
		}

	}
    @Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			BackPressed();
		}
	}
	/**
	 * Shows a non-cancelable exit prompt. Yes sends the task to the background and finishes this
	 * activity along with the ones below it in the task that share its affinity. No only closes
	 * the dialog.
	 */
	public void BackPressed() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
		alertDialog.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						moveTaskToBack(true);
						finishAffinity();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);



		// The cart badge shows the number of saved cart entries in TinyDB under "cart"; a missing
		// or empty list hides the badge. The list is read again for each check and for the count.
		if (new TinyDB(this).getListHashmap("cart")!=null) {

			if (new TinyDB(Dashboard.this).getListHashmap("cart").size() != 0) {
				ActionItemBadge.update(this, menu.findItem(R.id.action_cart), FontAwesome.Icon.faw_shopping_cart, ActionItemBadge.BadgeStyles.RED, new TinyDB(Dashboard.this).getListHashmap("cart").size());
			} else {
				ActionItemBadge.hide(menu.findItem(R.id.action_cart));
			}

		}else{
			ActionItemBadge.hide(menu.findItem(R.id.action_cart));

		}
		return true;

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_not) {
			Intent i = new Intent(Dashboard.this, NoticificationPanel.class);
			i.putExtra("id", "Customer");
			startActivity(i);
			return true;
		}else if (id == R.id.action_cart) {
			Intent i = new Intent(Dashboard.this, CartActivity.class);
			i.putExtra("id", "Customer");
			startActivity(i);
			return true;
		}else if (id == R.id.action_changePass) {

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Returning true marks the tapped bottom item as selected; unknown ids return false
			// and the selection stays as it was.
			switch (item.getItemId()) {
				case R.id.navigation_opinion:
					Intent intent = new Intent(Dashboard.this, DoctorServicesActivity.class);
					startActivity(intent);

					return true;

				case R.id.navigation_book:
					Intent intent2 = new Intent(Dashboard.this, PackageServicesActivity.class);
					// Passes the static services list, which is empty or null until a getServices
					// request has completed.
					intent2.putExtra("arraylist", serAr);
					startActivity(intent2);

					return true;

				case R.id.navigation_otp:
					Intent intent1 = new Intent(Dashboard.this, OtpVerification.class);
					startActivity(intent1);

					return true;
				case R.id.navigation_tracking:
					// The assigned associate's id comes from employee-details.php, as in empdetail;
					// with none assigned the profile opens without one and offers the booking button.
					Volley.newRequestQueue(Dashboard.this).add(new StringRequest(Request.Method.GET,
							"https://carenest.example/ServapiServ/client/employee-details.php?cid=" + new SessionManager(Dashboard.this).getUserDetails().get("id"),
							new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Intent intent5 = new Intent(Dashboard.this, NewEmployeeProfile.class);
							try {
								intent5.putExtra("id", new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("eid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent5);
						}
					}, null));

					// The tab counts as handled at once; the profile screen opens later, when the
					// request's response arrives.
					return true;

			}
			return false;
		}
	};

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_profile) {
			Intent intent2 = new Intent(Dashboard.this, NewProfile.class);
			startActivity(intent2);
		} else if (id == R.id.nav_packDetails) {
			Intent intent2 = new Intent(Dashboard.this, PackageServicesActivity.class);
			intent2.putExtra("id", "");
			startActivity(intent2);
		} else if (id == R.id.nav_dailyRep) {
			Intent intent2 = new Intent(Dashboard.this, EmployeeDailyReport.class);
			startActivity(intent2);

		} else if (id == R.id.nav_otpverify) {
			Intent intent2 = new Intent(Dashboard.this, OtpVerification.class);
			startActivity(intent2);

		} else if (id == R.id.nav_gpstracking) {
			Intent intent2 = new Intent(Dashboard.this, AllAssociateActivity.class);
			startActivity(intent2);

		} else if (id == R.id.nav_serveelderDetails) {
			// The wallet text is the gate: the literal "₹0" (no wallet, failed status, or a wallet
			// of 0) blocks this item, the same as for add-daily-report and add-medical-report
			// below. getWalletAmount also hides these items in the drawer.
			if (!bal.getText().equals("₹0")) {
				Intent intent2 = new Intent(Dashboard.this, CalbevikDetails.class);
				startActivity(intent2);
			}


		} else if (id == R.id.nav_empFeedBack) {
			Intent intent2 = new Intent(Dashboard.this, FeedbackActivity.class);
			startActivity(intent2);
		} else if (id == R.id.nav_wallet) {
			Intent intent2 = new Intent(Dashboard.this, WalletActivity.class);
			startActivity(intent2);

		} else if (id == R.id.nav_orderDetails) {
			Intent intent2 = new Intent(Dashboard.this, AllOrderActivity.class);
			startActivity(intent2);

		} else if (id == R.id.nav_videos) {
			Intent intent2 = new Intent(Dashboard.this, VideoGallery.class);
			startActivity(intent2);

		} else if (id == R.id.nav_gallry) {
			// Gallery opens only after getImages gets a response; the drawer still closes now.
			getImages();

		} else if (id == R.id.nav_setting) {
			Intent intent2 = new Intent(Dashboard.this, ChangePassword.class);
			startActivity(intent2);

		} else if (id == R.id.nav_myapp) {
			Intent intent2 = new Intent(Dashboard.this, Appointments.class);
			startActivity(intent2);

		} else if (id == R.id.nav_aboutus) {
			Intent intent2 = new Intent(Dashboard.this, Webview.class);
			intent2.putExtra("url", "http://carenest.example/ServapiServ/client/aboutus.php");
			startActivity(intent2);

		} else if (id == R.id.nav_tandc) {
			Intent intent2 = new Intent(Dashboard.this, Webview.class);
			intent2.putExtra("url", "http://carenest.example/ServapiServ/client/terms.php");
			startActivity(intent2);

		} else if (id == R.id.nav_disc) {
			Intent intent2 = new Intent(Dashboard.this, Webview.class);
			intent2.putExtra("url", "http://carenest.example/ServapiServ/client/disclaimer.php");
			startActivity(intent2);

		} else if (id == R.id.nav_leave) {
			empdetail();

		} else if (id == R.id.nav_shareVitals) {
			ShareVitals();

		} else if (id == R.id.nav_addDailyRep) {
			if (!bal.getText().equals("₹0")) {
				Intent intent2 = new Intent(Dashboard.this, AddDailyReport.class);
				startActivity(intent2);
			}
		} else if (id == R.id.nav_addMedicalRep) {
			if (!bal.getText().equals("₹0")) {
				Intent intent2 = new Intent(Dashboard.this, AddMedicalReport.class);
				startActivity(intent2);
			}
		} else if (id == R.id.nav_medRec) {
				// Without a "key" extra the record list gets no category; the three items below
				// pass the OPD, IPD and laboratory categories.
				Intent intent2 = new Intent(Dashboard.this, MedicalRecordList.class);
				startActivity(intent2);
		} else if (id == R.id.nav_doctorBooking) {
			Intent intent2 = new Intent(Dashboard.this, DoctorReport.class);
			startActivity(intent2);
		} else if (id == R.id.nav_opd) {
			Intent intent2 = new Intent(Dashboard.this, MedicalRecordList.class);
			intent2.putExtra("key", "OPD/Clinic");
			startActivity(intent2);
		}else if (id == R.id.nav_ipdClinic) {
			Intent intent2 = new Intent(Dashboard.this, MedicalRecordList.class);
			intent2.putExtra("key", "IPD/Ward Admission");
			startActivity(intent2);
		}else if (id == R.id.nav_labouratory) {
			Intent intent2 = new Intent(Dashboard.this, MedicalRecordList.class);
			intent2.putExtra("key", "Laboratory/Scan Center");
			startActivity(intent2);
		}else if (id == R.id.nav_read) {
			// The three blog items open the same screen and differ only in the "type" extra:
			// Reading, Outdoor or Other.
			Intent intent2 = new Intent(Dashboard.this, UserBlogs.class);
			intent2.putExtra("type", "Reading");
			startActivity(intent2);
		}else if (id == R.id.nav_outdoor) {
			Intent intent2 = new Intent(Dashboard.this, UserBlogs.class);
			intent2.putExtra("type", "Outdoor");
			startActivity(intent2);
		}else if (id == R.id.nav_other) {
			Intent intent2 = new Intent(Dashboard.this, UserBlogs.class);
			intent2.putExtra("type", "Other");
			startActivity(intent2);
		}
		else if (id == R.id.nav_refer) {
			referNo();
		}
		else if (id == R.id.nav_send) {
			// Exceptions from building or starting the share chooser are swallowed, so a failed
			// share does nothing visible.
			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, "CareNest");
				String shareMessage = "CareNest\n\nDownload the app by link given below\n\n";
				shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.calbevik.pzii" + "\n\n";
				share.putExtra(Intent.EXTRA_TEXT, shareMessage);
				startActivity(Intent.createChooser(share, "choose one"));
			} catch (Exception e) {
			}
		}else if (id == R.id.nav_log) {
			// Leaves the push topic joined in onCreate before the session is cleared; the
			// unsubscribe finishes in the background and only logs on success.
			FirebaseMessaging.getInstance().unsubscribeFromTopic("customer")
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							Log.d("fffffff", "onSuccess: ");
						}
					});
			SessionManager sessionManager = new SessionManager(this);;
			sessionManager.logoutUser();

		}else if (id == R.id.nav_rate) {
			launchMarket();
		}

		// Every drawer tap, handled or not, closes the drawer and returns true.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Downloads the client's daily reports, renders the response's "result" content to an A4 PDF
	 * in a folder on external storage, then offers the file through a share chooser. Each record
	 * is also copied into arUserData. The progress dialog stays open through the PDF step and
	 * closes on every outcome path.
	 */
	public void ShareVitals() {
		final ProgressDialog progressDialog = new ProgressDialog(Dashboard.this,R.style.AppTheme_Dark_Dialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		HashMap<String, String> user = sessionManager.getUserDetails();
		String id = user.get("id");
		String url = "https://carenest.example/ServapiServ/client/view-client-daily-report.php?id=" + id;
		Log.d("url", "detail: " + url);

		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", "onResponse: " + response);
						try {
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								JSONArray dataArray = mresp.getJSONArray("data");

								JSONArray array = new JSONArray();

								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataObject = dataArray.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("id", dataObject.getString("id"));
									hashMap.put("name", dataObject.getString("name"));
									hashMap.put("dates", dataObject.getString("dates"));
									hashMap.put("image", "https://carenest.example/upload/" + dataObject.getString("image"));
									hashMap.put("client_id", dataObject.getString("client_id"));
									hashMap.put("user_id", dataObject.getString("user_id"));
									hashMap.put("time", dataObject.getString("time"));
									hashMap.put("unit", dataObject.getString("unit"));
									// An item_value of "0" means the reading is a range, built as
									// lowerunit-unit; otherwise item_value is the reading. For
									// example lowerunit "80" and unit "120" with item_value "0"
									// give "80-120". This overwrites the plain unit stored just
									// above.
									if (dataObject.getString("item_value").equals("0")) {
										hashMap.put("unit", dataObject.getString("lowerunit") + "-" + dataObject.getString("unit"));
									} else {
										hashMap.put("unit", dataObject.getString("item_value"));
									}
									hashMap.put("medicine", dataObject.getString("medicine"));

									JSONObject jsonObject = new JSONObject();
									// Client and assistant ids are shown with SVC and SVE
									// prefixes, the same SVC prefix that referNo uses for the
									// referral code.
									jsonObject.put("CLIENT ID", "SVC" + dataObject.getString("client_id"));
									jsonObject.put("ASSISTANT ID", "SVE" + dataObject.getString("user_id"));
									jsonObject.put("NAME", dataObject.getString("name"));
									jsonObject.put("READING", hashMap.get("unit"));
									jsonObject.put("DATE", dataObject.getString("dates"));
									jsonObject.put("TIME", dataObject.getString("time"));

									array.put(jsonObject);
									arUserData.add(hashMap);
								}

								final File root = Environment.getExternalStorageDirectory();
								final File dir = new File(root.getAbsoluteFile(), "CareNest");
								// mkdir only creates the last folder and returns false if it
								// already exists; either way the PDF goes inside it.
								dir.mkdir();
								progressDialog.setMessage("Downloading file..");
								SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy hh mm ss");
								// A timestamp to the second in the file name keeps repeated shares
								// from reusing a name. setPdfName then gets the name without
								// ".pdf", because the library is given the name and folder
								// separately.
								final File finalFile1 = new File(dir.getAbsoluteFile(), "Vital Reports" + df.format(new Date()) + ".pdf");
								try {
									new CreatePdf(Dashboard.this)
											.setPdfName(finalFile1.getName().replace(".pdf", ""))
											.openPrintDialog(false)
											.setContentBaseUrl(null)
											.setPageSize(PrintAttributes.MediaSize.ISO_A4)
											.setContent(mresp.getString("result"))
											.setFilePath(dir.getPath())
											.setCallbackListener(new CreatePdf.PdfCallbackListener() {
												@Override
												public void onFailure(@NotNull String s) {
													progressDialog.dismiss();
													Toast.makeText(Dashboard.this, "Failed to download file", Toast.LENGTH_SHORT).show();

												}

												@Override
												public void onSuccess(@NotNull String s) {
													progressDialog.dismiss();
													Intent target = new Intent(Intent.ACTION_SEND);
													// The chooser opens only if the file exists on disk
													// after the library reports success; otherwise the
													// success is silent.
													if (finalFile1.exists()) {
														target.setType("*/*");
														target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalFile1));
														target.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
														target.putExtra(Intent.EXTRA_TEXT, "Vital Reports");
														startActivity(Intent.createChooser(target, "Share File"));
													}
												}
											})
											.create();
								} catch (Exception e) {
									e.printStackTrace();
									progressDialog.dismiss();
									Toast.makeText(Dashboard.this, "Failed to download file", Toast.LENGTH_SHORT).show();
								}
							} else {
								progressDialog.dismiss();
								Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
						}
						Log.d("resp", response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				progressDialog.dismiss();

				Toast.makeText(Dashboard.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
				VolleyLog.e("Error: ", error.getMessage());
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Opens the store listing for this package through a market: Uri; with no app able to handle
	 * it, ActivityNotFoundException is caught and shown as a toast.
	 */
	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}


	private SliderLayout mDemoSlider;
	private SliderLayout mCoupanSlider;

	/**
	 * Carousel callback that loads the same drawable into every position, with a loading image
	 * shown until Picasso finishes.
	 */
	ImageListener imageListener = new ImageListener() {
		@Override
		public void setImageForPosition(int position, ImageView imageView) {
			Picasso
					.with(Dashboard.this)
					.load(R.drawable.dashhh)
					.placeholder(R.drawable.loading)
					.into(imageView);
		}
	};

	/**
	 * Shares plain text carrying a referral code formed as SVC followed by the session's client
	 * id. Any failure is swallowed, as with the app share in the drawer.
	 */
	public void referNo() {
		try {
			SessionManager sessionManager=new SessionManager(this);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "CareNest");
			String shareMessage = "CareNest\n\nDownload the app by link given below\n\nRefferal code is SVC"+sessionManager.getUserDetails().get("id");
			shareMessage = shareMessage + "\n\nhttps://play.google.com/store/apps/details?id=" + "com.calbevik.pzii" + "\n\n";
			share.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(share, "choose one"));
		} catch (Exception e) {
		}
	}


	/**
	 * Loads the named report and draws it. Positions 1 and 6 draw a two-series low/high bar chart,
	 * and the rest a line chart of item_value. Position 0 skips the request and goes straight to
	 * the services step. A response with "data" reveals the content block and continues the chain
	 * with getServices; one without it shows the placeholder image and a toast, and the chain
	 * stops there.
	 */
	public void getChartData(String relation) {
		lineChart.setVisibility(View.GONE);
		barChart.setVisibility(View.GONE);
		final ProgressBar progressBar=findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		RequestQueue queue = Volley.newRequestQueue(this);
		SessionManager sessionManager= new SessionManager(Dashboard.this);
		HashMap<String,String> user=sessionManager.getUserDetails();
		Log.d(TAG, "getChartData: "+"https://carenest.example/ServapiServ/client/graph.php?name=" + relation+"&client_id="+user.get("id"));

		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/graph.php?name=" + relation+"&client_id="+user.get("id"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							progressBar.setVisibility(View.GONE);
							Log.d("response", "onResponse: " + response);
							// A new list replaces the shared field, so records from earlier loads
							// or from ShareVitals do not leak into this chart.
							arUserData = new ArrayList<>();
							JSONObject mresp = new JSONObject(response);
							if(mresp.has("data")) {
								lineChart.invalidate();
								barChart.invalidate();

								lineChart.clear();
								barChart.clear();

								JSONArray dataArray = mresp.getJSONArray("data");
								JSONArray array = new JSONArray();

								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataObject = dataArray.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("id", dataObject.getString("id"));
									hashMap.put("name", dataObject.getString("name"));
									hashMap.put("dates", dataObject.getString("dates"));
									hashMap.put("image", "https://carenest.example/upload/" + dataObject.getString("image"));
									hashMap.put("client_id", dataObject.getString("client_id"));
									hashMap.put("user_id", dataObject.getString("user_id"));
									hashMap.put("time", dataObject.getString("time"));
									hashMap.put("unit", dataObject.getString("unit"));
									hashMap.put("lowerunit", dataObject.getString("lowerunit"));
									hashMap.put("item_value", dataObject.getString("item_value"));
									hashMap.put("medicine", dataObject.getString("medicine"));

									arUserData.add(hashMap);
								}
								// Sorts records by their "dates" value parsed as dd-MM-yyyy,
								// oldest first, so bars and points run left to right in time. A
								// new formatter is made on each comparison.
								Collections.sort(arUserData, new Comparator<HashMap<String, String>>() {
									@Override
									public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
										SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
										Date d1 = null;
										Date d2 = null;
										try {
											d1 = f.parse(o1.get("dates"));
											d2 = f.parse(o2.get("dates"));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										return d1.compareTo(d2);
									}
								});
								// The spinner position is read when the response arrives, not when
								// the request was sent.
								if (repname.getSelectedItemPosition() == 1 || repname.getSelectedItemPosition() == 6) {
									lineChart.setVisibility(View.GONE);
									barChart.setVisibility(View.VISIBLE);
									ArrayList<BarEntry> dataSet = new ArrayList<>();
									ArrayList<BarEntry> dataSet2 = new ArrayList<>();

									final String[] lab = new String[arUserData.size()];

									for (int i = 0; i < arUserData.size(); i++) {
										lab[i] = arUserData.get(i).get("dates");
										// Bar x positions are placeholders; groupBars below moves
										// every pair. Each record gives a "Low" bar from lowerunit
										// and a "High" bar from unit, and lab holds that record's
										// date.
										dataSet.add(new BarEntry(i + 1, Float.parseFloat(arUserData.get(i).get("lowerunit"))));
										dataSet2.add(new BarEntry(i + 1, Float.parseFloat(arUserData.get(i).get("unit"))));
									}

									BarDataSet v1e = new BarDataSet(dataSet, "Low"); // add entries to dataset
									v1e.setColor(Color.parseColor("#1894c2"));

									BarDataSet v2e = new BarDataSet(dataSet2, "High");
									v2e.setColors(new int[]{Color.parseColor("#EE8F26")});


									BarData data = new BarData(v1e, v2e);
									data.setValueFormatter(new LargeValueFormatter());
									barChart.setData(data);
									barChart.setDescription(null);

									barChart.setPinchZoom(false);
									barChart.setScaleEnabled(false);
									barChart.setDrawBarShadow(false);
									barChart.setDrawGridBackground(false);

									barChart.getBarData().setBarWidth(barWidth);

									barChart.getXAxis().setAxisMinimum(0);
									// The axis runs from 0 to the group width times the record
									// count. With the 1.0 group width from the bar fields and 5
									// records, the axis spans 0 to 5, so each date gets one unit.
									barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(groupSpace, barSpace) * arUserData.size() + 0);
									// Repositions the bars so group i occupies [i, i+1) starting
									// from x = 0; this has to come after setBarWidth, which the
									// group width depends on.
									barChart.groupBars(0, groupSpace, barSpace);
									BarData bardata = barChart.getData();
									bardata.setHighlightEnabled(false);
									barChart.invalidate();

									Legend l = barChart.getLegend();
									l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
									l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
									l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
									l.setDrawInside(true);
									l.setYOffset(20f);
									l.setXOffset(0f);
									l.setYEntrySpace(0f);
									l.setTextSize(8f);

									//X-axis
									XAxis xAxis = barChart.getXAxis();
									xAxis.setGranularity(1f);
									xAxis.setGranularityEnabled(true);
									// With centered labels the label positions fall at group
									// centres such as 0.5 and 1.5. IndexAxisValueFormatter
									// truncates them to 0 and 1, so lab[i] sits under the bars of
									// record i.
									xAxis.setCenterAxisLabels(true);
									xAxis.setDrawGridLines(false);
									xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
									xAxis.setValueFormatter(new IndexAxisValueFormatter(lab));


									barChart.getAxisRight().setEnabled(false);
									YAxis leftAxis = barChart.getAxisLeft();
									leftAxis.setValueFormatter(new LargeValueFormatter());
									leftAxis.setDrawGridLines(true);
									leftAxis.setSpaceTop(35f);
									// The left axis starts at 0 and leaves 35% headroom above the
									// tallest bar, making room for the legend drawn inside the top
									// right.
									leftAxis.setAxisMinimum(0f);
								} else {
									lineChart.setVisibility(View.VISIBLE);
									barChart.setVisibility(View.GONE);

									ArrayList<Entry> entries = new ArrayList<>();
									List<String> xVals = new ArrayList<String>(arUserData.size());
									for (int i = 0; i < arUserData.size(); i++) {
										// Only records with a non-empty item_value become points;
										// a point's x is its index in the sorted list.
										if (!(arUserData.get(i).get("item_value") == null) && !(arUserData.get(i).get("item_value").equals(""))) {
											float val = Float.parseFloat(arUserData.get(i).get("item_value"));
											entries.add(new Entry(i, val));
											// The label is the date cut at its last '-', so a
											// dd-MM-yyyy value keeps only dd-MM.
											xVals.add(arUserData.get(i).get("dates").substring(0, arUserData.get(i).get("dates").lastIndexOf('-')));
										}
									}
									//You can format the x axis values using labels as below

									LineDataSet dataSet = new LineDataSet(entries, null); // add entries to dataset
									dataSet.setLineWidth(2);
									dataSet.setCircleRadius(4);
									dataSet.setDrawValues(true);
									dataSet.setColor(ContextCompat.getColor(Dashboard.this, R.color.primary_dark));
									dataSet.setCircleColor(ContextCompat.getColor(Dashboard.this, R.color.primary_dark));
									// This later call wins over setDrawValues(true) above, so no
									// value numbers are drawn at the points.
									dataSet.setDrawValues(false);
									LineData lineData = new LineData(dataSet);
									lineChart.setData(lineData);

									lineChart.getXAxis().setGranularityEnabled(true);
									lineChart.getXAxis().setGranularity(1);
									lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
									lineChart.getAxisRight().setDrawLabels(false);
									lineChart.setHighlightPerTapEnabled(false);
									lineChart.setGridBackgroundColor(ContextCompat.getColor(Dashboard.this, R.color.iron));
									lineChart.getDescription().setEnabled(false);
									lineChart.getLegend().setEnabled(false);
									lineChart.getPaint(11).setColor(ContextCompat.getColor(Dashboard.this, android.R.color.transparent));
									lineChart.setDrawGridBackground(false);
									lineChart.getXAxis().setAvoidFirstLastClipping(true);
									lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVals));
									lineChart.invalidate();

									lineChart.animateX(750);
									XAxis xAxis = lineChart.getXAxis();
									xAxis.setEnabled(true);
									xAxis.setDrawGridLines(false);
									xAxis.setTextSize(10);
									xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


									YAxis rightAxis = lineChart.getAxisRight();
									rightAxis.setEnabled(false);
									rightAxis.setDrawGridLines(false);
								}
								upperll.setVisibility(View.VISIBLE);
								container.stopShimmer();
								container.setVisibility(View.GONE);
								getServices();
							}else{
								dataImage.setVisibility(View.VISIBLE);
								Toast.makeText(Dashboard.this, "No reports available.", Toast.LENGTH_SHORT).show();
							}

							Log.d("resp", response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				showError();
			}
		});

		// The request is built every time, but at position 0 it is never queued; the content is
		// revealed directly and the services load starts.
		if(repname.getSelectedItemPosition() == 0){
			progressBar.setVisibility(View.GONE);
			upperll.setVisibility(View.VISIBLE);
			container.stopShimmer();
			container.setVisibility(View.GONE);
			getServices();

		}else{
			queue.add(stringRequest);
		}

	}

	/**
	 * Loads the blog list and shows it in the horizontal scroller. getCoupans is called before
	 * this response is parsed, so coupons still load if the blog JSON is bad. A non-"200" status
	 * shows an empty scroller.
	 */
	public void getBlogs() {
		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/blogs.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.d("response", response);
							// The same placeholder is also stopped by getServices and getImages,
							// so it may already be hidden here.
							container1.stopShimmer();
							container1.setVisibility(View.GONE);
							getCoupans();
							blogData = new ArrayList<>();
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								JSONArray array = mresp.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject dataObject = array.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("id", dataObject.getString("id"));

									hashMap.put("title", dataObject.getString("title"));
									hashMap.put("description", dataObject.getString("description"));
									hashMap.put("dates", dataObject.getString("dates"));
									hashMap.put("by_name", dataObject.getString("by_name"));
									hashMap.put("image", dataObject.getString("image"));



									blogData.add(hashMap);
								}


							}

							DiscreteScrollView blogList=findViewById(R.id.flower_grid);
							GridLayoutManager layoutManager=new GridLayoutManager(Dashboard.this,1);
							UserBlogAdapter adapter = new UserBlogAdapter(Dashboard.this, blogData);
							blogList.setOffscreenItems(arUserData.size()/2);
							blogList.setAdapter(adapter);
							// Opens the scroller at item 2; this needs at least three posts to
							// land on an item.
							blogList.scrollToPosition(2);

							blogData.size();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				error.printStackTrace();
				showError();
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Rebuilds the coupon slider from the server list. Only entries whose status is "1" become
	 * slides, their images are loaded from the upload folder, and tapping one opens the package
	 * list.
	 */
	public void getCoupans() {
		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/coupon_offer.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.d("response", response);
							container2.stopShimmer();
							container2.setVisibility(View.GONE);
							ArrayList<HashMap<String, String>> coupanData= new ArrayList<>();
							// Each report load runs this again, so the slides of the last load go first.
							mCoupanSlider.removeAllSliders();
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								JSONArray array = mresp.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject dataObject = array.getJSONObject(i);
									if(dataObject.getString("status").equals("1")){
										DefaultSliderView sliderView = new DefaultSliderView(Dashboard.this);
										sliderView
												.image("https://carenest.example/upload/"+dataObject.getString("image"))
												.setScaleType(BaseSliderView.ScaleType.Fit)
												.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
													@Override
													public void onSliderClick(BaseSliderView slider) {
														Intent intent2 = new Intent(Dashboard.this, PackageServicesActivity.class);
														intent2.putExtra("id", "");
														startActivity(intent2);
													}
												});

										//add your extra information
										sliderView.bundle(new Bundle());
										sliderView.getBundle()
												.putString("extra", "  ");

										mCoupanSlider.addSlider(sliderView);
										// Re-setting the same indicator after each slide keeps its
										// dots matching the slide count.
										mCoupanSlider.setCustomIndicator(pagerCoupanIndicator);
									}
								}

							}

							mCoupanSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
							mCoupanSlider.setCustomAnimation(new DescriptionAnimation());
							mCoupanSlider.setDuration(4000);
							// New listeners with empty bodies are added on every coupon load; they
							// react to nothing.
							mCoupanSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
								@Override
								public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageSelected(int position) {
								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});
							mCoupanSlider.stopAutoCycle();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				error.printStackTrace();
				showError();
			}
		});
		// Volley keeps no cached copy of this response, so each load asks the server again.
		stringRequest.setShouldCache(false);
		queue.add(stringRequest);
	}

	/**
	 * Loads the services grid, then starts getBlogs from the response. serAr is replaced with an
	 * empty list before the request goes out, so a booking or package screen opened before the
	 * reply receives an empty list. A non-"200" status leaves it empty and a toast reports that no
	 * services exist.
	 */
	public void getServices() {
		RequestQueue queue = Volley.newRequestQueue(this);
		serAr = new ArrayList<>();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/services.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.d("response", response);
							container1.stopShimmer();
							container1.setVisibility(View.GONE);
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								JSONArray array = mresp.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject dataObject = array.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("id", dataObject.getString("id"));
									hashMap.put("title", dataObject.getString("title"));
									hashMap.put("image", dataObject.getString("image"));
									hashMap.put("image1", dataObject.getString("image1"));
									hashMap.put("image2", dataObject.getString("image2"));
									hashMap.put("description", dataObject.getString("description"));
									hashMap.put("training_title", dataObject.getString("training_title"));
									hashMap.put("training_description", dataObject.getString("training_description"));
									hashMap.put("url", dataObject.getString("url"));
									hashMap.put("video", dataObject.getString("video"));
									hashMap.put("icon", dataObject.getString("icon"));
									serAr.add(hashMap);
								}
							}
							RecyclerView serRec = findViewById(R.id.serviceRec);
							// Three columns; the 25-view cache and drawing cache trade memory for
							// smoother scrolling.
							GridLayoutManager gridLayoutManager = new GridLayoutManager(Dashboard.this,3);
							ServiceAdapter adapter = new ServiceAdapter(Dashboard.this, serAr);
							serRec.setItemViewCacheSize(25);
							serRec.setDrawingCacheEnabled(true);
							serRec.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

							serRec.setLayoutManager(gridLayoutManager);
							serRec.setAdapter(adapter);
							if(serAr.size()==0){
								Toast.makeText(Dashboard.this,"No Services added.",Toast.LENGTH_SHORT).show();
							}
							serRec.scrollToPosition(0);

							// Blogs start only after services parse without a JSON error; a
							// JSONException here stops the chain before blogs and coupons.
							getBlogs();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				error.printStackTrace();
				showError();
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Stores the current network info in fields; callers read activeNetwork afterwards, and it is
	 * null when no network is active.
	 */
	void checkInternetConnection() {
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = cm.getActiveNetworkInfo();
	}

	/**
	 * Shared failure dialog for the load chain and the gallery. It cannot be closed by back or an
	 * outside tap, only by its OK button. A new dialog is made per call, so several failures stack
	 * several dialogs.
	 */
	private void showError() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.internet_check_dialog);
		dialog.setCancelable(false);

		Button btn = (Button) dialog.findViewById(R.id.ok);
		//Display type of Error
		TextView error_text = (TextView) dialog.findViewById(R.id.error_msg);
		String text = "Something Went Wrong !!! ";
		error_text.setText(text);
		//OK button on click close the dialog
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fetches the wallet balance, shows it in the title and bal, and then starts the chart load.
	 * Any status other than "200" sets bal to "₹0". A "200" with a wallet of 0 also yields "₹0",
	 * so the same drawer items are hidden. A network error only closes the dialog, and the chart
	 * step is not started from here.
	 */
	public void getWalletAmount(){
		final ProgressDialog progressDialog = new ProgressDialog(Dashboard.this,R.style.AppTheme_Dark_Dialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Getting Balance...");
		progressDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		HashMap<String,String> user=sessionManager.getUserDetails();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/wallet.php?cid="+user.get("id"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							progressDialog.dismiss();
							Log.d("response", response);
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								getSupportActionBar().setTitle("Wallet - Rs" + mresp.getString("wallet"));
								bal.setText("₹" + mresp.getString("wallet"));
								// The balance becomes a shortcut to the wallet screen, but only
								// after a "200" reply.
								bal.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Dashboard.this,WalletActivity.class);
										startActivity(intent);
									}
								});
								getChartData(namArr[0]);

							} else{
								bal.setText("₹0");
								getChartData(namArr[0]);
							}
							Menu menu = navigationView.getMenu();
							// Compares against the exact string "₹0", so a value such as "0.00"
							// from the server leaves these items visible.
							if (bal.getText().equals("₹0")) {
								menu.findItem(R.id.nav_serveelderDetails).setVisible(false);
								menu.findItem(R.id.nav_shareVitals).setVisible(false);
								menu.findItem(R.id.nav_addDailyRep).setVisible(false);
								menu.findItem(R.id.nav_addMedicalRep).setVisible(false);
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				error.printStackTrace();
			}
		});
		queue.add(stringRequest);
	}
	/**
	 * Returns a fixed list of nine upload URLs, some of them repeated.
	 */
	public ArrayList<String> getSampleImageData() {
		ArrayList<String> mImageUrls = new ArrayList<>();
		mImageUrls.add("https://carenest.example/upload/5d2408582d3e3.jpg");
		mImageUrls.add("https://carenest.example/upload/5d2408582d3e3.jpg");
		mImageUrls.add("https://carenest.example/upload/5d1ca8828236a.jpg");
		mImageUrls.add("https://carenest.example/upload/5d1ca882826aa.jpg");
		mImageUrls.add("https://carenest.example/upload/5d2429c594dcb.jpg");
		mImageUrls.add("https://carenest.example/upload/5d2429c594dcb.jpg");
		mImageUrls.add("https://carenest.example/upload/5d2429c59511d.jpg");
		mImageUrls.add("https://carenest.example/upload/5d2429c595038.jpg");
		mImageUrls.add("https://carenest.example/upload/5d1ca8ed03ab0.jpg");

		return mImageUrls;
	}
	/**
	 * Axis formatter that maps an axis value to a label by truncating it to an index; for example
	 * 2.7 selects mLabels[2]. The value must be in the range 0 to labels.length - 1, or the array
	 * lookup throws. The caller's array is stored as is.
	 */
	public class LabelFormatter extends ValueFormatter implements IAxisValueFormatter
	{

		private final String[] mLabels;

		public LabelFormatter(String[] labels)
		{
			mLabels = labels;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis)
		{
			return mLabels[(int) value];
		}
	}
	/**
	 * Fetches the client's uploaded images and opens the gallery at the first one. Each file name
	 * from the server becomes a full upload URL, paired with its name in matching order. A
	 * non-"200" status shows a toast and still opens the gallery, with empty arrays.
	 */
	public void getImages() {
		final ProgressDialog progressDialog = new ProgressDialog(Dashboard.this,R.style.AppTheme_Dark_Dialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading DocGallery...");
		progressDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		SessionManager sessionManager = new SessionManager(Dashboard.this);
		HashMap<String,String> user=sessionManager.getUserDetails();
		Log.d(TAG, "getImages: "+"https://carenest.example/ServapiServ/client/addc-image.php?client_id="+user.get("id"));
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://carenest.example/ServapiServ/client/addc-image.php?client_id="+user.get("id"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							progressDialog.dismiss();
							Log.d("response", response);
							container1.stopShimmer();
							container1.setVisibility(View.GONE);
							List<String> image = new ArrayList<>();
							List<String> names = new ArrayList<>();
							JSONObject mresp = new JSONObject(response);
							if (mresp.getString("status").equals("200")) {
								JSONArray array = mresp.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									image.add("https://carenest.example/upload/"+array.getJSONObject(i).getString("image"));
									names.add(array.getJSONObject(i).getString("name"));
								}
								String[] imgs = new String[image.size()];
								String[] nams = new String[image.size()];
								for(int i=0;i<image.size();i++){
									imgs[i]=image.get(i);
									nams[i]=names.get(i);
								}
								Intent intent=new Intent(Dashboard.this,Gallery.class);
								// The files and names arrays have the same length and order, so
								// index i of one describes index i of the other.
								intent.putExtra("files",image.toArray(new String[0]));
								intent.putExtra("names",names.toArray(new String[0]));
								intent.putExtra("index",0);
								startActivity(intent);
							}else{
								Toast.makeText(Dashboard.this,"No Images Found...",Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(Dashboard.this,Gallery.class);
								intent.putExtra("files",image.toArray(new String[0]));
								intent.putExtra("names",names.toArray(new String[0]));
								intent.putExtra("index",0);
								startActivity(intent);
							}

						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				error.printStackTrace();
				showError();
			}
		});
		queue.add(stringRequest);
	}
}
