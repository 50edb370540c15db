/*
 * Shows wallpaper entries read from a Realtime Database node as a list, where each row has the
 * image, date, size, like count and the current user's like state. Signed-in users can toggle a
 * like on a row. They can also open a slide-in menu and download that row's image from Storage
 * into an external-storage folder, once a GET request to a stored URL succeeds. One specific
 * signed-in account can pick an image, upload it to Storage and publish its URL as a new entry.
 * Upload results reach the dialog through WallpaperURL, which holds "[NULL]" until an upload
 * succeeds. Every database change rebuilds LIST_ALL_WALLPAPER from a full snapshot, while
 * POST_LIKE_ALL maps each row position to its database key.
 */
package com.DorsaRen.WarspearWallpaper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {
	
	/**
	 * Request code for the image picker; onActivityResult matches on it to start the upload.
	 */
	public final int REQ_CD_PICKERWALLPAPER = 101;
	
	/**
	 * A single background Timer; its tasks post their UI work back with runOnUiThread.
	 */
	private Timer _timer = new Timer();
	
	private SharedPreferences WarspearWallpaper;
	private FirebaseAuth WallpaperAuth;
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	private FirebaseStorage _firebase_storage = FirebaseStorage.getInstance();
	
	/**
	 * Holds "[NULL]" until the upload success listener stores the Storage download URL; the
	 * dialog's preview, upload and cancel handlers all branch on it.
	 */
	private String WallpaperURL = "";
	private double OldNews = 0;
	private HashMap<String, Object> PostLikeMap = new HashMap<>();
	private HashMap<String, Object> Postdata = new HashMap<>();
	/**
	 * Loop counter and like tally for getView; they are shared by every row and reset at the start
	 * of each getView call.
	 */
	private double n = 0;
	private double Like = 0;
	private HashMap<String, Object> UPLOAD_MAP = new HashMap<>();
	private String DELETE_URL = "";
	private String DownloadPath = "";
	private String DonwloadName = "";
	private String DOWNLOAD_PATH = "";
	private String DOWNLOAD_NAME = "";
	private String IMAGE_PATH = "";
	private String IMAGE_NAME = "";
	/**
	 * Each refresh assigns a brand-new list here, so adapters built earlier keep pointing at their
	 * own older list.
	 */
	private ArrayList<HashMap<String, Object>> LIST_ALL_WALLPAPER = new ArrayList<>();
	private ArrayList<String> postList = new ArrayList<>();
	/**
	 * Key list that getView's like-count loop walks for the row currently being bound.
	 */
	private ArrayList<String> postKeys = new ArrayList<>();
	/**
	 * Database child keys, appended in onChildAdded and removed in onChildRemoved; a like click
	 * uses a row position as an index into this list to find the key to write.
	 */
	private ArrayList<String> POST_LIKE_ALL = new ArrayList<>();
	private Intent START_SCREEN = new Intent();
	
	private FloatingActionButton _fab;
	private LinearLayout background;
	private LinearLayout menu;
	private ListView listview_all;
	private LinearLayout linear1;
	private TextView text_url;
	private Button button1;
	private TextView textview2;
	private ImageView ic_close;
	
	/**
	 * Storage folder that uploads go into, each under the picked file's name.
	 */
	private StorageReference WarspearWallpaperST = _firebase_storage.getReference("WarspearWallpaper/Wallpaper");
	private OnProgressListener _WarspearWallpaperST_upload_progress_listener;
	private OnProgressListener _WarspearWallpaperST_download_progress_listener;
	/**
	 * Picker for images that allows several selections, though onActivityResult uploads only the
	 * first path.
	 */
	private Intent PickerWallpaper = new Intent(Intent.ACTION_GET_CONTENT);
	private OnSuccessListener<UploadTask.TaskSnapshot> _WarspearWallpaperST_upload_success_listener;
	private OnSuccessListener<FileDownloadTask.TaskSnapshot> _WarspearWallpaperST_download_success_listener;
	private OnSuccessListener _WarspearWallpaperST_delete_success_listener;
	private OnFailureListener _WarspearWallpaperST_failure_listener;
	private RequestNetwork REQUEST_NETWORK;
	private RequestNetwork.RequestListener _REQUEST_NETWORK_request_listener;
	/**
	 * Node whose children are maps with "wallpaper", "date" and "size" entries plus one
	 * "True"/"False" like flag per user name.
	 */
	private DatabaseReference AllWallpaper = _firebase.getReference("WarspearWallpaper/Wallpaper/All");
	private ChildEventListener _AllWallpaper_child_listener;
	private Calendar CALENDAR = Calendar.getInstance();
	/**
	 * One animator reused for both sliding the menu in and sliding it out.
	 */
	private ObjectAnimator SHOW_MENU = new ObjectAnimator();
	private OnCompleteListener<AuthResult> _WallpaperAuth_create_user_listener;
	private OnCompleteListener<AuthResult> _WallpaperAuth_sign_in_listener;
	private OnCompleteListener<Void> _WallpaperAuth_reset_password_listener;
	/**
	 * Holds the open dialog's refresh task so the dialog's buttons can cancel it.
	 */
	private TimerTask UPDATE_TIMER;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		initialize(_savedInstanceState);
		// Comparing against PERMISSION_DENIED means both storage permissions must already be
		// granted; otherwise they are requested with code 1000, and initializeLogic runs from the
		// result callback instead.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		}
		else {
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1000 runs initializeLogic whatever the grant results are, so the sentinels are set
		// even if the user refuses.
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_fab = findViewById(R.id._fab);
		background = findViewById(R.id.background);
		menu = findViewById(R.id.menu);
		listview_all = findViewById(R.id.listview_all);
		linear1 = findViewById(R.id.linear1);
		text_url = findViewById(R.id.text_url);
		button1 = findViewById(R.id.button1);
		textview2 = findViewById(R.id.textview2);
		ic_close = findViewById(R.id.ic_close);
		// Private preferences; this class reads "user_name", "user_email", "user_password" and
		// "check_url" from them.
		WarspearWallpaper = getSharedPreferences("WarspearWallpaper", Activity.MODE_PRIVATE);
		WallpaperAuth = FirebaseAuth.getInstance();
		PickerWallpaper.setType("image/*");
		PickerWallpaper.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		REQUEST_NETWORK = new RequestNetwork(this);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The request goes to the stored "check_url", or to a fixed default when that key
				// is absent; the download itself starts only in the request listener's onResponse.
				REQUEST_NETWORK.startRequestNetwork("GET", WarspearWallpaper.getString("check_url", "https://www.google.com"), "Google", _REQUEST_NETWORK_request_listener);
			}
		});
		
		ic_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The menu is hidden first, then animated from -130 px down to the full screen
				// height.
				menu.setVisibility(View.GONE);
				SHOW_MENU.setTarget(menu);
				SHOW_MENU.setPropertyName("translationY");
				SHOW_MENU.setFloatValues(-130, SketchwareUtil.getDisplayHeightPixels(getApplicationContext()));
				SHOW_MENU.setInterpolator(new LinearInterpolator());
				SHOW_MENU.start();
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only a signed-in account with one exact email gets the upload dialog; for anyone
				// else the tap does nothing.
				if (FirebaseAuth.getInstance().getCurrentUser() != null) {
					if (FirebaseAuth.getInstance().getCurrentUser().getEmail().equals("wallpaper.admin@mail.example")) {
						View view = getLayoutInflater().inflate(R.layout.post_wallpaper, null);
						// Resetting to the sentinel makes the preview show the placeholder and
						// makes Upload refuse until a new upload finishes.
						WallpaperURL = "[NULL]";
						
						ImageView wallpaper = view.findViewById(R.id.wallpaper);
						TextView t1 = view.findViewById(R.id.t1);
						TextView tt1 = view.findViewById(R.id.tt1);
						Button button_upload = view.findViewById(R.id.upload);
						Button button_cancel = view.findViewById(R.id.cancel);
						t1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.NORMAL);
						tt1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.NORMAL);
						button_upload.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.BOLD);
						button_cancel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.BOLD);
						LinearLayout layout1 = view.findViewById(R.id.l0);
						LinearLayout layout2 = view.findViewById(R.id.l1);
						GradientDrawable p1 = new GradientDrawable();
						p1.setColor(Color.parseColor("#FFC107"));
						p1.setCornerRadius(5);
						layout1.setBackground(p1);
						GradientDrawable p2 = new GradientDrawable();
						p2.setColor(Color.parseColor("#0E2945"));
						p2.setCornerRadius(5);
						layout2.setBackground(p2);
						// getDisplayLanguage names the language in the default locale, so this
						// matches when the device language is Portuguese.
						if (Locale.getDefault().getDisplayLanguage().equals("português")) {
							t1.setText("RESOLUÇÃO(EX:1280x720):");
						}
						else {
							t1.setText("RESOLUTION(EX: 1280x720):");
						}
						// Refreshes the dialog preview until an uploaded image URL is available
						UPDATE_TIMER = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (WallpaperURL.equals("[NULL]")) {
											wallpaper.setImageResource(R.drawable.wallpaper0);
										}
										else {
											Glide.with(getApplicationContext()).load(Uri.parse(WallpaperURL)).into(wallpaper);
										}
									}
								});
							}
						};
						// First run after 1 ms, then every 500 ms; after an upload, each tick
						// reloads the image from WallpaperURL with Glide until the task is
						// cancelled.
						_timer.scheduleAtFixedRate(UPDATE_TIMER, 1, 500);
						final AlertDialog UPLOAD = new AlertDialog.Builder(HomeActivity.this).create();
						UPLOAD.setView(view);
						// Not cancelable, so the dialog closes only through its two buttons, and
						// both of them cancel the timer task.
						UPLOAD.setCancelable(false);
						UPLOAD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						
						wallpaper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// The chosen image goes to onActivityResult, which uploads it;
								// WallpaperURL changes only when that upload succeeds.
								startActivityForResult(PickerWallpaper, REQ_CD_PICKERWALLPAPER);
							}
						});
						
						button_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// If an image was already uploaded, its Storage file is deleted so
								// that no unpublished file is left behind; success shows
								// DELETE_URL in red.
								if (!WallpaperURL.equals("[NULL]")) {
									_firebase_storage.getReferenceFromUrl(WallpaperURL).delete().addOnSuccessListener(_WarspearWallpaperST_delete_success_listener).addOnFailureListener(_WarspearWallpaperST_failure_listener);
								}
								UPDATE_TIMER.cancel();
								UPLOAD.dismiss();
							}
						});
						
						button_upload.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// Without an uploaded image this only warns; in both branches the
								// timer is cancelled and the dialog is closed.
								if (WallpaperURL.equals("[NULL]")) {
									if (Locale.getDefault().getDisplayLanguage().equals("português")) {
										_CUSTOM_TOAST("#FFFFFF", "Por favor, selecionar um logo!");
									}
									else {
										_CUSTOM_TOAST("#FFFFFF", "Please select one logo!");
									}
								}
								else {
									CALENDAR = Calendar.getInstance();
									UPLOAD_MAP = new HashMap<>();
									UPLOAD_MAP.put("wallpaper", WallpaperURL);
									// Stored as text in day/month/year order with a 24-hour time.
									UPLOAD_MAP.put("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(CALENDAR.getTime()));
									// The size text is whatever the admin typed into the
									// resolution field.
									UPLOAD_MAP.put("size", tt1.getText().toString());
									// push() creates a new unique child key; the child listener
									// then sees it in onChildAdded and appends it to
									// POST_LIKE_ALL.
									AllWallpaper.push().updateChildren(UPLOAD_MAP);
									if (Locale.getDefault().getDisplayLanguage().equals("português")) {
										_CUSTOM_TOAST("#FFFFFF", "Wallpaper carregado com sucesso!");
									}
									else {
										_CUSTOM_TOAST("#FFFFFF", "Wallpaper loaded successfully!");
									}
								}
								UPDATE_TIMER.cancel();
								UPLOAD.dismiss();
							}
						});
						UPLOAD.show();
					}
				}
			}
		});
		
		_WarspearWallpaperST_upload_progress_listener = new OnProgressListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onProgress(UploadTask.TaskSnapshot _param1) {
				// Percentage from bytes: 512 of 2048 gives 25.0, shown as "25%". If the total is
				// 0, the result is NaN, and the cast to long turns it into 0.
				final double _progressValue = (100.0 * _param1.getBytesTransferred()) / _param1.getTotalByteCount();
				if (Locale.getDefault().getDisplayLanguage().equals("português")) {
					_CUSTOM_TOAST("#FFFFFF", "Enviando (<font color=\"#FFC107\">".concat(String.valueOf((long)(_progressValue)).concat("%</font>)")));
				}
				else {
					_CUSTOM_TOAST("#FFFFFF", "Upload (<font color=\"#FFC107\">".concat(String.valueOf((long)(_progressValue)).concat("%</font>)")));
				}
			}
		};
		
		_WarspearWallpaperST_download_progress_listener = new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onProgress(FileDownloadTask.TaskSnapshot _param1) {
				// Same percentage as for uploads; a toast is shown on every progress callback.
				final double _progressValue = (100.0 * _param1.getBytesTransferred()) / _param1.getTotalByteCount();
				if (Locale.getDefault().getDisplayLanguage().equals("português")) {
					_CUSTOM_TOAST("#FFFFFF", "Baixando (<font color=\"#FFC107\">".concat(String.valueOf((long)(_progressValue)).concat("%</font>)")));
				}
				else {
					_CUSTOM_TOAST("#FFFFFF", "Download (<font color=\"#FFC107\">".concat(String.valueOf((long)(_progressValue)).concat("%</font>)")));
				}
			}
		};
		
		_WarspearWallpaperST_upload_success_listener = new OnSuccessListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(UploadTask.TaskSnapshot _param1) {
				// The download URL is kept twice: WallpaperURL drives the dialog, and DELETE_URL
				// is shown when that file is deleted.
				String _filePath = _param1.getDownloadUrl().toString();
				WallpaperURL = _filePath;
				DELETE_URL = _filePath;
			}
		};
		
		_WarspearWallpaperST_download_success_listener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(FileDownloadTask.TaskSnapshot _param1) {
				if (Locale.getDefault().getDisplayLanguage().equals("português")) {
					_CUSTOM_TOAST("#FFFFFF", "Baixado com sucesso!");
				}
				else {
					_CUSTOM_TOAST("#FFFFFF", "Downloaded successfully!");
				}
			}
		};
		
		_WarspearWallpaperST_delete_success_listener = new OnSuccessListener() {
			@Override
			public void onSuccess(Object _param1) {
				_CUSTOM_TOAST("#FF0000", DELETE_URL);
			}
		};
		
		_WarspearWallpaperST_failure_listener = new OnFailureListener() {
			@Override
			public void onFailure(Exception _param1) {
				// One failure listener shared by upload, download and delete; it shows the
				// exception message in red.
				_CUSTOM_TOAST("#FF0000", _param1.getMessage());
			}
		};
		
		_AllWallpaper_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				// For every added child, the whole node is read again once and the list is
				// rebuilt. When the listener attaches, it fires once per existing child, so N
				// entries cause N full reads.
				final String _childKey = _param1.getKey();
				AllWallpaper.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						LIST_ALL_WALLPAPER = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								LIST_ALL_WALLPAPER.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						
						// The key is appended in callback order, which is what keeps row positions
						// and keys aligned.
						POST_LIKE_ALL.add(_childKey);
						listview_all.setAdapter(new Listview_allAdapter(LIST_ALL_WALLPAPER));
						((BaseAdapter)listview_all.getAdapter()).notifyDataSetChanged();
					}
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					}
				});
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				// Like toggles arrive here; keys don't change, so only the list and adapter are
				// rebuilt.
				_UPDATE();
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				// The removed key is deleted from POST_LIKE_ALL by value after a fresh full read
				// of the node.
				String _childKey = _param1.getKey();
				AllWallpaper.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						LIST_ALL_WALLPAPER = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								LIST_ALL_WALLPAPER.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						
						POST_LIKE_ALL.remove(_childKey);
						listview_all.setAdapter(new Listview_allAdapter(LIST_ALL_WALLPAPER));
						((BaseAdapter)listview_all.getAdapter()).notifyDataSetChanged();
					}
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					}
				});
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				
			}
		};
		// From here on, child events keep driving the list refreshes described above.
		AllWallpaper.addChildEventListener(_AllWallpaper_child_listener);
		
		_REQUEST_NETWORK_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2) {
				if (FirebaseAuth.getInstance().getCurrentUser() != null) {
					// Creates the download folder under external storage on the first download.
					if (!(FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/WarspearWallpaper/")))) {
						FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/WarspearWallpaper/"));
					}
					// Parsing twice keeps only the file name: if the URL's last segment decodes to
					// "a/b/img.jpg", the second parse gives "img.jpg".
					DOWNLOAD_NAME = Uri.parse(Uri.parse(text_url.getText().toString()).getLastPathSegment()).getLastPathSegment();
					DOWNLOAD_PATH = FileUtil.getExternalStorageDir().concat("/WarspearWallpaper/".concat(DOWNLOAD_NAME));
					// text_url was filled by _DOWNLOAD_WALLPAPER with the tapped row's Storage
					// URL.
					_firebase_storage.getReferenceFromUrl(text_url.getText().toString()).getFile(new File(DOWNLOAD_PATH)).addOnSuccessListener(_WarspearWallpaperST_download_success_listener).addOnFailureListener(_WarspearWallpaperST_failure_listener).addOnProgressListener(_WarspearWallpaperST_download_progress_listener);
				}
				else {
					if (Locale.getDefault().getDisplayLanguage().equals("português")) {
						_CUSTOM_TOAST("#FFFFFF", "Necessário estar logado em uma conta para baixar o papel de parede.");
					}
					else {
						_CUSTOM_TOAST("#FFFFFF", "Must be logged into an account to download the wallpaper.");
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// The second parameter carries the error text from the request.
				_CUSTOM_TOAST("#FF0000", _param2);
			}
		};
		
		_WallpaperAuth_create_user_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> _param1) {
				
			}
		};
		
		_WallpaperAuth_sign_in_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> _param1) {
				
			}
		};
		
		_WallpaperAuth_reset_password_listener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> _param1) {
				
			}
		};
	}
	
	/**
	 * Runs only after the permission step; it sets both URL fields to the "[NULL]" sentinel that
	 * the dialog and listeners check.
	 */
	private void initializeLogic() {
		setTitle("Warspear Wallpaper");
		OldNews = 1;
		listview_all.setVisibility(View.VISIBLE);
		WallpaperURL = "[NULL]";
		DELETE_URL = "[NULL]";
		_Language();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case REQ_CD_PICKERWALLPAPER:
			if (_resultCode == Activity.RESULT_OK) {
				ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					// Several picked items arrive as ClipData and a single one as getData; both
					// are converted to file paths.
					if (_data.getClipData() != null) {
						for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						}
					}
					else {
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				// Only the first selected path is uploaded.
				IMAGE_PATH = _filePath.get(0);
				IMAGE_NAME = Uri.parse(Uri.parse(IMAGE_PATH).getLastPathSegment()).getLastPathSegment();
				// The upload runs asynchronously; its success listener sets WallpaperURL, which
				// the dialog's timer then shows.
				WarspearWallpaperST.child(IMAGE_NAME).putFile(Uri.fromFile(new File(IMAGE_PATH))).addOnSuccessListener(_WarspearWallpaperST_upload_success_listener).addOnFailureListener(_WarspearWallpaperST_failure_listener).addOnProgressListener(_WarspearWallpaperST_upload_progress_listener);
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The button starts hidden; only onBackPressed shows it, and only for the admin account.
		_fab.setVisibility(View.GONE);
		if (Locale.getDefault().getDisplayLanguage().equals("português")) {
			// The name comes from preferences and is empty when it was never stored; the font tag
			// colors it.
			_CUSTOM_TOAST("#FFFFFF", "BEM VINDO(A), <font color=\"#FFC107\">".concat(WarspearWallpaper.getString("user_name", "").concat("</font>")));
		}
		else {
			_CUSTOM_TOAST("#FFFFFF", "WELLCOME, <font color=\"#FFC107\">".concat(WarspearWallpaper.getString("user_name", "").concat("</font>")));
		}
		// "[NULL]" in the stored account data marks a tampered install
		if (WarspearWallpaper.getString("user_name", "").equals("[NULL]") || (WarspearWallpaper.getString("user_email", "").equals("[NULL]") || WarspearWallpaper.getString("user_password", "").equals("[NULL]"))) {
			if (Locale.getDefault().getDisplayLanguage().equals("português")) {
				_CUSTOM_TOAST("#FF0000", "Aplicativo modificado!");
			}
			else {
				_CUSTOM_TOAST("#FF0000", "Application modified!");
			}
			// Closes the activity after showing the warning.
			finish();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_fab.setVisibility(View.GONE);
		// Each time the activity becomes visible, the full node is read once and a new adapter is
		// set; POST_LIKE_ALL is not touched here.
		AllWallpaper.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				LIST_ALL_WALLPAPER = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						LIST_ALL_WALLPAPER.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				
				listview_all.setAdapter(new Listview_allAdapter(LIST_ALL_WALLPAPER));
				((BaseAdapter)listview_all.getAdapter()).notifyDataSetChanged();
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back works three ways: the admin stays and gets the upload button, other signed-in users
		// leave, and signed-out users leave.
		if (FirebaseAuth.getInstance().getCurrentUser() != null) {
			if (FirebaseAuth.getInstance().getCurrentUser().getEmail().equals("wallpaper.admin@mail.example")) {
				_fab.setVisibility(View.VISIBLE);
			}
			else {
				_fab.setVisibility(View.GONE);
				finish();
			}
		}
		else {
			finish();
		}
	}
	
	private void _setElevation(final View _view, final double _val) {
		// The value is truncated to an int and used as pixels.
		_view.setElevation((int)_val);
	}
	
	/**
	 * The message is parsed as HTML so font tags can color part of it. _color must be a format
	 * Color.parseColor accepts, such as "#FFFFFF", or it throws IllegalArgumentException.
	 */
	private void _CUSTOM_TOAST(final String _color, final String _msg){
		View view = getLayoutInflater().inflate(R.layout.custom_toast, null);
		TextView text = view.findViewById(R.id.text);
		text.setText(Html.fromHtml(_msg));
		text.setTextColor(Color.parseColor(_color));
		LinearLayout layout1 = view.findViewById(R.id.l1);
		LinearLayout layout2 = view.findViewById(R.id.l2);
		text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.NORMAL);
		GradientDrawable p1 = new GradientDrawable();
		p1.setColor(Color.parseColor("#FFC107"));
		p1.setCornerRadius(60);
		layout1.setBackground(p1);
		GradientDrawable p2 = new GradientDrawable();
		p2.setColor(Color.parseColor("#0E2945"));
		p2.setCornerRadius(60);
		layout2.setBackground(p2);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
		
	}
	
	private void _setRadious(final View _view, final String _color, final double _roundPixel) {
		android.graphics.drawable.GradientDrawable p = new android.graphics.drawable.GradientDrawable();
		p.setColor(Color.parseColor(_color));
		// The radius is truncated to whole pixels.
		p.setCornerRadius((int)_roundPixel);
		_view.setBackground(p);
	}
	
	
	private void _RippleDrawable(final View _view, final String _rippleColor, final String _bgColor) {
		// A single empty state set matches every state, so the ripple color applies always; no
		// mask is given.
		_view.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_rippleColor)}), new ColorDrawable(Color.parseColor(_bgColor)), null)); 
	}
	
	
	/**
	 * Same full reload as onStart, used after a child changes.
	 */
	private void _UPDATE() {
		AllWallpaper.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				LIST_ALL_WALLPAPER = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						LIST_ALL_WALLPAPER.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				
				listview_all.setAdapter(new Listview_allAdapter(LIST_ALL_WALLPAPER));
				((BaseAdapter)listview_all.getAdapter()).notifyDataSetChanged();
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	
	private void _Language() {
		if (Locale.getDefault().getDisplayLanguage().equals("português")) {
			
		}
		else {
			
		}
	}
	
	
	private void _DOWNLOAD_WALLPAPER(final double _position, final ArrayList<HashMap<String, Object>> _data) {
		// Stores the row's Storage URL in text_url, where the download request listener reads it.
		text_url.setText(_data.get((int)_position).get("wallpaper").toString());
		menu.setVisibility(View.VISIBLE);
		SHOW_MENU.setTarget(menu);
		SHOW_MENU.setPropertyName("translationY");
		// Slides the menu up from the screen height to -130 dp converted to pixels, whereas
		// closing starts from a raw -130 px.
		SHOW_MENU.setFloatValues(SketchwareUtil.getDisplayHeightPixels(getApplicationContext()), SketchwareUtil.getDip(getApplicationContext(), -130));
		SHOW_MENU.setInterpolator(new LinearInterpolator());
		SHOW_MENU.start();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Inclusive range: min 1 and max 6 give nextInt(6) + 1, so 1 to 6; max below min makes
		// nextInt throw.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Keeps only positions whose checked flag is true and returns them as doubles.
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the display density; at density 2.0, 130 becomes 260.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input,
		getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Binds each entry map to a row layout; it keeps the list it was given, not a copy.
	 */
	public class Listview_allAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview_allAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Inflates a row only when no recycled view is passed in.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.custom_wallpaper, null);
			}
			
			final LinearLayout l0 = _view.findViewById(R.id.l0);
			final LinearLayout l1 = _view.findViewById(R.id.l1);
			final LinearLayout ll0 = _view.findViewById(R.id.ll0);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final ImageView wallpaper = _view.findViewById(R.id.wallpaper);
			final ImageView ic_like = _view.findViewById(R.id.ic_like);
			final TextView text_liked = _view.findViewById(R.id.text_liked);
			final TextView text_size = _view.findViewById(R.id.text_size);
			final TextView text_date = _view.findViewById(R.id.text_date);
			text_date.setText(_data.get(_position).get("date").toString());
			text_size.setText(_data.get(_position).get("size").toString());
			Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("wallpaper").toString())).into(wallpaper);
			// Postdata, postKeys, n and Like are activity fields, so each row binding overwrites
			// them.
			Postdata = _data.get(_position);
			SketchwareUtil.getAllKeysFromMap(Postdata, postKeys);
			n = 0;
			Like = 0;
			// Each user who liked the post is stored as a key with the value "True"
			for(int _repeat30 = 0; _repeat30 < postKeys.size(); _repeat30++) {
				// With {wallpaper, date, size, alice: True, bob: False}, only alice's value
				// matches, so the count is 1.
				if (Postdata.get(postKeys.get((int)(n))).toString().equals("True")) {
					Like = Like + 1;
				}
				n = n + 1;
			}
			text_liked.setText(String.valueOf((long)(Like)));
			// The icon and count turn blue when the current user's flag is "True", and grey when
			// it is "False" or absent.
			if (_data.get(_position).containsKey(WarspearWallpaper.getString("user_name", ""))) {
				if (_data.get(_position).get(WarspearWallpaper.getString("user_name", "")).toString().equals("True")) {
					text_liked.setTextColor(0xFF2196F3);
					ic_like.setColorFilter(0xFF2196F3, PorterDuff.Mode.MULTIPLY);
				}
				else {
					if (_data.get(_position).get(WarspearWallpaper.getString("user_name", "")).toString().equals("False")) {
						text_liked.setTextColor(0xFF9E9E9E);
						ic_like.setColorFilter(0xFF9E9E9E, PorterDuff.Mode.MULTIPLY);
					}
				}
			}
			else {
				text_liked.setTextColor(0xFF9E9E9E);
				ic_like.setColorFilter(0xFF9E9E9E, PorterDuff.Mode.MULTIPLY);
			}
			ic_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Flips the user's flag between "True" and "False", or adds "True" when the
					// user has none. The child key comes from POST_LIKE_ALL at this row's
					// position, and the write triggers onChildChanged, which refreshes the list.
					if (FirebaseAuth.getInstance().getCurrentUser() != null) {
						if (_data.get(_position).containsKey(WarspearWallpaper.getString("user_name", ""))) {
							if (_data.get(_position).get(WarspearWallpaper.getString("user_name", "")).toString().equals("True")) {
								PostLikeMap = new HashMap<>();
								PostLikeMap.put(WarspearWallpaper.getString("user_name", ""), "False");
								AllWallpaper.child(POST_LIKE_ALL.get(_position)).updateChildren(PostLikeMap);
							}
							else {
								if (_data.get(_position).get(WarspearWallpaper.getString("user_name", "")).toString().equals("False")) {
									PostLikeMap = new HashMap<>();
									PostLikeMap.put(WarspearWallpaper.getString("user_name", ""), "True");
									AllWallpaper.child(POST_LIKE_ALL.get(_position)).updateChildren(PostLikeMap);
								}
							}
						}
						else {
							PostLikeMap = new HashMap<>();
							PostLikeMap.put(WarspearWallpaper.getString("user_name", ""), "True");
							AllWallpaper.child(POST_LIKE_ALL.get(_position)).updateChildren(PostLikeMap);
						}
					}
				}
			});
			wallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Tapping an image opens the download menu only for a signed-in user.
					if (FirebaseAuth.getInstance().getCurrentUser() != null) {
						_DOWNLOAD_WALLPAPER(_position, _data);
					}
				}
			});
			text_liked.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.BOLD);
			text_size.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.BOLD);
			text_date.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.NORMAL);
			// Row card styling: slight elevation plus rounded amber and dark backgrounds.
			_setElevation(l0, 1);
			_setRadious(l0, "#FFC107", 10);
			_setRadious(l1, "#0E2945", 10);
			return _view;
		}
	}
}
