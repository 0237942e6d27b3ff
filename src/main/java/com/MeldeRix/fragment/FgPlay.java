/*
 * Runs a live-video screen: a PlayLayout plays either one chosen camera node or a page of nodes, a
 * horizontal Gallery lists every camera with its thumbnail, a bottom bar drives snapshot, record,
 * stop, sound, talk, stream and add-device, and a set of pan-tilt buttons is shown on demand.
 * onCreateView inflates the view once and reuses it, then initeListViewData reloads the node list
 * from the application object and starts GetThumb to load thumbnails off the UI thread. Tapping an
 * online camera goes through addNode and then initePlayDataAndPlay. PlayLayout reports back
 * through StateChange, which updates the bottom icons and the allowed screen orientation, while
 * configuration switches between full-screen landscape and portrait with title and menu bars.
 */
package com.MeldeRix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MeldeRix.AcAddP2PDevice;
import com.MeldeRix.AcLogin;
import com.MeldeRix.AcMain;
import com.MeldeRix.AppMain;
import com.MeldeRix.adapter.PlayDeviceAdapter;
import com.MeldeRix.entity.Config;
import com.MeldeRix.entity.PlayLayout;
import com.MeldeRix.entity.PlayNode;
import com.MeldeRix.entity.Show;
import com.MeldeRix.entity.StateChangeListener;
import com.MeldeRix.utils.GetAlarmSettingThread;
import com.MeldeRix.utils.SharedPrefsUtil;
import com.MeldeRix.utils.Utility;
import com.MeldeRix.utils.Utils;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.websocket.MD5Util;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-bar clicks and the preview-count RadioGroup come here; touches on the pan-tilt buttons
 * and the talk button go to OnCloudClick instead, because those need both press and release.
 */
public class FgPlay extends Fragment implements RadioGroup.OnCheckedChangeListener ,
		View.OnClickListener {
	final  String TAG="FgPlay--->";
	//云台控制常量
	public static final byte MD_STOP = 0;
	/**
	 * The direction codes below are sent by ExcuteCommand with the user step length, the focus and
	 * zoom codes with a fixed step of 2, and MD_STOP with 0 when the finger lifts.
	 */
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;
	public static final byte ACTION_ZOOMReduce = 5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte ACTION_Circle_Add = 0x0d;
	public static final byte ACTION_Circle_Reduce = 0x0e; 
	public static final byte CORE_UP_LEFT = 0x23;
	public static final byte CORE_UP_RIGHT = 0x24; 
	public static final byte CORE_DOWN_LEFT= 0x25; 
	public static final byte CORE_DOWN_RIGHT = 0x26; 
	/**
	 * Key under which onCheckedChanged stores the chosen grid size in this fragment's own
	 * preferences file.
	 */
	private static final String ROW_TOTAL = "ROW_TOTAL";
	
	/**
	 * Static and set only by configuration: true while the screen is landscape.
	 */
	public static boolean isLand = false;
	/**
	 * Mirrors the last value given to showControlBtnEx; the control button toggles on it, and
	 * onCreateView uses it to hide the buttons again when the kept view is reused.
	 */
	private boolean isShowControlBtn=false;
	public boolean isShot=false;//是否画面截图



	 /**
	  * Request code for the add-device screen; onActivityResult here only passes results on to the
	  * base class.
	  */
	 public   static   final   int  requestCode=4;
	/**
	 * Last play state reported to StateChange.stateChange, kept static so it can be read without
	 * an instance.
	 */
	public static int playerState = 0;
	

	
	/**
	 * Preferences file named after this class, opened in onCreate; setSharedSharedPreferences
	 * writes the grid size into it.
	 */
	private SharedPreferences sp;
	/**侧滑菜单*/
	private SlidingMenu sm;
	/**显示标题*/
	TextView tvTitle;
	private Button btnMenu;
	private Button btnList;
	/**标题背景*/
	private View layoutTitle;
	/**底部菜单背景*/
	private View layoutMenu;
	/**播放布局*/
	public PlayLayout playLayout;
	/**预览数量radiobutton*/
	public RadioButton rbPlay;

	/**设备列表*/
	Gallery listView;
	/**底部快照按钮*/
	ImageButton btnSnap;
	/**底部录像按钮*/
	CheckBox btnRecord;
	/**底部停止按钮*/
	private ImageButton btnStop;
	/**底部声音按钮*/
	private ImageButton btnSound;
	/**底部云对讲按钮*/
	private ImageButton btnTalk;
	/**底部告警按钮*/
	ImageButton btnAlarm;
	private ImageButton  btnAddDevice;
	/**底部云清晰度*/
	private ImageButton btnStream; 
	/**
	 * Read in onCreate from the "screen_scale" preference, with 0 when the key is absent.
	 */
	public int screenScale;
	/**   清晰度  */	
	public int currentStream=-1;
	public int currentChannel=0;
	/**点击按住说话按钮*/
	private ImageButton   Talkbtn ;
	LayoutInflater inflater;

	/**右侧云台控制向上按钮*/
	private Button up;
	/**右侧云台控制向下按钮*/
	private Button down;
	/**右侧云台控制向左按钮*/
	private Button left;
	/**右侧云台控制向右按钮*/
	private Button right;
	/**右侧云台控制向左下按钮*/
	private Button leftDown;
	/**右侧云台控制向左上按钮*/
	private Button leftUp;
	/**右侧云台控制向右上按钮*/
	private Button rightUp;
	/**右侧云台控制向右下按钮*/
	private Button rightDown;
	/**右侧云台控制聚焦加按钮*/
	private Button btnFocusAdd;
	/**右侧云台控制聚焦减按钮*/
	private Button btnFocusSub;
	/**右侧云台控制光圈加按钮*/
	private Button btnApertureAdd;
	/**右侧云台控制光圈减按钮*/
	private Button btnApertureSub;
	/**
	 * The inflater and container of the latest onCreateView call.
	 */
	ViewGroup container;
	PlayDeviceAdapter adapter;
	/**
	 * Pan-tilt step length, reloaded in each onResume from the "progresslength" preference with 3
	 * as default, so a changed setting applies on return to this screen.
	 */
	private int length;
	/**
	 * Inflated only once by initeView and kept across onCreateView calls so the player and its
	 * state survive a view rebuild; onCreateView detaches it from any old parent before returning
	 * it.
	 */
	private View view;

	
	
	TextView tvState;
	TextView tvState1;
	/**
	 * Set in onCreate; con is set in onCreateView; both hold the hosting activity.
	 */
	Activity context;
	private Activity con;

	/**
	 * Application object cast in onCreateView; source of the camera list, the player client and
	 * user info, and target of the data count saved in onDestroy.
	 */
	public AppMain appMain;
	private String titleName;

	/**
	 * Nodes for multi-view playback, filled by setNodeList and handed to PlayLayout by
	 * initePlayLayout and initeNodeListAndPlay.
	 */
	private List<PlayNode> nodeList=new ArrayList<PlayNode>(16);
	/**全局播放时的父ID*/
	public int parentId ;
	/**
	 * Clears and refills this fragment's own list, so later changes to the caller's list object do
	 * not reach it, though the PlayNode elements are shared; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void setNodeList(List<PlayNode> nodeList,int parentId) {
		if(this.nodeList==null){
			this.nodeList=new ArrayList<PlayNode>();
		}
		this.parentId=parentId;
		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
		
		
	}
	

	/**全局播放时列表*/
	private List<PlayNode> allChildNode; 

	/**
	 * The single selected camera; addNode sets it, and initeListViewData swaps it for the matching
	 * instance in a freshly loaded list.
	 */
	private PlayNode playNode;
	/**
	 * Only selects; initePlayDataAndPlay starts playback. The stream choice is reset to -1 for the
	 * new camera, and dwNodeId must parse as an int or NumberFormatException is thrown before the
	 * adapter highlight.
	 */
	public void addNode(PlayNode playNode) {
		this.playNode = playNode;
		currentStream=-1;
		adapter.setCurrentNodeId(Integer.parseInt(playNode.node.dwNodeId));
	}
	/**
	 * 是否正在播放
	 */
	public boolean isPlaying;

	
	/**
	 * Passed to PlayLayout in initePlayLayout; any message it receives, whatever its contents,
	 * reloads all thumbnails.
	 */
	Handler refreshListhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshIMG();
			super.handleMessage(msg);
		}
		
	};
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this.getActivity();
		titleName = getString(R.string.main_category_live);

		// Portrait is forced until StateChange reports PLAYING and allows sensor rotation.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		sp = context.getSharedPreferences(this.getClass().getName(),
				Activity.MODE_PRIVATE);
		screenScale=SharedPrefsUtil.getValue(context, "screen_scale", 0);
		Log.i("slide", "ActivityFragment-->onCreate");
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		this.con = getActivity();
		appMain = (AppMain) con.getApplicationContext();

		// Only the first call inflates; later calls reuse the kept view and its bound widgets.
		if (view == null) {
			initeView(inflater, container);
		}
		
		// A reused view may still show the pan-tilt buttons from before, so they are hidden again.
		if (isShowControlBtn) {
			showControlBtnEx(false);
		}
		Log.i("ActivityFragment", "ActivityFragment-->onCreateView");
		
		// Runs on every view creation so the gallery and the selected camera follow the
		// application's current list.
		initeListViewData();
		
		// A view that still has a parent cannot be added to another one (Android throws
		// IllegalStateException), so the kept view is detached first.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(view);
		}
		return view;
	}






	/**
	 * Binds widgets and listeners and creates the adapter; it must run before initeListViewData,
	 * which uses listView, adapter and playLayout.
	 */
	private void initeView(LayoutInflater inflater, ViewGroup container ) {
		view = inflater.inflate(R.layout.fragment_play, container, false);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		layoutTitle =view.findViewById(R.id.title_layout);
		btnMenu = (Button) view.findViewById(R.id.menu_btn);
		btnList =(Button) view.findViewById(R.id.menu_btn1);
		tvState = (TextView) view.findViewById(R.id.tvState);
		tvState1 = (TextView) view.findViewById(R.id.tvState1);
		btnMenu.setOnClickListener(this);
		btnList.setOnClickListener(this);
		
		layoutMenu = view.findViewById(R.id.menu_layout);

		btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);
		btnRecord = (CheckBox) view.findViewById(R.id.btn_record);
	
		btnAlarm = (ImageButton) view.findViewById(R.id.playview_cloud_alarm);

		btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
		btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
	    btnTalk = (ImageButton) view.findViewById(R.id.playview_cloud_talk);
		btnAddDevice=(ImageButton) view.findViewById(R.id.add_device);
		btnStream=(ImageButton) view.findViewById(R.id.playview_cloud_stream);	
		
		btnStop.setOnClickListener(this);
		btnSound.setOnClickListener(this);
		btnTalk.setOnClickListener(this);
		btnSnap.setOnClickListener(this);
		btnAlarm.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnAddDevice.setOnClickListener(this);
		btnStream.setOnClickListener(this);
		view.findViewById(R.id.playview_cloud_control).setOnClickListener(this);
		((RadioGroup) view.findViewById(R.id.rg_prew)).setOnCheckedChangeListener(this);

		listView = (Gallery) view.findViewById(R.id.viewGroup);
		
		// Before each draw, while the SlidingMenu in sm reports nothing set yet, it is given the
		// gallery's top and bottom screen y from getListViewHight; sm is used without a null
		// check, so setSm must be called before the first draw. Returning true lets drawing go on.
		listView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!sm.isSetEnbleFiled()) {
							Log.w("ViewTreeObserver", "ViewTreeObserver `````");
							sm.setUnEnableFiled(getListViewHight());
						}
						return true;
					}
				});
		adapter = new PlayDeviceAdapter(con);
		listView.setAdapter(adapter);
		// Position indexes allChildNode, the same list handed to the adapter in initeListViewData,
		// so both stay aligned; offline cameras only show a toast.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allChildNode.get(position).isOnline()) {
					addNode(allChildNode.get(position));
					initePlayDataAndPlay();
				} else {
					Show.toast(con, R.string.camera_offline);
				}

				

				
			}

		});
		
		initePlayLayout();
		

	}

	public void initeListViewData(){
		// With no thumbnail directory and no logged-in user the login screen is opened and this
		// activity finished.
		if(TextUtils.isEmpty(Config.ThumbDir)&&appMain.getUserInfo()==null){
			Intent intent=new Intent(con,AcLogin.class);
			startActivity(intent);
			con.finish();
			
		}
		
		// After reload the old playNode object may no longer be in the list, so it is matched by
		// device id and replaced; for example a playing camera removed from the account is not
		// found, and the player is released.
		allChildNode = appMain.getAllChildNodeList();
		if(playNode!=null){
			boolean state=false;
			for (int i = 0; i < allChildNode.size(); i++) {
				PlayNode node=allChildNode.get(i);
				if(playNode.getDeviceId().equals(node.getDeviceId())){
					state=true;
					playNode=node;
					break;
				}
			}
			if(!state){
				playLayout.release();
			}
		}
	
		
		// The adapter gets the same list object that item clicks and GetThumb index into.
		adapter.setNodeList(allChildNode);
		alignGalleryToLeft(listView);
		
		new GetThumb().execute();
	}
	
	
	/**
	 * Shifts the gallery left with a negative left margin. With a 1080 px display, 300 px items
	 * and 10 px spacing the display is wider, so extraL = 1080 - 300 - 40 = 740 and the margin
	 * becomes -740; with a 200 px display extraL = 100 - 150 - 10 = -60 and the margin becomes
	 * +60.
	 */
	@SuppressWarnings("deprecation")
	private void alignGalleryToLeft(Gallery gallery) {
		   // 通过负的左边距将Gallery向左对齐
		int DisplayWidth = con.getWindowManager().getDefaultDisplay()
				.getWidth();
		int galleryWitch = context.getResources().getDimensionPixelSize(
				R.dimen.gallery_item_width);
		int paddingWitch = context.getResources().getDimensionPixelSize(
				R.dimen.gallery_spacing);
		int extraL = 0;
		if (DisplayWidth <= galleryWitch) {
			extraL = (DisplayWidth / 2) - (galleryWitch / 2) - paddingWitch;
		} else {
			extraL = DisplayWidth - galleryWitch - 4 * paddingWitch;
		}
		ViewGroup.MarginLayoutParams params =(ViewGroup.MarginLayoutParams)gallery.getLayoutParams();
		params.setMargins(-extraL, params.topMargin, params.rightMargin, params.bottomMargin); 
	}
	
	
	/**
	 * Last alarm setting received for playNode; stays null until the first reply.
	 */
	TAlarmSetInfor  alarmInfo;
	/**
	 * Asks a background thread for the selected camera's alarm setting; its handler takes a
	 * TAlarmSetInfor from msg.obj and highlights the alarm icon when Utils.showIfNotify returns
	 * true. A null reply leaves the icon unchanged, and nothing is asked while no camera is
	 * selected.
	 */
	public void getAlartState() {
		if(playNode!=null){
		new GetAlarmSettingThread(playNode.getDeviceId(),appMain.getPlayerclient(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				alarmInfo=(TAlarmSetInfor) msg.obj;
				if (alarmInfo!=null) {
					btnAlarm.setImageResource(Utils.showIfNotify(con, alarmInfo)?R.drawable.playview_cloud_alarm_h:R.drawable.playview_cloud_alarm);
				}
			}
		}).start();
	}
}
	 
	/**
	 * Starts a new thumbnail scan each time; the scan body is synchronized on the fragment, so
	 * overlapping scans run one after another.
	 */
	public void refreshIMG(){
		new GetThumb().execute();
	}

	/**
	 * 取得列表在屏幕上的上下边界
	 */
	int[] getListViewHight(){
		// Returns the gallery's screen y range as {top, bottom}; a gallery at y 800 and 200 px
		// tall gives {800, 1000}.
		int[] location = new int[2];
		int[] range = new int[2];
		if(listView!=null)
			listView.getLocationOnScreen(location);
		range[0] = location[1];
		range[1] = range[0] + listView.getHeight();
		return range;
	}
	/**
	 * For each camera, looks in Config.ThumbDir for a file named by stringToMD5 of its device id
	 * plus ".jpg", decodes it in the background and hands it to the adapter at the camera's index.
	 */
	class GetThumb extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (FgPlay.this) {
				String thumbDir = Config.ThumbDir;

				// listFiles returns null when the path is not a readable directory, and the scan
				// then ends without touching the adapter.
				File[] filesImg = new File(thumbDir).listFiles();
			
			
				if (filesImg == null) {
					return null;
				}
				if (allChildNode == null) {
					return null;
				}
				// Index i is also the adapter position, since the adapter was given this same
				// list.
				for (int i = 0; i < allChildNode.size(); i++) {
					String thumName = MD5Util.stringToMD5(allChildNode.get(i)
							.getDeviceId()) + ".jpg";
					Bitmap bm = null;
					/******查找该设备的缩略图文件******/
					for (int j = 0; j < filesImg.length; j++) {
						// Names are compared exactly, so only one file per camera can match; a
						// camera without a file keeps its current picture.
						if (thumName.equals(filesImg[j].getName())) {
							bm = Utility.GetThumbImage(filesImg[j].toString());
							break;
						}
					}
					
					if (bm != null) {
						adapter.addBitmap(i, bm);
						// Each found bitmap triggers a redraw request, so thumbnails appear one by
						// one instead of after the whole scan.
						publishProgress();
					}
				}
				return null;

			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread, where the adapter may be told its data changed.
			adapter.notifyDataSetChanged();
			
			super.onProgressUpdate(values);
		}

	}




	/**
	 * Single-camera playback: data is loaded, the title set to the camera name, playback started,
	 * sound muted by default, then the alarm icon refreshed.
	 */
	public void initePlayDataAndPlay() {
		if(playNode!=null){
			playLayout.initeData(playNode);
			tvTitle.setText(playNode.getName());
			playLayout.play();
			playLayout.setIsAudio(false);
			getAlartState();
		}
	
	}

	
	/**
	 * Multi-view playback of the nodes from setNodeList, starting with the current page and with
	 * sound muted.
	 */
	public void initeNodeListAndPlay(){
		if (nodeList!=null) {
			playLayout.initeData(con, nodeList,false,parentId);		
			playLayout.playCurrentPage();
			playLayout.setIsAudio(false);
		}
	}
	
	/**
	 * Listeners are attached before initeData so early state reports reach them, and the current
	 * orientation is applied at once instead of waiting for a rotation.
	 */
	public void initePlayLayout() {
		playLayout = (PlayLayout) view.findViewById(R.id.play_layout);	
		playLayout.setRefreshListhandler(refreshListhandler);
		playLayout.setTitleView(tvTitle);
		/**点击播放界面 回調*/
		playLayout.setShowListener(new ShowStopLayout());
		/**底层按钮变化 回調*/
		playLayout.setStateChangeListener(new StateChange());
		playLayout.initeData(con, nodeList, false,parentId);
		configuration(getResources().getConfiguration());

	}

	/**
	 * 初始化控制按钮
	 * @param view
	 */
	void initeControlBtn(View view) {
		// One touch listener instance serves all twelve pan-tilt buttons; it tells them apart by
		// view id.
		OnCloudClick onCloudClick = new OnCloudClick();
		down = (Button) view.findViewById(R.id.btn_down);
		left = (Button) view.findViewById(R.id.btn_left);
		up = (Button) view.findViewById(R.id.btn_up);
		right = (Button) view.findViewById(R.id.btn_right);

		leftDown = (Button) view.findViewById(R.id.btn_left_down);
		leftUp = (Button) view.findViewById(R.id.btn_left_up);
		rightUp = (Button) view.findViewById(R.id.btn_right_up);
		rightDown = (Button) view.findViewById(R.id.btn_right_down);
		btnFocusAdd= (Button) view.findViewById(R.id.btn_foucos_add);
		btnFocusSub= (Button) view.findViewById(R.id.btn_foucos_sub);
		btnApertureAdd= (Button) view.findViewById(R.id.btn_aperture_add);
		btnApertureSub= (Button) view.findViewById(R.id.btn_aperture_sub);
		// Positions come from the current layout, so this must run after playLayout and the
		// buttons have been laid out; right is the gap between the play area's right edge and the
		// focus-add button's right edge.
		Rect playLayoutRect=new Rect(playLayout.getLeft(), playLayout.getTop(),
				playLayout.getRight(), playLayout.getBottom());  
		if(playLayoutRect!=null){
			int right=playLayoutRect.right-btnFocusAdd.getRight();
			setAddPosition(btnFocusAdd,playLayoutRect,right);
			setAddPosition(btnApertureAdd,playLayoutRect,right);
			setSubPosition(btnFocusSub,playLayoutRect,right);
			setSubPosition(btnApertureSub,playLayoutRect,right);
						
		}

		btnFocusAdd.setOnTouchListener(onCloudClick);
		btnFocusSub.setOnTouchListener(onCloudClick);
		btnApertureAdd.setOnTouchListener(onCloudClick);
		btnApertureSub.setOnTouchListener(onCloudClick);
		down.setOnTouchListener(onCloudClick);
		up.setOnTouchListener(onCloudClick);
		right.setOnTouchListener(onCloudClick);
		left.setOnTouchListener(onCloudClick);

		leftDown.setOnTouchListener(onCloudClick);
		leftUp.setOnTouchListener(onCloudClick);
		rightUp.setOnTouchListener(onCloudClick);
		rightDown.setOnTouchListener(onCloudClick);


		
	}
	/**
	 * Top margin = (bottom - 2*right - buttonHeight) / 4 + right. With bottom 1000, right 20 and
	 * height 80: (1000 - 40 - 80) / 4 + 20 = 240. setSubPosition uses the same value as a bottom
	 * margin, so the plus and minus buttons sit symmetrically.
	 */
	void setAddPosition(Button button,Rect playLayoutRect,int right){
		FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) button.getLayoutParams();
		int height=(playLayoutRect.bottom-2*right-button.getHeight())/4+right;
		Log.d("getDrawingRect", "getDrawingRect heiht:"+height);
		lp.setMargins(lp.leftMargin, height, lp.rightMargin, lp.bottomMargin);  
		button.setLayoutParams(lp);
	}
	void setSubPosition(Button button,Rect playLayoutRect,int right){
		FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) button.getLayoutParams();
		int height=(playLayoutRect.bottom-2*right-button.getHeight())/4+right;
		Log.d("getDrawingRect", "getDrawingRect heiht:"+height);
		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, height);  
		button.setLayoutParams(lp);
	}

	/**
	 * Always returns true so the view keeps receiving the stream and ACTION_UP arrives, which is
	 * what stops motion and ends push-to-talk.
	 */
	public class OnCloudClick implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			try {
				switch (v.getId()) {
				case R.id.btn_up:
					ExcuteCommand(up, R.drawable.btn_up_0,
							R.drawable.btn_up_1, action, MD_UP);
					break;
				case R.id.btn_down:
					ExcuteCommand(down, R.drawable.btn_down_0,
							R.drawable.btn_down_1, action, MD_DOWN);
					break;
				case R.id.btn_left:
					ExcuteCommand(left, R.drawable.btn_left_0,
							R.drawable.btn_left_1, action, MD_LEFT);
					break;
				case R.id.btn_right:
					ExcuteCommand(right, R.drawable.btn_right_0,
							R.drawable.btn_right_1, action, MD_RIGHT);
					break;
				case R.id.btn_right_down:
					ExcuteCommand(rightDown,
							R.drawable.btn_right_down_0,
							R.drawable.btn_right_down_1, action, CORE_DOWN_RIGHT);
					break;
				case R.id.btn_right_up:
					ExcuteCommand(rightUp,
							R.drawable.btn_right_up_0,
							R.drawable.btn_right_up_1, action, CORE_UP_RIGHT);
					break;
				case R.id.btn_left_down:
					ExcuteCommand(leftDown,
							R.drawable.btn_left_down_0,
							R.drawable.btn_left_down_1, action, CORE_DOWN_LEFT);
					break;
				case R.id.btn_left_up:
					ExcuteCommand(leftUp, R.drawable.btn_left_up_0,
							R.drawable.btn_left_up_1, action, CORE_UP_LEFT);
					break;
				case R.id.btn_foucos_add:
					ExcuteCommand(btnFocusAdd, R.drawable.btn_focus_add,
							R.drawable.btn_focus_add_h, action, ACTION_FOCUSADD);
					break;
				case R.id.btn_foucos_sub:
					ExcuteCommand(btnFocusSub, R.drawable.btn_focus_sub,
							R.drawable.btn_focus_sub_h, action, ACTION_FOCUSReduce);
					break;
				case R.id.btn_aperture_add:
					ExcuteCommand(btnApertureAdd, R.drawable.btn_aperture_add,
							R.drawable.btn_aperture_add_h, action, ACTION_ZOOMReduce);
					break;
				case R.id.btn_aperture_sub:
					ExcuteCommand(btnApertureSub, R.drawable.btn_aperture_sub,
							R.drawable.btn_aperture_sub_h, action, ACTION_ZOOMADD);
					break;
				// Push-to-talk: talking is on only while the finger is down.
				case R.id.talk:
					if(action==MotionEvent.ACTION_DOWN){
						Talkbtn.setImageResource(R.drawable.talk_h);
						playLayout.setPPT(true);
					}else if(action==MotionEvent.ACTION_UP){
						Talkbtn.setImageResource(R.drawable.talk);
						playLayout.setPPT(false);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}

			return true;
		}
	}
	

	/**
	 * On press the button shows its pressed image and a command is sent; on release the normal
	 * image returns and MD_STOP with step 0 is sent. Pressing up with step 3 sends setPTZ(9, 3),
	 * and releasing sends setPTZ(0, 0); other touch actions change nothing.
	 */
	private void ExcuteCommand(View btn, int backNormal, int backPressed, int action,
			byte mdValue) {
		if (action == MotionEvent.ACTION_DOWN) {
			btn.setBackgroundResource(backPressed);

			if (mdValue == MD_DOWN || mdValue == MD_UP || mdValue == MD_LEFT
					|| mdValue == MD_RIGHT || mdValue == CORE_UP_LEFT
					|| mdValue == CORE_UP_RIGHT || mdValue == CORE_DOWN_LEFT
					|| mdValue == CORE_DOWN_RIGHT) {
				System.out.println("发送云台命令：" + mdValue + ",云台步长：" +length);
				playLayout.setPTZ(mdValue, length);
			} else {
				playLayout.setPTZ(mdValue, 2);
				System.out.println("发送云台命令：" + mdValue + ",云台步长：" +0);
			}

		} else if (action == MotionEvent.ACTION_UP) {
			btn.setBackgroundResource(backNormal);
			playLayout.setPTZ(MD_STOP, 0);
		}
	}

	/**
	 * A rotation ends any push-to-talk in progress and resets the talk button image, since the
	 * release may never arrive.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		configuration(newConfig);
		if(playLayout.isPPT()){
		playLayout.setPPT(false);	
		Talkbtn.setImageResource(R.drawable.talk);
		}	
	}

	/**
	 * Landscape hides title and bottom bars, shows the content of the SlidingMenu and turns
	 * sliding off before going full screen; portrait restores the bars and sliding. Both tell
	 * PlayLayout the new orientation.
	 */
	public void configuration(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLand = true;
			layoutTitle.setVisibility(View.GONE);
			layoutMenu.setVisibility(View.GONE);
			
			if(sm!=null){
				sm.showContent();
			sm.setSlidingEnabled(false);
			}
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		} else {// portrait
			isLand = false;
			layoutTitle.setVisibility(View.VISIBLE);
			layoutMenu.setVisibility(View.VISIBLE);
			
			if(sm!=null)
			sm.setSlidingEnabled(true);
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
			
		}

	}
	
	/**
	 * Binds the twelve buttons on first use; INVISIBLE keeps their layout space, so positions set
	 * by initeControlBtn stay valid. Returns the value passed in.
	 */
	boolean showControlBtnEx(boolean isShow) {
		if (down == null) {
			initeControlBtn(view);
		}
		if (isShow) {
			Log.i("showControlBtn", "showControlBtn: show!!");
			btnFocusAdd.setVisibility(View.VISIBLE);
			btnFocusSub.setVisibility(View.VISIBLE);
			btnApertureAdd.setVisibility(View.VISIBLE);
			btnApertureSub.setVisibility(View.VISIBLE);
			up.setVisibility(View.VISIBLE);
			down.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);

			leftDown.setVisibility(View.VISIBLE);
			leftUp.setVisibility(View.VISIBLE);
			rightUp.setVisibility(View.VISIBLE);
			rightDown.setVisibility(View.VISIBLE);
		} else {
			Log.i("showControlBtn", "showControlBtn: hide!!");
			btnFocusAdd.setVisibility(View.INVISIBLE);
			btnFocusSub.setVisibility(View.INVISIBLE);
			btnApertureAdd.setVisibility(View.INVISIBLE);
			btnApertureSub.setVisibility(View.INVISIBLE);
			up.setVisibility(View.INVISIBLE);
			down.setVisibility(View.INVISIBLE);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);

			leftDown.setVisibility(View.INVISIBLE);
			leftUp.setVisibility(View.INVISIBLE);
			rightUp.setVisibility(View.INVISIBLE);
			rightDown.setVisibility(View.INVISIBLE);

		}
		isShowControlBtn = isShow;
		return isShow;
	}
	

	/**
	 * Full screen is set through the window attributes, and FLAG_LAYOUT_NO_LIMITS lets the layout
	 * extend past the screen decorations while landscape.
	 */
	public void fullScreenChange(boolean isLand) {
		Window window = context.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (!isLand) {// 竖屏变化
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(params);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {// 横屏变化
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}

	/**
	 * Paired with onResume, which calls stopDelayed(false) to undo this.
	 */
	@Override
	public void onPause() {
		if (playLayout != null) {
			playLayout.stopDelayed(true);
		}
		super.onPause();
		Log.i("ActivityFragment", "ActivityFragment-->onPause");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if(sm != null)
				sm.showMenu();
			break;
		// Switches the host activity to its fragment at index 1 and marks that the user is
		// choosing what to play.
		case R.id.menu_btn1:
			((AcMain)context).fragmentTransaction(1);
			AcMain.isChooseToPlay = true;
			break;
		case R.id.btn_snap: // 拍照
			try {
				playLayout.snap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The CheckBox toggles itself on click, so it is unchecked again when record returns
		// false; StateChange.isRecord also sets it from the player's own state.
		case R.id.btn_record:
			// 录像
			try {
				boolean ischeck=playLayout.record();
				if (!ischeck) {
					btnRecord.setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.playview_cloud_stop: {
			playLayout.playAndStop();
		}
		break;
		case R.id.playview_cloud_stream: {
			playLayout.setMediaStreamType();
		}
		break;
		
		case R.id.playview_cloud_control:
			
			if (isShowControlBtn) {
				showControlBtnEx(false);
			} else {
				showControlBtnEx(true);
			}
			break;
		case R.id.playview_cloud_sound: {
			if (!playLayout.getAudio()) {
				playLayout.setIsAudio(true);
			} else {
				playLayout.setIsAudio(false);
			}

		}
		break;
		case R.id.add_device:
		{
			Intent intent=new Intent(con,AcAddP2PDevice.class);
			con.startActivityForResult(intent, requestCode);
		}
		break;
		// Swaps the gallery for the push-to-talk button and back; the talk button is bound on
		// first use with its own touch listener.
		case R.id.playview_cloud_talk:
		{
			if (listView.getVisibility()==View.VISIBLE) {
				if (Talkbtn==null) {
					Talkbtn=(ImageButton) view.findViewById(R.id.talk);
					Talkbtn.setOnTouchListener(new OnCloudClick());
					
				}
				Talkbtn.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				btnTalk.setImageResource(R.drawable.playview_cloud_talk_h);
				btnAddDevice.setVisibility(View.GONE);
			}else{
				Talkbtn.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				btnAddDevice.setVisibility(View.VISIBLE);
				btnTalk.setImageResource(R.drawable.playview_cloud_talk);
			}
		}
		break;
			
		case R.id.playview_cloud_alarm:
			if (alarmInfo!=null) {
				}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Redraws the grid with 1, 4 or 16 panes and stores the choice under ROW_TOTAL.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_prew1:
			playLayout.playCanvas(PlayLayout.ROW_TOTAL_1);
			setSharedSharedPreferences(PlayLayout.ROW_TOTAL_1);
			break;
		case R.id.rb_prew4:
			playLayout.playCanvas(PlayLayout.ROW_TOTAL_4);
			setSharedSharedPreferences(PlayLayout.ROW_TOTAL_4);
			break;
		case R.id.rb_prew16:
			playLayout.playCanvas(PlayLayout.ROW_TOTAL_16);
			setSharedSharedPreferences(PlayLayout.ROW_TOTAL_16);
			break;
		default:
			break;
		}
	}
	
	/**
	 * commit writes synchronously and returns whether it succeeded; the result is ignored here.
	 */
	public void setSharedSharedPreferences(int rowTotal) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ROW_TOTAL, rowTotal);
		editor.commit();
	}
	
	/**
	 * Playback stops even when hidden, but title and buttons are reset only while visible; the
	 * down check avoids binding the pan-tilt buttons just to hide them.
	 */
	public void Stop(){
		 playLayout.stopRun();//停止播放
		if (isVisible()) {
			tvTitle.setText(titleName);
			if(down!=null){
				showControlBtnEx(false);	//隐藏视频控制按钮
			}
		}
	}

	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * Must be called before the view's first draw, where the pre-draw listener uses sm.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	/**
	 * Callbacks from the play area; each body here is empty.
	 */
	class ShowStopLayout implements PlayLayout.ShowStopLayoutListener {
		@Override
		public void isStop(boolean isStop) {
		}

		boolean isMoveed = false;
		boolean isShown = false;


		@Override
		public void showStateListener(boolean isShow) {
		}



		@Override
		public void isMoveVisibleListener(boolean isShow) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "ActivityFragment-->onStop");
	}


	/**
	 * 获取流量值
	 */
	public long getDataCount() {
		// Returns 0 before the view and its PlayLayout exist.
		if (playLayout == null) {
			return 0;
		}
		return playLayout.getDataCount();
	}
	@Override
	public void onResume() {
		Log.i("ActivityFragment", "ActivityFragment-->onResume");
		// Reloaded here so a step length changed on another screen applies when returning.
		length=SharedPrefsUtil.getValue(context,"progresslength",3);
		playLayout.stopDelayed(false);
		if(playLayout != null){
			playLayout.startGetState();
		}
		super.onResume();
	}


	@Override
	public void onStart() {
		Log.i("ActivityFragment", "ActivityFragment-->onStart");
		super.onStart();

	}

	
	public void stopAll(){
	}


	@Override
	public void onDestroy() {
		// Playback is stopped before the traffic total is copied to the application object at the
		// end.
		playLayout.stopDelayed(true);
		Log.i("ActivityFragment", "ActivityFragment-->onDestroy");
		super.onDestroy();
		appMain.setDataCount(getDataCount());
	}


	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", "ActivityFragment-->onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public View getView() {
		Log.i("ActivityFragment", "ActivityFragment-->getView");
		return super.getView();
	}

	/**
	 * Keeps the bottom bar in step with PlayLayout; the pane index in each callback is not used
	 * here.
	 */
	class StateChange implements StateChangeListener {
		@Override
		public void stateChange(int index,int playState, String info, String ad) {
			playerState = playState;
			tvState.setText(showState(playState));
			tvState1.setText("" + info);
			// Orientation follows the sensor only while PLAYING is reported. Any other state locks
			// the screen to portrait.
			if (playState==PlayLayout.PLAYING) {// 播放中
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Stream type 1 shows the SD icon; every other value shows HD.
			int streamType=playLayout.getStreamType();
			if (streamType==1) {
				btnStream.setImageResource(R.drawable.playview_sd);
			}else {
				btnStream.setImageResource(R.drawable.playview_hd);
			}
		}

		@Override
		public void isPlaying(int index,boolean isPlaying) {
			// While playing the button shows the play image, otherwise the pause image.
			if (isPlaying) {
				btnStop.setImageResource(R.drawable.playview_play);
			} else {
				btnStop.setImageResource(R.drawable.playview_puase);
			}
		}

		@Override
		public void isRecord(int index,boolean isRecord) {
			btnRecord.setChecked(isRecord);
		}
		
		
		@Override
		public void isTalk(int index, boolean isPPT) {
		}

		@Override
		public void isAudio(int index,boolean isAudio) {
			if (isAudio) {
				btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
			} else {
				btnSound.setImageResource(R.drawable.playview_cloud_sound);
			}
		}
		
		@Override
		public void showControlBtn(int index,boolean isShow) {	
			// PlayLayout decides when the pan-tilt buttons appear, through this callback.
			Log.w("FgPlay--->isShow", "isShow :---->"+isShow);
			if (isShow) {
				showControlBtnEx(true);
			} else {
				showControlBtnEx(false);
			}			
		}

		@Override
		public void isMainStream(int index,int streamId) {
		}
		
		/**
		 * STOP and state 7 both show stop. Any code not listed shows connect_fail.
		 */
		String showState(int state) {
			String st;
			if (state == PlayLayout.CONNECTTING) {
				st = context.getString(R.string.connecting);// 连接中
			} else if (state == PlayLayout.PLAYING) {
				st = context.getString(R.string.playing);// 播放中
			} else if (state == PlayLayout.CONNECTTING_FAIL) {
				st = context.getString(R.string.connect_fail);// 连接失败
			} else if (state == PlayLayout.STOP) {
				st = context.getString(R.string.stop);// 停止
			} else if (state == 7) {
				st = context.getString(R.string.stop);// 停止
			} else if (state == -102) {
				st = context.getString(R.string.passworderro);
			} else if (state == -101) {
				st = context.getString(R.string.usererro);
			} else if (state == PlayLayout.NPC_D_MPI_MON_ERROR_REJECT_ACCESS) {
				st = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			} else if (state == PlayLayout.READY) {
				st = context.getString(R.string.ready);
			} else if (state == 10) {
				st = context.getString(R.string.buffering);
			} else {
				st = context.getString(R.string.connect_fail);
			}
			return st;
		}
	}
 

	
}
