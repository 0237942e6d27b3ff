/*
 * Shows several camera streams in a paged grid, with one VideoCanvas per grid cell held in a flat
 * array where cell i sits on page i/onePageNums. initeData builds and prepares the canvases from a
 * PlayNode list, then posts freshView and initeViewPagerContents to size the pager and build one
 * RelativeLayout per page for PlayViewPagerAdapter. Page changes and grid-size changes start the
 * canvases on the visible page and stop the rest. A thread started by startGetState polls the
 * visible canvases, feeds the retry timer in reconnet and posts STATE messages to handler, which
 * reports the selected canvas to StateChangeListener. The arrays canvas, iPlayFlowState and
 * reconnectTime are indexed together and are always replaced together, and index, the selected
 * cell, is an absolute array position.
 */
package com.MeldeRix.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MeldeRix.adapter.PlayViewPagerAdapter;
import com.MeldeRix.utils.ApplicationUtils;
import com.HkstreamNatProNPView.R;

import java.util.List;

/*****
 * 自定义播放器
 */
public class PlayLayout extends ViewPager implements Runnable {
	/**
	 * One layout per page, rebuilt on every regrid; its length is pageNums and it is what
	 * PlayViewPagerAdapter pages through.
	 */
	public  RelativeLayout[] contentViews;
	/**
	 * Holds the count last passed to initeCanvas.
	 */
	public  int viewsNum;
	PlayViewPagerAdapter mPagerAdapter;

	/**
	 * The Activity given to initeData; strings, toasts, new canvases and the window service all
	 * come from it, so it is null until initeData runs.
	 */
	private Context con;
	List<PlayNode> nodeList;
	/**
	 * Computed as (total-1)/onePageNums+1, which rounds up: 6 channels at 4 per page give 5/4+1 =
	 * 2 pages.
	 */
	int pageNums = 0;
	/**
	 * Cells per page; canvas() lays them out on a square grid of side (int)sqrt(onePageNums).
	 */
	int onePageNums = ROW_TOTAL_4;
	int currentPage=0;
	/**
	 * Absolute position in canvas of the selected cell, not a position within the page; most
	 * single-channel commands act on canvas[index].
	 */
	public int index = 0;
	/**
	 * Tap counter for isDoubleClick: 1 after a first tap on the selected cell, set back to 0 by
	 * run() 200 ms later.
	 */
	private int count = 0;
	private long fTime = 0;
	float cx = 0,cy = 0;
	boolean isMoved =false;
	private boolean isSinglePlayView=false;
	public boolean isLand=false;
	boolean isMoveStop=false;
	boolean isShowPtz=false;
	
	private MyDialog dialog;
	/**
	 * Starts with length 0 because pageNums is still 0 here; initeData replaces it.
	 */
	public VideoCanvas[] canvas = new VideoCanvas[pageNums];
	
	/**
	 * stopDelayed(true) posts stopRunble here with a 5000 ms delay, and stopDelayed(false) removes
	 * it.
	 */
	public Handler stopHandler = new Handler();
	StopRunable stopRunble = new StopRunable();
	
	/**
	 * Runs this object's run(), which clears the double-tap counter.
	 */
	public Handler clickHandler = new Handler();
	public boolean isShow;
	
	/**
	 * Set by freshView and divided by the grid side in canvas() to get each cell's size.
	 */
	int playWidth = 0;
	int playHight = 0;
	int row = 0;
	/**
	 * Number of channels; cells at or past it are laid out but never started by paging or
	 * regridding.
	 */
	public int total = 0;
	/**
	 * While true, reconnet does nothing, so no channel is retried.
	 */
	public boolean fragmentIsStop=false;
	private boolean isScreenScale;
	private float newDist;
	private float oldDist;
	/****获取状态线程标志******/
	private boolean isRun = false;
	/******初始化状态*******/
	public static final byte  READY = 0;
	/******正在连接********/
	public static final byte CONNECTTING =1;
	/******播放中********/
	public static final byte  PLAYING = 2;
	/******连接失败********/
	public static final byte CONNECTTING_FAIL = 3;
	/**
	 * Used as Message.what for polled states; the state code itself travels in arg2 and the canvas
	 * position in arg1.
	 */
	public static final int STATE = 0;  //文字播放值
	/******停止********/
	public static final byte STOP = 4;
	
	/**
	 * Flow state given by StopRunable to canvases that were not stopped on purpose; reconnet posts
	 * a PlayRunnble for every canvas in this state.
	 */
	public static final byte RECONNECT = 12;
	
	/**
	 * Cell counts per page, passed to setOnePageNum and initeCanvas.
	 */
	public static final int ROW_TOTAL_1 = 1;
	public static final int ROW_TOTAL_4 = 4;
	public static final int ROW_TOTAL_8 = 8;
	public static final int ROW_TOTAL_9 = 9;
	public static final int ROW_TOTAL_12 = 12;
	public static final int ROW_TOTAL_16 = 16;
	public static final int ROW_TOTAL_25 = 25;
	public static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS = -111;
	
	StateChangeListener stateChangeListener;
	/**
	 * This runs on the UI thread. The progress indicator is hidden unless the state is CONNECTTING,
	 * and only the selected canvas is reported to the listener.
	 */
	Handler handler = new Handler() {
		// arg1 is the canvas position and arg2 is the raw code from canvas.getState().
		public void handleMessage(android.os.Message msg) {
			if (msg.what == STATE) {
				if (msg.arg2!=CONNECTTING) {
					canvas[msg.arg1].setProgressVisible(false);
				}
				if (index==msg.arg1) {
					sendSateMessage(msg.arg1,msg.arg2);
				}
			}
		};
	};
	

	/**
	 * When getState returns one of these two codes, reconnet stores it in iPlayFlowState instead
	 * of scheduling a retry.
	 */
	private static final int NPC_D_MPI_MON_ERROR_USERID_ERROR=-101;
	private static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR=-102;
	/**
	 * Both constructors register ViewOnPageListener, so swiping pages starts and stops canvases.
	 */
	public PlayLayout(Context c) {
		super(c);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewOnPageListener());
	}
	
	/**
	 * Copied into each canvas only when initeData creates it, so it must be set before initeData;
	 * a later call does not reach existing canvases.
	 */
	Handler refreshListhandler;
	public Handler getRefreshListhandler() {
		return refreshListhandler;
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	/**
	 * Maps a state or error code to localized text; -111 reuses the connect-failure text, and any
	 * code not listed, READY included, yields the ready text.
	 */
	String showState(int flag) {
		
		String description;
		if (flag == CONNECTTING) {
			description = con.getString(R.string.connecting);
		} else if (flag == PLAYING) {
			description = con.getString(R.string.playing);
		} else if (flag == CONNECTTING_FAIL) {
			description = con.getString(R.string.connect_fail);
		}else if (flag == STOP) {
			description =con.getString(R.string.stop);
		}else if(flag==NPC_D_MPI_MON_ERROR_USERPWD_ERROR){
			description = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
		}else if(flag==NPC_D_MPI_MON_ERROR_USERID_ERROR){
			description = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
		}else if (flag == NPC_D_MPI_MON_ERROR_REJECT_ACCESS) {
			description =con.getString(R.string.connect_fail);
		}else if(flag == -112){
			description =con.getString(R.string.alarminfo_equipment);
		} else {
			description = con.getString(R.string.ready);
		}
		return description;
	}
	
	/**
	 * Pushes six callbacks for one channel; the frame rate is sent only for PLAYING and is empty
	 * otherwise. stateChangeListener must be set before the first state message or stop().
	 */
	public void sendSateMessage(int channel,int state){
		stateChangeListener.stateChange(channel, state,state == PLAYING? canvas[channel].getPlayFrameRate():"",canvas[channel].Name);
		stateChangeListener.isTalk(channel,canvas[channel].IsPPt());
		stateChangeListener.isPlaying(channel,state == PLAYING);
		stateChangeListener.isRecord(channel, canvas[channel].getVideoRecordState());
		stateChangeListener.isAudio(channel,canvas[channel].IsAudio());
		stateChangeListener.isMainStream(channel,canvas[channel].stream);
	}
	
	/**
	 * Re-prepares only the selected canvas, passing STATE (0) where the list overload passes
	 * streamType; layout is not touched.
	 */
	public void initeData(PlayNode node) {
		canvas[index].Prepare( STATE, node.getName(),node.getDeviceId(), node.getRoute(),true);
	}
	
	/**
	 * A null list finishes the Activity. One node gives one cell per page; otherwise pages hold 4,
	 * and an empty list is treated as 16 channels: (16-1)/4+1 = 4 pages of 16 slots.
	 */
	public void initeData(Activity con, List<PlayNode> nodeList, boolean isScreenKeep,int streamType) {
		this.isScreenScale = isScreenKeep;
		this.con = con;
		if (nodeList == null) {
			Log.i("initeData", "nodeList 为空");
			con.finish();
			return;
		}
		this.nodeList = nodeList;
		total= nodeList.size();
		
		if(total==1){
			onePageNums = ROW_TOTAL_1;
		}else{
			
			if(total==0){
				total=16;
			}
			onePageNums = ROW_TOTAL_4;
		}
		pageNums = (total -1)/onePageNums+1;
		currentPage=0;
		index =0;
		contentViews = new RelativeLayout[pageNums];
		// The canvases of the last list stop before new ones take their place.
		release();
		// Every grid cell gets a canvas even past the list end: 6 nodes at 4 per page give 8
		// slots, and slots 6 and 7 stay unprepared.
		canvas = new VideoCanvas[pageNums*onePageNums];
		iPlayFlowState = new int[pageNums*onePageNums];
		reconnectTime = new long[pageNums*onePageNums];
		for (int i = 0; i< pageNums*onePageNums; i++) {
			canvas[i] = new VideoCanvas(0,0,con ,isScreenKeep);
			canvas[i].setRefreshListhandler(refreshListhandler);
		}
		for (int i = 0; i < nodeList.size(); i++) {
			PlayNode node = nodeList.get(i);
			// A null node leaves its canvas unprepared; the play paths check isPrepared before
			// starting.
			if (node==null) {
				continue;
			}
			canvas[i].Prepare(streamType, node.getName(),node.getDeviceId(), node.getRoute(),true);
		}
		// initeCanvas also calls setLand, which posts its own relayout that also selects index, so
		// layout runs twice after initeData.
		initeCanvas(total);
		// Posted so it runs on the UI thread once the view is attached; freshView casts
		// getLayoutParams() to FrameLayout.LayoutParams, so the parent must be a FrameLayout.
		post(new Runnable() {
			@Override
			public void run() {
				freshView();
				initeViewPagerContents(false);
			}
		});
	}
	
	//对View中各种control位置重新布局
	private void initeViewPagerContents(boolean needPlay){
		if(contentViews!=null){
			for (int i = 0; i < contentViews.length; i++) {
				if(contentViews[i]!=null)
					contentViews[i].removeAllViews();
			}
		}
		// The canvases, flow states and retry times are copied into arrays of the new size
		// onePageNums*pageNums. Extra slots get fresh canvases, and when the new size is smaller,
		// canvases past it leave the array.
		VideoCanvas[] tempCanvas = new VideoCanvas[onePageNums * pageNums];
		int[] bakFalgState = new int[pageNums * onePageNums];
		long[] bakTime = new long[pageNums*onePageNums];
		for (int i = 0; i < tempCanvas.length; i++) {
			if(i<canvas.length){
				tempCanvas[i] = canvas[i];
				bakFalgState[i]=iPlayFlowState[i];
				bakTime[i]=reconnectTime[i];
			}else{
				tempCanvas[i] = new VideoCanvas(0,0,con ,isScreenScale);
				// New slots start as READY (0) with the retry time set to now.
				bakFalgState[i]=0;
				bakTime[i]=System.currentTimeMillis();
			}
		}
		
		iPlayFlowState = bakFalgState;
		reconnectTime = bakTime;
		canvas = tempCanvas;
		for (int i = 0; i < canvas.length; i++) {
			int currentPageTemp=i/onePageNums;
			// A page layout is created at the first slot of each page and filled by canvas() with
			// that page's cells.
			if(i%onePageNums==0){
				RelativeLayout rl=new RelativeLayout(con);
				canvas(rl, currentPageTemp, onePageNums);
				rl.setOnTouchListener(new ParentViewListener());
				contentViews[currentPageTemp]=rl;
			}
		}
		
		// A new adapter is built each time so the pager shows only the rebuilt layouts.
		mPagerAdapter = new PlayViewPagerAdapter(contentViews);
		setAdapter(mPagerAdapter);
		// Keeps the selected canvas visible after a regrid: index 5 is on page 1 at 4 per page,
		// and on page 5 at 1 per page.
		currentPage=index/onePageNums;
		// On the visible page, prepared canvases that are not playing are started unless
		// tempbCleanLastView is set; played canvases on other pages are stopped with the clean
		// flag cleared.
		if(needPlay){
			for (int i = 0; i < canvas.length; i++) {
				if(i<total){
					if(i>=currentPage*onePageNums&&i<currentPage*onePageNums+onePageNums){
						if(!canvas[i].isPlayed()&&canvas[i].isPrepared()&&!canvas[i].tempbCleanLastView){
							iPlayFlowState[i] = CONNECTTING;
							canvas[i].Play();
						}
					}else{
						if(canvas[i].isPlayed()){
							try {
								canvas[i].SetbCleanLastView(false);
								canvas[i].Stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
					
				}
			}
		}
		setCurrentItem( currentPage);
	}
	
	/**
	 * Does nothing when the size is unchanged. Otherwise it hides the PTZ controls, recomputes the
	 * pages and rebuilds and replays them: 6 channels at 9 per page give (6-1)/9+1 = 1 page.
	 */
	public void setOnePageNum(int onePageNum){
		
		if(onePageNum==onePageNums)
			return;
		
		onePageNums= onePageNum;
		pageNums = (total -1)/onePageNums+1;
		isShowPtz=false;
		stateChangeListener.showControlBtn(index, isShowPtz);
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents(true);
		selectCanvas(index);
	}
	
	/**
	 * Grid size in use before single view; taps pass it to isDoubleClick so a second double tap
	 * returns to it.
	 */
	private int preOnePageNums=ROW_TOTAL_1;
	
	/**
	 * Multiplies pageNums by the old page size so the slot count stays the same and each canvas
	 * becomes its own page: 2 pages of 4 become 8 pages of 1, and the tapped channel is selected.
	 */
	private void setOnePageOneNum(int index){
		preOnePageNums=onePageNums;
		onePageNums= ROW_TOTAL_1;
		pageNums=preOnePageNums*pageNums;
		this.index = index;
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents(true);
		Log.d("setOnePageOneNum", "canvas length="+canvas.length+",onePageNums="+onePageNums+",pageNums="+pageNums+",currentPage="+currentPage+",index="+index);
		selectCanvas(index);
	}
	
	
	
	/**
	 * Per canvas, the time a failure was first seen; 0 means no retry timer is running.
	 */
	long[] reconnectTime;
	
	/**
	 * Called by the polling thread for each visible cell. Nothing happens while paused, when the
	 * position is past the arrays, or after an explicit STOP. Auth errors are stored without
	 * retry. A RECONNECT canvas gets a PlayRunnble on every poll. A negative code or
	 * CONNECTTING_FAIL starts the timer, and more than 6000 ms later a retry is posted: a failure
	 * at t=10000 is retried at the first poll after t=16000.
	 */
	private void reconnet(int i,int flag){
		if(fragmentIsStop)return;
		if(i>=iPlayFlowState.length)return;
		if(iPlayFlowState[i]==STOP){
			return;
		}
		if(flag!=NPC_D_MPI_MON_ERROR_USERID_ERROR&&flag!=NPC_D_MPI_MON_ERROR_USERPWD_ERROR){
			if(iPlayFlowState[i] == READY){
			}else if(iPlayFlowState[i] == RECONNECT){
				Log.e("playState", "重连设备44444.");
				handler.post(new PlayRunnble(i));}
			long currentTime = System.currentTimeMillis();
			
			if(((flag<0)||flag==CONNECTTING_FAIL)&&reconnectTime[i]==0){
				reconnectTime[i]=currentTime;
			}
			
			if((currentTime-reconnectTime[i]>6000)&&reconnectTime[i]!=0){
				reconnectTime[i]=0;
				handler.post(new PlayRunnble(i));
				Log.e("playState", "连接失败，重连设备1111111111.");
				iPlayFlowState[i] =CONNECTTING;
				
			}
		}else{
			iPlayFlowState[i]=flag;
		}
	}
	
	/**
	 * Flow state kept apart from canvas.getState(): READY, CONNECTTING, STOP, RECONNECT or an auth
	 * error code. STOP blocks reconnet.
	 */
	int[] iPlayFlowState;
  	public boolean isLand() {
		return isLand;
	}

	/**
	 * Clears the stored size and posts a resize, relayout and reselect of index.
	 */
	public void setLand(boolean isLand) {
		this.isLand = isLand;
		playWidth= playHight =0;
		post(new Runnable() {
			@Override
			public void run() {
				freshView();
				initeViewPagerContents(false);
				selectCanvas(index);
			}
		});
		
	}
	
	boolean isScroll=false;
	class ViewOnPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			// Any scroll state change marks scrolling; onPageSelected clears it.
			isScroll=true;
		}

		@Override
		public void onPageScrolled(int position, float offsetValue, int offsetPixel) {
		}
		
		@Override
		public void onPageSelected(int page) {
			isScroll=false;
			currentPage=page;
			for (int j = 0; j < canvas.length; j++) {
				if(j>=currentPage*onePageNums&&j<currentPage*onePageNums+onePageNums){
					if(j<total){
						if(!canvas[j].isPlayed()&&canvas[j].isPrepared()&&!canvas[j].tempbCleanLastView){
							iPlayFlowState[j] = CONNECTTING;
							canvas[j].Play();
						}
					}
				}else{
					if(canvas[j].isPlayed()){
						try {
							canvas[j].SetbCleanLastView(false);
							canvas[j].Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			selectCanvas(currentPage*onePageNums);
		}
	}
	
	/**
	 * Width is the display width minus 5. In portrait the height is 9/10 of that width: a 1080 px
	 * display gives 1075 by 1075*9/10 = 967. In landscape the full display height is used.
	 */
	public void freshView(){
		WindowManager vm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		int width = vm.getDefaultDisplay().getWidth()-5;
		int hight = vm.getDefaultDisplay().getHeight();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.topMargin = 0;
		lp.rightMargin = 0;
		int height = 0;
		if (isLand) {
			lp.height = hight;
			height = lp.height;
		} else {
			lp.height = width * 9 / 10;
			height = lp.height;
		}
		playWidth = width;
		playHight = height;
		lp.width = width;
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
	}
	
	public int gettotal() {
		return total;
	}
	
	public void settotal(int total) {
		this.total = total;
	}
	
	public boolean isRun() {
		return isRun;
	}
	
	public void stopRun(){
		stop(index);
	}
	/****释放播放器*****/
	public void release() {
		// Only prepared canvases are released; the canvas objects stay in the array.
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared())
				canvas[i].release();
		}
	}
	/****云台控制*******/
	public void setPTZ(int oprate,int speed){
		// PTZ commands go to the selected canvas's player only while it is playing.
		if(canvas[index].isPlayed()){
			canvas[index].player.SetPtz(oprate, speed);
		}
		
	}
	
	public void playCurrentPage(){
		// Walks the visible page and plays unplayed prepared canvases, but the first playing one
		// found is stopped and the walk ends there. With cells 4 to 7 and cell 5 playing, cell 4
		// starts, cell 5 stops, and cells 6 and 7 are left as they are.
		for (int i = currentPage * onePageNums; i < (currentPage + 1) * onePageNums; i++){
			if(i<total){
				if(canvas[i].isPrepared()){
					if(canvas[i].isPlayed()){
						canvas[i].Stop();
						return;
					}else{
						play(i);
					}
				}
			}
		}
	}
	
	public void play(){
		if(canvas[index].isPrepared()){
			play(index);
		}
	}
	/****播放*****/
	public void play(int index) {
		// Clears the clean flag set by playAndStop, marks CONNECTTING and zeroes the retry timer
		// so reconnet starts counting again.
		canvas[index].SetbCleanLastView(false);
		iPlayFlowState[index] = CONNECTTING;
		reconnectTime[index]=0;
		canvas[index].Play();
	}
	/***获取当前视频状态********/
	public void startGetState() {
		// isRun allows only one poller; StopRunable clears it, which ends the loop, so
		// startGetState must be called again to resume polling.
		if (isRun)
			return;
		isRun = true;

		new Thread() {
			public void run() {
				try {
					synchronized (canvas) {
						while (isRun) {
							if(ApplicationUtils.netOK && canvas != null){
								// Only the visible page is polled, and only while
								// ApplicationUtils.netOK holds. Each cell waits 500 ms in single
								// view and 100 ms otherwise, so a 4-cell page is swept about every
								// 400 ms.
								int showPage= currentPage*onePageNums;
								for (int i =showPage; i < showPage+onePageNums
										&& (i < canvas.length || i < total) && canvas[i]!=null; i++) {
									 int flag = canvas[i].getState();
									 reconnet(i,flag);
									 // A new Message per cell carries the position and raw code to
									 // handler on the UI thread.
									 Message msg=new Message();
									 msg.what=STATE;
									 msg.arg1=i;
									 msg.arg2=flag;
									 handler.sendMessage(msg);
									if(onePageNums==ROW_TOTAL_1){
										Thread.sleep(500);
									}else if(onePageNums==ROW_TOTAL_4){
										Thread.sleep(100);
									}else{
										Thread.sleep(100);
									}
								}	
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				
			};
		}.start();
	}
	/****暂停与播放切换********/
	public void playAndStop() {

		// A STOP state restarts the channel through play(). Any other state marks STOP, which
		// blocks reconnet, and sets the clean flag that play() clears.
		int state = canvas[index].getState();
		if (state == STOP) {
			play( index);
		} else {
			try {
				iPlayFlowState[index] = STOP;
				canvas[index].Stop();
				canvas[index].SetbCleanLastView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/****切换码流*****/
	public int setStream(){
		// A playing channel is stopped first; the flow state is then CONNECTTING with a zero
		// timer, and the canvas's setStream result is returned.
		if(canvas[index].getState() == PLAYING){
			iPlayFlowState[index] = STOP;
			canvas[index].Stop();
		}
		
		iPlayFlowState[index] = CONNECTTING;
		reconnectTime[index]=0;
		
		return canvas[index].setStream();
	}
	/*****截屏******/
	public void snap(String path) throws Exception{
		// Does nothing unless the selected canvas is prepared and playing; the overload below
		// shows a toast instead.
		if(canvas[index].isPrepared()&&canvas[index].isPlayed()){
			canvas[index].setSnap(path);
		}
	}
	
	public boolean GetIsSnapPicture(int index){
		if(canvas[index].isPrepared()&&canvas[index].isPlayed()){
			return canvas[index].GetIsSnapPicture();
		}else{
			return false;
		}
	}
	
	
	public void snap() throws Exception {
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap();
			} else {
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/*******录制控制********/
	public boolean record() throws Exception {

		// Returns true only when recording was toggled on a playing canvas; an unprepared canvas
		// returns false silently.
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setVideo();
				return true;
			} else {
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT)
						.show();
			}
		}
		return false;
	}
	
	public String getCurrentSelectId(){
		return canvas[index].DevId;
	}
	/*****停止视频******/
	public void stop(final int index) {
		// STOP is set before the thread starts so the poller does not retry. Stop() runs off the
		// UI thread, and the listener gets STOP at once without waiting for it.
		iPlayFlowState[index] =STOP;
		new Thread() {
			public void run() {
				if (canvas[index].isPrepared()) {
					try {
						Log.e("Stop()", "Stop()---->");
						canvas[index].Stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		sendSateMessage(index,iPlayFlowState[index]);
	}
	
	public void RefreshAll(){
		// Restarts every visible channel through RefreshChannel, which skips channels still
		// connecting.
		for (int i =currentPage*onePageNums; i < currentPage*onePageNums+onePageNums; i++) {
			RefreshChannel(i);
		}
	}
	
	public void RefreshChannel(int index){
		if (canvas[index].isPrepared()) {
			if(canvas[index].getState()!=CONNECTTING){
				try {
					if (canvas[index].isPrepared()) {
						canvas[index].Stop();
						play( index);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sets total only for the listed counts: 25 or 6 leave it unchanged. One cell also sets single
	 * view. It then relayouts through setLand and cancels any pending delayed stop.
	 */
	public void initeCanvas( int playState) {
		this.viewsNum = playState;
		switch (playState) {
		case ROW_TOTAL_1:
			row = 1;
			total = 1;
			
			isSinglePlayView = true;
			break;
		case ROW_TOTAL_4:
			row = 2;
			total = 4;
			break;
		case ROW_TOTAL_8:
			row = 2;
			total = 8;
			break;
		case ROW_TOTAL_9:
			row = 3;
			total = 9;
			break;
		case ROW_TOTAL_12:
			row = 3;
			total = 12;
			break;
		case ROW_TOTAL_16:
			row = 4;
			total = 16;
			break;
		}
		setLand(isLand);
		stopDelayed(false);
		Log.w("isShow", "播放" + total + "个画面");
	}

	public void stopDelayed(boolean stoped){
		// true schedules StopRunable after 5000 ms and pauses reconnet; a call with false before
		// then cancels it and re-enables reconnet.
		this.fragmentIsStop=stoped;
		stopHandler.removeCallbacks(stopRunble);
		if(stoped)
			stopHandler.postDelayed(stopRunble, 5000);
	}
	
	public void playCanvas(int playState) {
		initeCanvas( playState);
	}

	/**
	 * The grid side is (int)sqrt(onePageNum): 4 gives 2, 9 gives 3, 16 gives 4, and 8 gives 2, so
	 * 8 cells form 4 rows of height h/2. A 1075x967 area at 4 cells gives 537x483 cells. Rows wrap
	 * on (i+1)%sh, which lines up because each page starts at a multiple of onePageNum.
	 */
	public  void canvas(RelativeLayout rl, int currentPage, int onePageNum) {
		int w = playWidth, h = playHight;
		int width = 0, height = 0;
		int sh = 0;
		
		if (isLand) {
			sh = (int) Math.sqrt(onePageNum);
			width = w / sh;
			height = h / sh;
		} else {
			sh = (int) Math.sqrt(onePageNum);
			width = w / sh;
			height = h / sh;
		}
		int l = 0, i = 0;
		int k = 0;
		
		for (i = currentPage*onePageNum; i < currentPage*onePageNum+onePageNum; i++) {
			if(i>=canvas.length){
				break;
			}
			if(canvas[i]==null){
				break;
			}
			rl.addView(layout(canvas[i], l * width, k * height, width, height)
					.getView());
			l++;
			if ((i+1) % sh == 0) {
				l = 0;
				k++;
			}
		}
	}
	
	/**
	 * The rectangle stored in ci is what getCanvasIndex hit-tests against.
	 */
	private VideoCanvas layout(VideoCanvas vc, int l, int t, int width, int height) {
		vc.setPosition(l, t);
		vc.setSize(width, height);
		vc.ci.left = l;
		vc.ci.right = l + width;
		vc.ci.top = t;
		vc.ci.bottom = t + height;
		return vc;
	}
	
	/**
	 * Only cells on the visible page are tested, with coordinates relative to the page layout.
	 * Edges are inclusive, so a shared border goes to the lower position; -1 means a miss.
	 */
	public int getCanvasIndex(float x, float y) {
		Log.d("VideoCanvas", "currentPage:"+currentPage+",pageNums:"+pageNums+",currentPage * pageNums="+(currentPage * pageNums+onePageNums));
		for (int i = 0; i < canvas.length; i++) {
			if(i>=currentPage*onePageNums&&i<currentPage*onePageNums+onePageNums){
				CanvasInfo ci = canvas[i].ci;

				if ((x >= ci.left) && (x <= ci.right) && (y >= ci.top) && (y <= ci.bottom))
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Distance between the first two pointers; callers check for at least two pointers first.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	
	public ShowStopLayoutListener getShowListener() {
		return showListener;
	}

	public void setShowListener(ShowStopLayoutListener showListener) {
		this.showListener = showListener;
	}

	ShowStopLayoutListener showListener;
	
	public StateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}

	public void setStateChangeListener(StateChangeListener sStateChangeListener) {
		this.stateChangeListener = sStateChangeListener;
	}

	/**
	 * tvTitle must be set first. All highlights are cleared before the chosen cell is highlighted
	 * and raised, and an empty name clears the title.
	 */
	public void selectCanvas(int index) {
		this.index = index;
		ResetCanvasBackground();
		canvas[index].setHightLight(true);
		canvas[index].getView().bringToFront();
		if (!TextUtils.isEmpty(canvas[index].Name)) {
			 tvTitle.setText(canvas[index].Name+"");
		}else{
			 tvTitle.setText("");
		}
	}

	/**
	 * Also returns every canvas to FIT_XY, undoing any pinch zoom.
	 */
	public void ResetCanvasBackground() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i] != null) {
				canvas[i].setHightLight(false);
				canvas[i].imgVideo.setScaleType(ScaleType.FIT_XY);
			}
		}
	}
	
	/**
	 * A first tap counts only on the already selected cell, and run() clears the count 200 ms
	 * later, so a second tap must come within that time; the 500 ms check never decides. A double
	 * tap toggles single view, returning to pageNum, and returns false.
	 */
	public boolean isDoubleClick(int channel,int pageNum) {
		// 此设置点击时区分单击与双击的事件操作

		if ((count == 0) && (index == channel)) {
			count = count + 1;
			fTime = System.currentTimeMillis();
			clickHandler.postDelayed(this, 200);
		} else {
			if ((count == 1) && (index == channel)) {
				if (System.currentTimeMillis() - fTime < 500) {
					Log.i("count", "click~~~~~~!!!count is " + count);
					// 双击事件
					if(!isSinglePlayView){
						setOnePageOneNum(channel);
						isSinglePlayView= true;
					}else{
						isSinglePlayView=false;
						setOnePageNum(pageNum);
					}
					
					return false;
				} else {
					count = 0;
				}
			}
		}
		return true;
	}

	@Override
	public void run() {
		// Posted by isDoubleClick to end the double-tap window.
		count = 0;
	}

	/**
	 * Uses its own code table, unlike showState: 1 gives empty text, 2 and unlisted codes give the
	 * stop text.
	 */
	public static String GetDescription(Context con, int retVal) {
		String description = con.getString(R.string.stop);
		switch (retVal) {
		case 1:
			description = "";
			break;

		case 0:
			description = con.getString(R.string.ready);
			break;

		case 3:
			description = con.getString(R.string.connect_fail);
			break;

		case 2:
			description = con.getString(R.string.stop);
			break;

		case -9:
			description = con.getString(R.string.net_error);
			break;

		case -10:
			description = con.getString(R.string.no_data);
			break;

		case -11:
			description = con.getString(R.string.exception_error);
			break;

		case -12:
			description = con.getString(R.string.unsupport_device);
			break;

		case -13:
			description = con.getString(R.string.max_channel);
			break;
		}
		return description;
	}
	
	public void setScreenScale(boolean isFull_image){
		canvas[index].setScreenScale(isFull_image);
	}
	
	
	/**
	 * Toggles audio on the selected canvas and turns it off everywhere else, so at most one canvas
	 * has audio.
	 */
	public void setAudio(){
		for (int k = 0; k < canvas.length; k++) {
			if(index!=k){
				canvas[k].setIsAudio(false);
			}else{
				if(canvas[k].IsAudio()){
					canvas[k].setIsAudio(false);
				}else{
					canvas[k].setIsAudio(true);
				}
			}
		}
	}
	
	public void setIsAudio(boolean isAudio){
		if(canvas[index].isPrepared()){
			canvas[index].setIsAudio(isAudio);
		}
	}
	
	public boolean IsAudio(){
		return canvas[index].IsAudio();
	}
	
	public boolean getAudio(){
		if(canvas[index].isPrepared()){
			// Audio counts as on when the player's voice is not paused.
			return !canvas[index].player.GetIsVoicePause();
		}else{
			return false;
		}
	}
	
	public void setPPT(){
		// Exclusive toggle like setAudio: at most one canvas talks.
		for (int k = 0; k < canvas.length; k++) {
			if(index!=k){
				canvas[k].setPPT(false);
			}else{
				if(canvas[k].IsPPt()){
					canvas[k].setPPT(false);
				}else{
					canvas[k].setPPT(true);
				}
			}
		}
	}
	
	public void setPPT(boolean isPpt){
		if(canvas[index].isPrepared()){
			canvas[index].setPPT(isPpt);
		}
	}
	
	public boolean isPPT(){
		return canvas[index].IsPPt();
	}
	
	public boolean isPrepared(){
		return canvas[index].isPrepared();
	}
	
	public int[] getPlayRate() {
		// null unless the selected canvas is prepared and playing.
		if(canvas[index].isPrepared())
			if(canvas[index].isPlayed() ){
				return canvas[index].getPlayRate();
			} else {
				return null;
			}
		return null;
	}

	public long getDataCount(){
		return canvas[index].getDatacount();
	}
	
	public void showDialog(String msg){
		// Built once with both buttons dismissing it; later calls only replace the message and
		// show it if hidden.
		if(dialog==null){
			dialog = new MyDialog.Builder(con).setMessage(msg)
					.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					}).create();
		}
		dialog.setMessage(msg);
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	/**
	 * Ends polling and stops every prepared canvas after reporting STOP. Canvases not stopped on
	 * purpose become RECONNECT so that reconnet restarts them once polling resumes.
	 */
	class StopRunable implements Runnable{

		@Override
		public void run() {
			isRun=false;
			for (int i = 0; i < canvas.length; i++) {
				if (canvas[i].isPrepared()) {
					try {
						stateChangeListener.stateChange(i, STOP,"",canvas[i].Name);
						if(iPlayFlowState[i]!=STOP){
							iPlayFlowState[i] =RECONNECT;
						}
						
						canvas[i].Stop();
					} catch (Exception e) {
						e.printStackTrace();
						isRun=false;
					}
				}
			}
		}
		
	}
	
	// 1 表示两点触屏缩放状态
	int mode = -1;
	
	/**
	 * Handles touches on a whole page: selection, double tap, PTZ toggle, pinch regrid and zoom.
	 */
	class ParentViewListener implements OnTouchListener{
		public ParentViewListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A miss on every cell is consumed with no effect. A tap on the selected cell in
				// single view shows or hides the PTZ controls.
				int canvasIndex = getCanvasIndex(event.getX(),event.getY());
				if(canvasIndex==-1){
					return true;
				}else{
					if (total != 1) {
						isDoubleClick(canvasIndex,preOnePageNums);
					}
				}
				if(index!=canvasIndex){
					selectCanvas(canvasIndex);
				}else{
					if(onePageNums==ROW_TOTAL_1){
						if(isShowPtz){
							isShowPtz=false;
						}else{
							isShowPtz=true;
						}
						stateChangeListener.showControlBtn(index, isShowPtz);
					}
					
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger inside the selected cell while it plays in single view turns on
				// MATRIX zoom; anywhere else it records the start distance and enters pinch mode.
				if (event.getPointerCount() > 1) {
					canvasIndex = getCanvasIndex(event.getX(1),
							event.getY(1));
					if (canvasIndex == index) {
						if (canvas[index].getState() == PLAYING&&onePageNums==ROW_TOTAL_1) {
							canvas[index].imgVideo.setScaleType(ScaleType.MATRIX);
						}// 如果是播放状态在开关switch缩放开关
					} else {
						oldDist = spacing(event);
						mode = 1;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					if (event.getPointerCount() > 1) {
						newDist = spacing(event);
						// Past 100 px, spreading goes 4 to single view, 16 to 9, or 9 to 4;
						// pinching goes 4 to 9 or 9 to 16. With oldDist 200 and newDist 320 the
						// gap is 120, so it regrids. mode is reset so one gesture changes the grid
						// once.
						if ((newDist > oldDist)&& (newDist - oldDist) > 100) {
								if(onePageNums==ROW_TOTAL_4){
									setOnePageOneNum(index);
									isSinglePlayView=true;
								}else if(onePageNums==ROW_TOTAL_16){
									//切成3x3
									isSinglePlayView=false;
									setOnePageNum(ROW_TOTAL_9);
								}else if(onePageNums==ROW_TOTAL_9){
									//切成2x2
									isSinglePlayView=false;
									setOnePageNum(ROW_TOTAL_4);
								}
								
								mode = -1;
							
						} else if(newDist < oldDist&&(oldDist-newDist)>100){
							if(onePageNums==ROW_TOTAL_4){
								isSinglePlayView=false;
								setOnePageNum(ROW_TOTAL_9);
							}else if(onePageNums==ROW_TOTAL_9){
								isSinglePlayView=false;
								setOnePageNum(ROW_TOTAL_16);
							}
							mode = -1;
						}
					}
				}else{
					mode=-1;
				}
				break;
			}

			// In MATRIX mode every event goes to the zoom helper, and a true result returns the
			// image to FIT_XY.
			if (canvas[index].imgVideo.getScaleType()==ScaleType.MATRIX) {
				if( canvas[index].deal.set(canvas[index].imgVideo,event)){
					canvas[index].imgVideo.setScaleType(ScaleType.FIT_XY);
					return true;
				}
			}
			return true;
		
		
		}
		
	}
	
	/**
	 * Selects a cell and feeds the double-tap check, without the PTZ toggle.
	 */
	class CanvasClickListenser implements OnClickListener {
		int channel;

		public CanvasClickListenser(int channel) {
			this.channel = channel;
		}
		@Override
		public void onClick(View v) {
			if (total != 1) {
				isDoubleClick(channel,preOnePageNums);
			}
			if (index != channel) {
				selectCanvas(channel);
			} 		
		}
	}
	
	class CanvasTouchListenser implements OnTouchListener {
		int channel;

		public CanvasTouchListenser(int channel) {
			this.channel = channel;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (total != 1) {
					isDoubleClick(channel,preOnePageNums);
				}
				if (index != channel) {
					selectCanvas(channel);
				} 
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.d("onTouchEvent", "PreView  ACTION_DOWN");
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.d("onTouchEvent", "ScaleableImageview ACTION_POINTER_UP");
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // 手指压下屏幕(照见多点触碰)
				// Here zoom needs only single view, not a playing state.
				if(isSinglePlayView){
					canvas[index].imgVideo.setScaleType(ScaleType.MATRIX);
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d("onTouchEvent", "PreView  ACTION_MOVE");
				break;
			case MotionEvent.ACTION_UP:
				Log.d("onTouchEvent", "PreView  ACTION_UP");
				break;
			}
			if (canvas[index].imgVideo.getScaleType()==ScaleType.MATRIX) {
				if( canvas[index].deal.set(canvas[index].imgVideo,event)){
					canvas[index].imgVideo.setScaleType(ScaleType.FIT_XY);
					return true;
				}
			}
			return true;
		}

	}
	
	public int CameraSwitchChannel(){
		if(canvas[index]!=null){
			return canvas[index].CameraSwitchChannel();
		}
		return -1;
	}

	public int getStreamType() {
		if(canvas[index]!=null){
			return canvas[index].getStreamType();
		}
		return 1;
	}
	
	/**
	 * Posted to handler by reconnet, so it runs on the UI thread. A canvas still playing is only
	 * stopped, leaving a later poll to retry it; otherwise it is marked CONNECTTING with a zero
	 * timer and reconnected.
	 */
	class PlayRunnble implements Runnable{
		
		int i;
		public PlayRunnble(int index) {
			this.i=index;
		}
		
		@Override
		public void run() {
			Reconnect(i);
		}
		
		public synchronized void Reconnect(int i) {	
			if (canvas[i].isPrepared()) {
					if (canvas[i].isPlayed()) {
						canvas[i].Stop();
					} else {
						iPlayFlowState[i] = CONNECTTING;
						reconnectTime[i]=0;
						canvas[i].Reconnect();
					}
					return;
				}
			
			}
	}
	
	public void setMediaStreamType(){
		if(canvas[index]!=null){
			canvas[index].setMediaStreamType();
		}
	}
	
	/**
	 * Must be set before selectCanvas, which writes the selected channel's name into it.
	 */
	TextView tvTitle;
	public void setTitleView(TextView tvTitle) {
		this.tvTitle=tvTitle;
	}

	
	public interface ShowStopLayoutListener {
		public void isStop(boolean stop);
		public void showStateListener(boolean isShow);
		public void isMoveVisibleListener(boolean isShow);
	}
	
}
