/*
 * An Android Activity that signs a user into Google Play Games and Google+ through a
 * GoogleApiClient and reports the outcome to a static callback. start() stores the callback and
 * the calling Activity, then launches this screen. onCreate checks Play Services and builds the
 * client, onStart connects, and the connection callbacks end in one of the quit methods, which
 * notify the callback and finish. Failures that have a resolution go through
 * startResolutionForResult and return in onActivityResult to reconnect. Other failures show
 * Google's error dialog. On success the connected client is handed to the Application, and
 * onDestroy disconnects it only if that hand-over did not happen.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;

import java.util.Set;

public class R2GoogleGamesLoginAct extends Activity implements GoogleApiClient.ConnectionCallbacks,
															   GoogleApiClient.OnConnectionFailedListener,
															   GoogleApiClient.ServerAuthCodeCallbacks{

	/**
	 * Stays null when Play Services is unavailable, because buildGoogleApiClient is then never
	 * called; onStart and onDestroy check for this.
	 */
	private GoogleApiClient          mGoogleApiClient      = null;
    /**
     * Shared by the error dialog and the resolution Activity; onActivityResult treats any other
     * request code as a cancel.
     */
    private static  final int        REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Static so that the instance launched by start() can reach it; each start() call overwrites
     * it.
     */
    private static R2GoogleGamesLoginCallback loginCallback = null; //调用登陆接口后传入的回调接口
    /**
     * Static so start() can hand the callback and calling Activity to the new instance; a second
     * start() replaces both for any login still running. The Activity is let go when the login
     * screen finishes.
     */
    private static Activity					  gameActivity  = null; //小游戏调用 GooglePlayLogin 的Activity
    
    /**
     * Written by showErrorDialog and read by onDialogDismissed to report which Google error ended
     * the login.
     */
    private int                      googleErrorCode       = 0;    //google返回的错误代码
    /**
     * True while an error dialog or resolution Activity is up. onStart then skips connecting, and
     * onConnectionFailed does not start a second resolution.
     */
    private boolean                  mResolvingError       = false;//标识是否正在解决google的相关问题
    boolean                          isGooglePlayServicesAvailable = false; //地址google连接服务的可用性的标志
    private boolean                  isUsingProgressDialog         = false; //是否需要显示系统默认的loading 
    private R2GoogleGamesLoginResult loginResult                   = null;  //google登陆后返回的信息
    private Dialog 				     errorDialog                   = null;  //google 诊断后还报错，google提供的帮助弹出对话框
    private ProgressDialog 			 dialog                        = null;   //用户点击google账户登陆加载的 ProgressDialog
    
    /**
     * Set only by the progress dialog's cancel listener. Once true, the connection callbacks,
     * onActivityResult and the quit methods other than quitOnUserCancle do nothing.
     */
    private boolean                  isCancelled                   = false;
    /**
     * Tells onDestroy whether the client now belongs to the Application and must stay connected.
     */
    private boolean                  clientHandedOver              = false; //GoogleApiClient 是否已交给 Application
    /**
     * Lets the cancel listener tell onDestroy's own cancel() apart from the user pressing back.
     */
    private boolean                  cancelledByProgram            = false; //是否是程序退出时调用取消对话框取消用户操作
    
    /************google 账号信息字段start*******************/
    private String  personDisplayName                 = ""; //google 账户的显示名称
    private String  personGoogleUid                   = ""; //google 账户的在google返回的用户id
    /************google 账号信息字段end*******************/
    
    /*
     * 接口调用 登录gPlay接口
     * @param gameAct 调用方传入的Activity
     * @param callback 调用方传入的回调实例
     * */
    public static void start(Activity gameAct,Bundle bundle,R2GoogleGamesLoginCallback callback){
    	// With a null Activity nothing is stored or launched, and the callback is never invoked.
    	if(gameAct == null){
    		R2GoogleGamesLogger.e("R2GoogleGamesLoginAct Start() called with null arguments");
    	}else{
    		//静态字段初始化
    		loginCallback     = callback;
    		// buildGoogleApiClient builds on this Activity, so it must be set before the new
    		// instance's onCreate runs.
    		gameActivity      = gameAct;
    		//弹出该 Activity
    		Intent it = new Intent(gameAct,R2GoogleGamesLoginAct.class);
    		R2GoogleGamesLogger.e("R2GoogleGamesLoginAct is launched by using the game activity");
    		gameAct.startActivity(it);
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R2GoogleGamesLogger.i("R2GoogleGamesLoginAct onCreate() called");
        //诊断 google 服务是否可用
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            R2GoogleGamesLogger.e("Google Play Services is available");
            isGooglePlayServicesAvailable = true;
        }
        //若google不可用则报错 退出该界面
        if(isGooglePlayServicesAvailable){
        	// On the else path mGoogleApiClient stays null, which is what the null checks in
        	// onStart and onDestroy rely on.
        	buildGoogleApiClient();
    		showSystemDefaultProgressDialog();
        }else{
        	quitOnError(R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.create());
        }
    }

    /**
     * Build a Google API client. Called by onCreate.
     */
    private void buildGoogleApiClient() {
    	
    	R2GoogleGamesLogger.i("GoogleApiClient is created by using the game activity");
    	
    	// The client is built on the caller's Activity, not on this one, so the client is usable
    	// after this screen finishes and hands it over.
    	GoogleApiClient.Builder builder = new GoogleApiClient.Builder(gameActivity);
        //添加google 登陆回调函数
    	builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        
        //添加google plus api 相关配置
        builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
        
        //添加google play games 相关配置
        builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
        // This same instance is the one later passed to the Application in onConnected.
        mGoogleApiClient = builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        R2GoogleGamesLogger.i("R2GoogleGamesLoginAct onStart() called,start to connect GoogleApiClient");
        //连接google GoogleApiClient 实例
        if(!mResolvingError && mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }
    }
    
    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
    	googleErrorCode = errorCode; //记录错误代码
        // Passing REQUEST_RESOLVE_ERROR routes any resolution the dialog starts back into
        // onActivityResult.
        errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,this,REQUEST_RESOLVE_ERROR);
        // No dialog exists for an error that the user cannot fix: the login ends with it at once.
        if(errorDialog == null){
        	onDialogDismissed();
        	return;
        }
        // Any dismissal, whether by button or back, ends the login as an error carrying
        // googleErrorCode.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDialogDismissed();
			}
        });
        errorDialog.show();
    }
    
    /* Called when the error dialog is dismissed. */
    public void onDialogDismissed() { 
        mResolvingError = false;
        quitOnError(new R2GoogleGamesLoginError(googleErrorCode,"OCCURED ERROR CANNOT BE RESOLVED BY GOOGLE SERVICE"));
    }
    
    
    //是否需要显示系统默认的加载对话框
    //此加载对话框置于loading界面上方
    private void showSystemDefaultProgressDialog(){
    	// When this flag is false no dialog exists, isCancelled can never become true, and the
    	// cancel paths below are inert.
    	if(isUsingProgressDialog){
            if(dialog != null){
                dialog = null;
            }
            dialog = new ProgressDialog(this);
            // Both flags are reset for each new dialog so a previous cancel does not block this
            // login.
            isCancelled = false;
            cancelledByProgram = false;
        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					//内部 调用取消该对话框时 显式设置为取消
					isCancelled = true;
					//dialog在只在 用户去是取消调用 程序不主动调用
					if(!cancelledByProgram){
						R2GoogleGamesLogger.e("---user call OnCancelListener()---");
						// quitOnUserCancle is used because isCancelled was just set to true, which
						// would make quitOnCancle do nothing.
						quitOnUserCancle();
					}else{
						R2GoogleGamesLogger.e("---onDestroy call OnCancelListener()---");
					}
				}
        	});
    		// Back cancels the login, but a touch outside the dialog does not.
    		dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
    	}
    }
    
    private void dismissSystemDefaultProgressDialog(){
    	if(isUsingProgressDialog && dialog != null){
    		dialog.dismiss();
    	}
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    	
    	R2GoogleGamesLogger.e("onConnectionFailed() called");
    	// After a user cancel, late failures are ignored.
    	if(!isCancelled){
            if (connectionResult == null) {
            	// A null result reports nothing and leaves the screen open.
            	return;
            }
            R2GoogleGamesLogger.e("ConnectionFailed = [" + "errorCode:" + connectionResult.getErrorCode() + 
            		              ",canBeResolved:" + connectionResult.hasResolution() + "]");
            
            if (!mResolvingError) {
                if (!connectionResult.hasResolution()) {
                    R2GoogleGamesLogger.e("CANNOT USE GOOGLE PLAY SERVICE");
                    //在用户设备上不支持此服务的情况下 对用户提示国家的提示信息以供user决定下一步操作
                    showErrorDialog(connectionResult.getErrorCode());
                	mResolvingError = true;
                } else {
                	try {
                		// Set before launching the resolution, so the onStart triggered on return
                		// does not reconnect early.
                		mResolvingError = true;
                		R2GoogleGamesLogger.i("connectionResult.startResolutionForResult() called");
                		//用户点击确定以后将会调用这个方法进行处解决
                		//回调函数：onActivityResult(int requestCode, int resultCode, Intent data)
                		connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                		//在此时会走onActivityResult(int requestCode, int resultCode, Intent data)方法
                	} catch(Exception e) {
                		e.printStackTrace();
                		//reconnect if catch some exception; a failure of that try is handled again
                		mResolvingError = false;
                		// If this connect fails again, onConnectionFailed runs once more with
                		// mResolvingError false and can retry resolution.
                		mGoogleApiClient.connect();
                	}
                }
            }
    	}
    }

	/**
	 * Called when the client is connected.
	 * 登录成功后返回用户信息
	 */
	@Override
	public void onConnected(Bundle bundle) {
		
        R2GoogleGamesLogger.e("GoogleApiClient onConnected() called");
        if(!isCancelled){
			//获取用户账号 可能为空情况很多 需要判断 !!!!
			Person person =  Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if(person != null){
            	personDisplayName = person.getDisplayName(); //google账户显示的名字
            	personGoogleUid = person.getId();
            	
				loginResult = new R2GoogleGamesLoginResult();
				loginResult.setGoogleDisplayName(personDisplayName);
				loginResult.setGoogleUid(personGoogleUid);
				
				R2GoogleGamesLogger.i("Google User Info =" + loginResult.toString());
				//获得用户google账户的信息后 本Activity的生命期就结束了 最后在quitOnSuccess方法中调用了本Activity onDestory生命周期中的清理资源操作
				if(personGoogleUid != null && !"".equals(personGoogleUid)){
					try {
						((R2IApplication)getApplication()).setGoogleApiClient(mGoogleApiClient);
						clientHandedOver = true;
					} catch (Exception e) {
						R2GoogleGamesLogger.e("exception when set the GoogleApiClient");
						e.printStackTrace();
					}
					//登陆成功
					quitOnSuccess(loginResult);
				}else{
					quitOnError(new R2GoogleGamesLoginError(-1,"NO USER ID RETURN"));
				}
            }else{
            	//未登陆成功
            	quitOnError(new R2GoogleGamesLoginError(-1,"NO USER INFO RETURN"));
            }
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
        if(!isCancelled){
			R2GoogleGamesLogger.e("GooglePlayLoginAct onConnectionSuspended() called");
			// A suspended connection is reported as a cancel, not an error.
			quitOnCancle();
        }
	}

	@Override
	public CheckResult onCheckServerAuthorization(String idToken,
			Set<Scope> scopes) {
		return null;
	}

	@Override
	public boolean onUploadServerAuthCode(String idToken, String serverAuthCode) {
		return false;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		R2GoogleGamesLogger.i("onActivityResult() called with [requestCode=" + requestCode + ",resultCode=" + resultCode + "]");
    	// Once cancelled, results are dropped before even reaching super.
    	if(!isCancelled){
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == REQUEST_RESOLVE_ERROR) {
	            mResolvingError = false;
	            // RESULT_OK means the user fixed the problem; the guard prevents a second connect
	            // if one is already running.
	            if (resultCode == RESULT_OK) {
	                // Make sure the app is not already connected or attempting to connect
	                if (!mGoogleApiClient.isConnecting() &&
	                        !mGoogleApiClient.isConnected()) {
	                    mGoogleApiClient.connect();
	                }
	            } else {
						// The user backed out of the resolution screen.
						quitOnCancle();
	            }
	        }else{
				quitOnCancle();
	        }
    	}
    }
    
    /**
     * Called right after isCancelled becomes true, so it skips that check, and skips dismissing
     * because the dialog is already cancelled.
     */
    private void quitOnUserCancle(){
    	if(loginCallback != null){
    		loginCallback.onCancel();
    	}
    	finish();
    }
    
    /**
     * Each quit method dismisses the dialog, notifies the callback if one was given (otherwise the
     * result is dropped), then finishes; the isCancelled guard keeps a result from being reported
     * after a user cancel.
     */
    private void quitOnCancle(){
    	if(!isCancelled){
    		dismissSystemDefaultProgressDialog();
	    	if(loginCallback != null){
	    		loginCallback.onCancel();
	    	}
			finish();
    	}
    }
    
    private void quitOnError(R2GoogleGamesLoginError error){
    	if(!isCancelled){
    		dismissSystemDefaultProgressDialog();
	    	if(loginCallback != null){
	    		loginCallback.onError(error);
	    	}
	    	//退出该Activity的前置操作
	    	finish();
    	}
    }
    
    private void quitOnSuccess(R2GoogleGamesLoginResult result){
    	if(!isCancelled){
    		dismissSystemDefaultProgressDialog();
	    	if(loginCallback != null){
	    		loginCallback.onSuccess(result);
	    	}
	    	//退出该Activity的前置操作
	    	finish();
    	}
    }
    
    @Override
    protected void onRestart(){
    	// These lifecycle overrides only log.
    	R2GoogleGamesLogger.e(this.getClass().getSimpleName() + "-onRestart() called");
    	super.onRestart();
    }
    
    @Override
    protected void onResume(){
    	R2GoogleGamesLogger.e(this.getClass().getSimpleName() + "-onResume() called");
    	super.onResume();
    }
    
    @Override
    protected void onPause(){
    	R2GoogleGamesLogger.e(this.getClass().getSimpleName() + "-onPause() called");
    	super.onPause();
    }

    @Override
    public void onStop() {
    	R2GoogleGamesLogger.e(this.getClass().getSimpleName() + "-onStop() called");
    	super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	R2GoogleGamesLogger.e(this.getClass().getSimpleName() + "-onDestroy() called");
    	//取消progress dialog从而防止Activity退出后出现Window leak bug
    	if(dialog != null){
    		// Set before cancel() so the listener, if it fires, only logs instead of reporting a
    		// user cancel.
    		cancelledByProgram = true;
    		dialog.cancel();
    		dialog = null;
    	}
    	//本界面不再接收 google 回调；客户端未交给 Application 时断开
    	if(mGoogleApiClient != null){
    		// The client may live on in the Application, so this destroyed Activity must stop
    		// receiving its callbacks.
    		mGoogleApiClient.unregisterConnectionCallbacks(this);
    		mGoogleApiClient.unregisterConnectionFailedListener(this);
    		if(!clientHandedOver){
    			mGoogleApiClient.disconnect();
    		}
    	}
    	//登陆结束后不再持有调用方的 Activity
    	if(isFinishing()){
    		gameActivity = null;
    	}
    	super.onDestroy();
    }
	
}
