/*
 * Builds the home dashboard of a learning app. When no valid login is stored it shows a sign-in
 * placeholder; otherwise it shows the user's profile, enrolled course, subject grid, rotating
 * notices and a side drawer of shortcuts. Login state and the auth token are read from a shared
 * preferences file, and each network call reads the token there and builds its own Retrofit
 * instance. On a logged-in start the stored device id is checked first. Only on a match does it
 * start the version check, profile, courses (which then chain into subjects), push-token and
 * notice requests, whose callbacks write straight into the views; the notice timer is the one
 * repeating task and is cancelled in onDestroyView.
 */
package com.telravio.phoenixlms.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telravio.phoenixlms.Activities.ChangeCourseActivity;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Activities.NotiListActivity;
import com.telravio.phoenixlms.Activities.QuizListActivity;
import com.telravio.phoenixlms.Activities.QuizSubListActivity;
import com.telravio.phoenixlms.Activities.SignInActivity;
import com.telravio.phoenixlms.Adapters.SubjectAdapter;
import com.telravio.phoenixlms.JSONSchemas.CourseSchema;
import com.telravio.phoenixlms.JSONSchemas.SubjectSchema;
import com.telravio.phoenixlms.JSONSchemas.UserSchema;
import com.telravio.phoenixlms.Models.MyCourse;
import com.telravio.phoenixlms.Models.Subject;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;
import com.telravio.phoenixlms.Wallet.WalletActivityOne;
import com.telravio.phoenixlms.analysis.AnalysisActivity;
import com.telravio.phoenixlms.chat.ChatHomeActivity;
import com.telravio.phoenixlms.initsdk.LiveclassActivity;
import com.telravio.phoenixlms.initsdk.T_Meetings;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Fragments are recreated by the framework through a public no-argument constructor; none is
 * declared here, so the implicit one serves.
 */
public class DashFragment extends Fragment {

  /**
   * Log tag used for the Firebase token logs and the course-fetch failure log.
   */
  private static final String TAG = "Course";
  private RecyclerView recyclerViewForTopCourses = null;
  private RecyclerView recyclerViewForCategories = null;
  /**
   * Replaced by a new list at the start of each getAllSubjects call and filled only inside its
   * callback, just before the adapter is built from it.
   */
  private ArrayList<Subject> mSections = new ArrayList<>();
  private ProgressBar progressBar;
  CircleImageView displayImageView;
  /**
   * Holds the int default 0 until the course response sets it; getAllSubjects runs only from that
   * response, so the subject request sees the value the course loop left here.
   */
  int mycourseID;
  Button signInButton;
  /**
   * Filled from the package versionName in loggedInView and sent as the only argument of the
   * version check.
   */
  String app_ver="";
  RelativeLayout signInPlaceholder, homePageLayout;
  private Context mContext;
  TextView userName,courseName;
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private ActionBarDrawerToggle drawerToggle;
  ImageView menu_analysis, menu_noti;
  LinearLayout llt1, llt2, llt3, llt4;
  TextSwitcher simpleTextSwitcher_subject, simpleTextSwitcher_title;
  /**
   * Starts at -1 so the first timer tick increments it to 0 and shows the first notice.
   */
  int currentIndex = -1;
  /** Rotates the notices; cancelled when the view goes, so it never runs on old views. */
  CountDownTimer noticeTimer;


  MaterialCardView mcv_notice;
  /**
   * Parallel to titleList: index i in both lists pairs the subject and title of notice i, and both
   * are rebuilt on every notice response.
   */
  ArrayList<String> subList;
  ArrayList<String> titleList;

  /**
   * Set by the Firebase completion listener before add_notification_token reads it; the call is
   * skipped while it is empty.
   */
  String fb_token="";
  TextView courseFree;

  ImageView applicationLogo;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.dash_fragment, container, false);

    recyclerViewForTopCourses = view.findViewById(R.id.recyclerViewForTopCourses);
    recyclerViewForCategories = view.findViewById(R.id.recyclerViewForCategories);

    signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
    signInButton = view.findViewById(R.id.signInButton);
    signInButton.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), SignInActivity.class)));

    homePageLayout = view.findViewById(R.id.homePageLayout);
    displayImageView = view.findViewById(R.id.displayImageView);
    userName = view.findViewById(R.id.userName);
    courseName = view.findViewById(R.id.courseName);
    courseFree = view.findViewById(R.id.courseFree);
    // INVISIBLE rather than GONE keeps the badge's space, so the header does not shift when
    // getMyCourses later shows it for a free course.
    courseFree.setVisibility(View.INVISIBLE);

    applicationLogo = view.findViewById(R.id.applicationLogo);

    simpleTextSwitcher_subject = view.findViewById(R.id.simpleTextSwitcher_subject);
    simpleTextSwitcher_title = view.findViewById(R.id.simpleTextSwitcher_title);

    // Hidden until get_scroll_text has at least one notice to show. This keeps an empty card
    // off the screen.
    mcv_notice = view.findViewById(R.id.mc_scroll);
    mcv_notice.setVisibility(View.GONE);

    menu_noti = view.findViewById(R.id.menu_noti);
    menu_noti.setOnClickListener(v -> startActivity(new Intent(getActivity(), NotiListActivity.class)));

    drawerLayout = view.findViewById(R.id.dl);
    // No toolbar is passed, so the two string resources serve only as the accessibility
    // descriptions for opening and closing the drawer.
    drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.open,R.string.close);

    drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    navigationView = view.findViewById(R.id.nv);
    // Each drawer item first flips the drawer open or closed, then dispatches on the item id;
    // returning true marks the item as selected.
    navigationView.setNavigationItemSelectedListener(item -> {
      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      } else {
        drawerLayout.openDrawer(GravityCompat.START);
      }
      int id = item.getItemId();
      if(id==R.id.nav_item_analysis) {
        Intent i = new Intent(mContext, AnalysisActivity.class);
        startActivity(i);
      }
      else if(id==R.id.nav_item_report_a_problem)
      {
        send_report_error_alert();
      }
      else if (id == R.id.nav_item_noti) {
        startActivity(new Intent(mContext, NotiListActivity.class));
      }
      else if(id == R.id.nav_item_wallet)
        {
        Intent intent=new Intent(mContext, WalletActivityOne.class);
        startActivity(intent);
      }
      else if(id == R.id.nav_item_contact)
      {
        try {
          SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
          // Falls back to "0" when no profile response has stored a number yet. ACTION_DIAL only
          // opens the dialer with the number filled in and does not place the call, so no call
          // permission is needed.
          String cust_care_no = shared.getString("customer_care_phone", "0");
          Log.e("cust_care_phone dash-->", "" + cust_care_no);
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cust_care_no));
          startActivity(intent);
        } catch (Exception e) {
          // Reached, for example, when no app can handle the dial intent; the exception is only
          // printed.
          e.printStackTrace();
        }
      }
      else if (id == R.id.nav_item_share) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        String shareMessage = "";
        // The message is the app name from resources, followed by a store link on its own lines;
        // the subject extra stays empty.
        String appString = "Learning is simple with " + mContext.getResources().getString(R.string.app_name) + " - The Learning App. "+ "Please click the link below to install the application. \n";
        shareMessage += appString;
        shareMessage =shareMessage+ "\n\nhttps://play.google.com/store/apps/details?id=com.telravio.phoenixlms\n\n";
        i.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(i, "Share Via"));
      }
      else if (id == R.id.nav_item_change_course)
      {
        startActivity(new Intent(mContext, ChangeCourseActivity.class));
      }
      return true;
    });
    menu_analysis = view.findViewById(R.id.menu_analysis);
    // The header icon gives the same open/close toggle as the drawer items, without starting any
    // screen.
    menu_analysis.setOnClickListener(v -> {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }

  });

    llt1 = view.findViewById(R.id.llt1);
    llt2 = view.findViewById(R.id.llt2);
    llt3 = view.findViewById(R.id.llt3);
    llt4 = view.findViewById(R.id.llt4);
    // The role is read at click time: "teacher" opens T_Meetings and any other value, including a
    // missing role, opens LiveclassActivity.
    llt1.setOnClickListener(view12 -> startActivity(new Intent(getContext(), "teacher".equals(mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getString("userRole", "")) ? T_Meetings.class : LiveclassActivity.class)));
    llt2.setOnClickListener(view12 -> startActivity(new Intent(getContext(), QuizListActivity.class)));
    llt3.setOnClickListener(view12 -> startActivity(new Intent(getContext(), ChatHomeActivity.class)));
    llt4.setOnClickListener(view12 -> startActivity(new Intent(getContext(), QuizSubListActivity.class)));

    // Must run before loggedInView, because getUserDataFromAPI shows progressBar as soon as it is
    // called.
    initProgressBar(view);
    if (isLoggedIn()) {
      loggedInView();
    } else {
      // Logged-out users get no drawer: the icon is hidden, the toggle is detached and the drawer
      // is locked closed so an edge swipe cannot open it.
      menu_analysis.setVisibility(View.GONE);

      drawerLayout.removeDrawerListener(drawerToggle);
      drawerLayout.closeDrawers();
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);

      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      } else {
        drawerLayout.closeDrawer(GravityCompat.START);
      }
      loggedOutView();
    }
    return view;
  }

  /**
   * Only a stored 1 counts as logged in; a missing key reads as 0, so a fresh install is treated
   * as logged out.
   */
  private boolean isLoggedIn() {
    SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    return preferences.getInt("userValidity", 0) == 1;
  }

  private void loggedInView() {

    // ANDROID_ID is compared with the device_id saved at sign-in, whose default "0" makes a
    // missing value count as a mismatch.
    String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    Log.e("device_id-->","-->"+android_id);

    SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    String stored_android_id = preferences.getString("device_id", "0");
    Log.e("device_id_fetch-->",""+stored_android_id);

    // On a mismatch the session keys are cleared and MainActivity is started with the "idcheck"
    // extra; none of the dashboard requests run and the home layout stays hidden.
    if(!android_id.equals(stored_android_id))
    {
      Log.e("id check-->", "device_id NOT matches !!");
      Toast.makeText(mContext, "This account is already logged in other device...",
          Toast.LENGTH_LONG).show();
      clearAllTheSharedPreferencesValues();
      Intent intent = new Intent(mContext, MainActivity.class);
      intent.putExtra("idcheck", "idcheck");
      startActivity(intent);
    }
    else
    {
      Log.e("id check-->", "device_id matches !!");
      try {
        // The version check starts only if versionName can be read, because both calls sit in the
        // same try.
        app_ver = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        Log.e("app_version-->","-->"+app_ver);
        CheckAppVersion();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // These two requests run in parallel, so their responses may come back in either order; each
      // one updates only its own views.
      getUserDetails();
      getMyCourses();

      /** fb token to backend*/
      FirebaseInstanceId.getInstance().getInstanceId()
          .addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
              Log.e(TAG, "getInstanceId failed", task.getException());
              return;
            }
            fb_token = task.getResult().getToken();
            Log.e(TAG, "TOKEN---comp--"+fb_token);

            if (!fb_token.equals("")) {
              add_notification_token();
            }
          });

      get_scroll_text();

      // The layout switches at once and is filled in as the callbacks return.
      signInPlaceholder.setVisibility(View.GONE);
      homePageLayout.setVisibility(View.VISIBLE);
    }
  }

  private void loggedOutView() {
    signInPlaceholder.setVisibility(View.VISIBLE);
    homePageLayout.setVisibility(View.GONE);
  }

  private void getUserDetails() {
    if (isLoggedIn())
      getUserDataFromAPI();  //Getting data from network as user is loggedIn already
    else {
      Toast.makeText(getContext(), "Please Login First", Toast.LENGTH_SHORT).show();
    }
  }

  private void getUserDataFromAPI() {

    SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    // "loggedOut" is sent as the token when none is stored, leaving the server to reject it.
    String authToken = shared.getString("userToken", "loggedOut");
    progressBar.setVisibility(View.VISIBLE);
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    Api api = retrofit.create(Api.class);


    Call<UserSchema> call = api.getUserProfileInfo(authToken);

    call.enqueue(new Callback<UserSchema>() {

      @Override
      public void onResponse(@NonNull Call<UserSchema> call, Response<UserSchema> response) {
        // The spinner is hidden on any HTTP response. Only a body whose status is "success"
        // updates the views, the payment link and the customer-care number.
        progressBar.setVisibility(View.INVISIBLE);
        UserSchema userData = response.body();

        if (userData != null && userData.getStatus().equals("success")) {
          initViewElementsWithUserInfo(userData);
          Log.e("getPayment_link-->","-->"+userData.getPayment_link());
          if (userData.getPayment_link() != null){
            Helpers.setPaymentLink(""+userData.getPayment_link(),mContext);
          }
          if (userData.getCustomer_care_phone() != null){
            // Saves the number that the drawer's contact item later dials.
            shared.edit().putString("customer_care_phone", userData.getCustomer_care_phone()).apply();
          }
        }
      }

      @Override
      public void onFailure(@NonNull Call<UserSchema> call, Throwable t) {
        progressBar.setVisibility(View.INVISIBLE);
      }

    });
  }

  private void initViewElementsWithUserInfo(UserSchema userData) {
    progressBar.setVisibility(View.VISIBLE);

    // Both disk and memory caching are off, so a changed profile image is downloaded again instead
    // of shown from a stale cached copy.
    Glide.with(mContext)
        .asBitmap()
        .load(userData.getImage())
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(displayImageView);

    userName.setText(userData.getFirstName() + " " + userData.getLastName());

    progressBar.setVisibility(View.GONE);
  }

  /*
   ** Keep the context once the fragment is attached
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Without the cancel, the timer would keep ticking and call setText on switchers from a
    // destroyed view; the null check covers views where no notice was ever shown.
    if (noticeTimer != null) {
      noticeTimer.cancel();
    }
  }

  private void initProgressBar(View view) {
    progressBar = view.findViewById(R.id.progressBar);
    // The MultiplePulse animation replaces the default indeterminate spinner.
    MultiplePulse progressCircleDrawable = new MultiplePulse();
    progressBar.setIndeterminateDrawable(progressCircleDrawable);
  }

  /**
   * Called only from the course response, so mycourseID is already the last course's id, or 0 when
   * no courses came back.
   */
  private void getAllSubjects() {
    progressBar.setVisibility(View.VISIBLE);

    mSections = new ArrayList<>();

    SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    String authToken = shared.getString("userToken", "loggedOut");

    Retrofit restAdapter = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    Api restInterface = restAdapter.create(Api.class);
    Call<List<SubjectSchema>> call = restInterface.getAllSubjects(authToken, mycourseID);
    call.enqueue(new Callback<List<SubjectSchema>>() {
      @Override
      public void onResponse(Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {
        // A null body, as from an HTTP error, still rebuilds the adapter with the new empty list,
        // which clears the grid.
        List<SubjectSchema> userCategoryData = response.body();
        if (userCategoryData != null) {
          for (SubjectSchema sub_object : userCategoryData) {
            mSections.add(new Subject(
                sub_object.getId(),
                sub_object.getTitle(),
                sub_object.getThumbnail(),
                sub_object.getCompletedLessonNumber(),
                sub_object.getVideoCount(),
                sub_object.getFree()
            ));
          }
        }
        initSubjectRecyclerView();
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
      }
    });
  }


  private void initSubjectRecyclerView() {
    SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), mSections);
    recyclerViewForCategories.setAdapter(subjectAdapter);
    // Subjects are laid out two per row.
    recyclerViewForCategories.setLayoutManager(new GridLayoutManager(getActivity(), 2));
  }

  private void getMyCourses() {

    ArrayList<MyCourse> mMyCourse = new ArrayList<>();

    SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    String authToken = shared.getString("userToken", "loggedOut");

    Retrofit restAdapter = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    Api restInterface = restAdapter.create(Api.class);
    Call<List<CourseSchema>> call = restInterface.getMyCourses(authToken);
    call.enqueue(new Callback<List<CourseSchema>>() {
      @Override
      public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
        List<CourseSchema> userCourseData = response.body();
        if (userCourseData != null) {
          for (CourseSchema m : userCourseData) {
            // Every course overwrites mycourseID and the course title, so the last course in the
            // response wins. Example: courses with ids 5 and 9 leave mycourseID at 9 and show the
            // second title.
            mycourseID=m.getId();
            mMyCourse.add(new MyCourse(
                m.getId(),
                m.getTitle(),
                m.getThumbnail(),
                m.getPrice(),
                m.getInstructorName(),
                m.getRating(),
                m.getNumberOfRatings(),
                m.getTotalEnrollment(),
                m.getCourseCompletion(),
                m.getTotalNumberOfLessons(),
                m.getTotalNumberOfCompletedLessons(),
                m.getShareableLink(),
                m.getCourseOverviewProvider(),
                m.getCourseOverviewUrl()
            ));
            courseName.setText(m.getTitle());

            /**if user has free courses*/
            if (m.getPrice().equals("Free"))
            {
              courseFree.setVisibility(View.VISIBLE);
            }

            Log.e("m.getId()-->","-->"+mycourseID);
            Log.e("m.getTitle()-->","-->"+m.getTitle());
          }
        }
        //send mycourseID to locally
        SharedPreferences sharedmycourse = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedmycourse.edit();
        editor1.putInt("mycourseID", mycourseID);
        editor1.commit();

        progressBar.setVisibility(View.INVISIBLE);
        // Subjects are requested only after a course response arrives; a failed course call means
        // no subject request is made.
        getAllSubjects();
      }

      @Override
      public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
        Log.e(TAG, "Top Course Fetched Failed");
        progressBar.setVisibility(View.INVISIBLE);
      }
    });
  }

  private void CheckAppVersion() {

    // The scalars converter hands back the raw body string, which is then parsed by hand with
    // org.json.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build();
    Api api = retrofit.create(Api.class);

    Call<String> call = api.CheckAppVersion(app_ver);

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(@NonNull Call<String> call, Response<String> response) {
        if(response.body()!=null) {
          Log.e("CheckAppVersion : ", "-->" + response.body().toString());
          String button_res = response.body().toString();

          try {
            JSONObject obj = new JSONObject(button_res);
            // Only status 1 shows the update prompt; any other value does nothing. A missing or
            // non-numeric status throws JSONException, whose text is shown in a Toast.
            int status = obj.getInt("status");
            if(status==1)
            {
              LayoutInflater inflater = LayoutInflater.from(mContext);

              @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.update_prompt, null);

              final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

              alertDialog.setView(view);
              // The prompt cannot be dismissed by back or an outside tap: Update opens the store
              // page for this package name, and Cancel returns to MainActivity.
              alertDialog.setCancelable(false)
                  .setPositiveButton("Update", (dialog, id1) ->
                  {
                    final String appPackageName = mContext.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                  })
                  .setNegativeButton("Cancel", (dialog, id)
                      -> {


                    dialog.cancel();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the
                    // stack, so the dashboard's host is dropped on the way back.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                  });


              final AlertDialog alert = alertDialog.create();
              alert.show();
            }
          } catch (JSONException e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
          }
        }

      }

      @Override
      public void onFailure(@NonNull Call<String> call, Throwable t) {
        Toast.makeText(mContext, "No data fetched..", Toast.LENGTH_SHORT).show();
        Log.e("onFailure--> ", t.toString());
      }
    });
  }

  /**
   * Each key is removed with its own synchronous commit. Removing userValidity makes isLoggedIn
   * false from then on, and mycourseID is cleared from the separate course preferences file.
   */
  private void clearAllTheSharedPreferencesValues() {
    SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    preferences.edit().remove("userId").commit();
    preferences.edit().remove("userValidity").commit();
    preferences.edit().remove("userFirstName").commit();
    preferences.edit().remove("userLastName").commit();
    preferences.edit().remove("userEmail").commit();
    preferences.edit().remove("userRole").commit();
    preferences.edit().remove("userToken").commit();
    preferences.edit().remove("status").commit();
    preferences.edit().remove("device_id").commit();

    SharedPreferences preferencesMyCourse = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
    preferencesMyCourse.edit().remove("mycourseID").commit();
  }

  private void get_scroll_text() {

    SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    String authToken = shared.getString("userToken", "loggedOut");

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build();
    Api api = retrofit.create(Api.class);

    Call<String> call = api.get_scroll_text(authToken);

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(@NonNull Call<String> call, Response<String> response) {

        // A null body, such as from a non-2xx reply, ends here and leaves the notice card hidden.
        if (response.body() == null) {
          return;
        }
        Log.e("get_scroll_text : ", "-->" + response.body().toString());
        String notice_res = response.body().toString();

        try {
          int code = response.code();

          if (code == 200) {

            subList = new ArrayList<String>();
            titleList = new ArrayList<String>();

            try {
              // Expects a JSON array of objects, each with "subject" and "title"; a missing key
              // throws JSONException, which hides the card.
              JSONArray mJsonArray = new JSONArray(notice_res);

              for (int i = 0; i < mJsonArray.length(); i++) {
                Log.e("get_scroll_text : ", "entered loop " + i);
                JSONObject jsonObject = mJsonArray.getJSONObject(i);

                subList.add(jsonObject.getString("subject"));
                titleList.add(jsonObject.getString("title"));

              }
              Log.e("subList", subList.toString());
              Log.e("titleList", titleList.toString());

              // An empty array takes the else branch, so the card appears only when there is at
              // least one notice to rotate.
              if (subList.size() >= 1) {
                mcv_notice.setVisibility(View.VISIBLE);
                // The factory builds the TextViews the switcher flips between: here bold, 18sp
                // white text for the subject line.
                simpleTextSwitcher_subject.setFactory(new ViewSwitcher.ViewFactory() {
                  public View makeView() {
                    // create new textView and set the properties like color, size etc
                    TextView myText = new TextView(mContext);
                    myText.setGravity(Gravity.TOP);
                    myText.setTextSize(18);
                    myText.setTypeface(Typeface.DEFAULT_BOLD);
                    myText.setTextColor(mContext.getResources().getColor(R.color.white));

                    return myText;
                  }
                });

                // The title line uses smaller, 13sp white text without bold, so it reads as a
                // caption under the subject.
                simpleTextSwitcher_title.setFactory(new ViewSwitcher.ViewFactory() {
                  public View makeView() {

                    TextView myText = new TextView(mContext);
                    myText.setGravity(Gravity.TOP);
                    myText.setTextSize(13);
                    myText.setTextColor(mContext.getResources().getColor(R.color.white));

                    return myText;
                  }
                });

                // Declare in and out animations and load them using AnimationUtils class
                Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
                Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);

                // set the animation type to textSwitcher
                simpleTextSwitcher_subject.setInAnimation(in);
                simpleTextSwitcher_subject.setOutAnimation(out);

                simpleTextSwitcher_title.setInAnimation(in);
                simpleTextSwitcher_title.setOutAnimation(out);

                // Rotate through the notices every 4 seconds
                noticeTimer = new CountDownTimer(1000000000, 4000) {
                  public void onTick(long millisUntilFinished) {

                    // Set the current index value
                    currentIndex++;
                    // If index reaches or passes the end (a reloaded list can be shorter) reset it
                    if (currentIndex >= subList.size())
                      currentIndex = 0;
                    simpleTextSwitcher_subject.setText(subList.get(currentIndex));

                    simpleTextSwitcher_title.setText(titleList.get(currentIndex));

                }

                  // Reached only if the view lives through the whole countdown without
                  // onDestroyView cancelling the timer.
                  public void onFinish() {
                    // Display the text when timer finishes
                    Toast.makeText(mContext, "Looping ended", Toast.LENGTH_SHORT).show();
                  }
                }.start();
              } else {
                mcv_notice.setVisibility(View.GONE);

              }

            } catch (JSONException ex) {
              mcv_notice.setVisibility(View.GONE);
              Log.e("JSONException-->", ex.toString());
            }
          }
        } catch (Exception e) {
          Log.e("Exception-->", e.toString());
        }

      }

      @Override
      public void onFailure(@NonNull Call<String> call, Throwable t) {
        Log.e("onFailure--> ", t.toString());
      }
    });
  }

  /**
   * Builds a dialog around the report_problem_prompt layout; the EditText is looked up once and
   * read when Submit is pressed.
   */
  private void send_report_error_alert() {

    LayoutInflater inflater = LayoutInflater.from(mContext);

    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.report_problem_prompt, null);

    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
    alertDialog.setView(view);

    EditText txt_et_new_msg = view.findViewById(R.id.et_new_msg);

    // The dialog can be closed only by its buttons; AlertDialog dismisses itself after either
    // button, so an empty message shows a Toast and the dialog is gone.
    alertDialog.setCancelable(false)
        .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {

            try {
              SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
              String userFirstName = shared.getString("userFirstName", "student");
              String userToken = shared.getString("userToken", "token");
              String msg = txt_et_new_msg.getText().toString();

              // Only a non-empty message is sent; whitespace-only text still counts as non-empty.
              if(!msg.equals("")){
              send_report_error(userToken,msg);
              } else {
                Toast.makeText(mContext, "Please provide the issue in detail..", Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              Log.e("error-->", e.toString());
            }
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });


    final AlertDialog alert = alertDialog.create();
    alert.show();

  }

  /**
   * Posts the stored token and the message, showing the spinner until the reply arrives; the
   * thank-you Toast appears only for a 2xx response.
   */
  private void send_report_error(String authToken, String msg) {

    progressBar.setVisibility(View.VISIBLE);

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build();
    Api api = retrofit.create(Api.class);

    //  let the data be sent to backend
    Call<String> call = api.send_report_error(authToken,msg);

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(@NonNull Call<String> call, Response<String> response) {

        if(response.isSuccessful()){
          Log.e("onResponse-->", "send flag success");
          Toast.makeText(mContext, "We have received your feedback. We will get back to you soon..", Toast.LENGTH_LONG).show();
        } else {
          Log.e("onResponse-->", "send flag fail");
        }
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(@NonNull Call<String> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        Log.e("onFailure--> ", t.toString());
      }
    });

  }

  /**
   * Registers the Firebase token with the backend under the user's auth token; the outcome is only
   * logged, and the spinner is hidden either way.
   */
  private void add_notification_token() {

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Api.BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();

    SharedPreferences shared = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    String authToken = shared.getString("userToken", "loggedOut");

    Api api = retrofit.create(Api.class);
    // The Firebase token comes first and the auth token second, unlike the other calls, which pass
    // the auth token first.
    Call<String> call = api.add_notification_token(fb_token,authToken);

    call.enqueue(new Callback<String>() {

      @Override
      public void onResponse(@NonNull Call<String> call, Response<String> response) {

        if(response.isSuccessful()){
          Log.e("onResponse-->", "add_notification_token success");
        } else {
          Log.e("onResponse-->", "add_notification_token fail");
        }
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(@NonNull Call<String> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        Log.e("onFailure--> ", t.toString());
      }
    });
  }
}
