/*
 * Hosts a ticket screen that swaps between three fragments: send a new ticket, list tickets, and
 * show one ticket's details. The static launch method checks its inputs and packs the game,
 * server, user and account values into Intent extras. onCreate copies those extras into public
 * fields and opens the send fragment. The fragments share the public tickets list and the lazily
 * created two-thread executor for background work. showToastMessage lets that work post messages
 * back to the UI thread, and onDestroy stops the pool.
 */
package com.evrania.gm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.evrania.gm.response.TicketListItem;
import com.evrania.gm.utils.GMLogger;
import com.evrania.gm.utils.GMMetadataHelper;
import com.evrania.sdk.support.ResourceLookup;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class R2GM extends FragmentActivity {

	private static final String GAME_ID = "game_id";
	private static final String SERVER_ID = "server_id";
	private static final String USER_ID = "user_id";
	private static final String USER_ACCOUNT = "user_account";

	/**
	 * Starts nothing, with no error or log, when the context is null, the game ID from metadata is
	 * null or empty, or userId is null or empty. serverId and userAccount are not checked and may
	 * be null.
	 */
	public static void launch(Context context, String serverId, String userId, String userAccount) {
		if (null != context){
			String gameId = GMMetadataHelper.getGameId(context);
			if (null != gameId && false == "".equals(gameId) && null != userId && false == "".equals(userId)) {
				GMLogger.i("GM is launched with [gameId=" + gameId + ",serverId=" + serverId + ",userId=" + userId + ",userAccount=" + userAccount + "]");
				Intent intent = new Intent(context, R2GM.class);
				intent.putExtra(GAME_ID, gameId);
				intent.putExtra(SERVER_ID, serverId);
				intent.putExtra(USER_ID, userId);
				intent.putExtra(USER_ACCOUNT, userAccount);
				// Needed because callers may pass a non-Activity context, such as the Demo's base
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	private ExecutorService executorService = null;
	/**
	 * Created on the first call and reused after that. Any task still running when the activity is
	 * destroyed is interrupted by shutdownNow in onDestroy.
	 */
	public ExecutorService getExecutorService() {
		if (null == executorService){
			executorService = Executors.newFixedThreadPool(2);
		}
		return executorService;
	}

	private FragmentManager mgr;
	private int contentId;
	/**
	 * Shared with the fragments, and emptied only when the list fragment is requested with
	 * cleanData set.
	 */
	public ArrayList<TicketListItem> tickets = new ArrayList<TicketListItem>();
	private int activityLayoutId = 0;
	private Intent startIntent = null;
	public String gameId = "";
	public String serverId = "";
	public String userId = "";
	public String userAccount = "";
	
	private R2SendTicketFrag sendTicketFrag = null;
	private R2ShowTicketListFrag showTicketListFrag = null;
	private R2ShowTicketDetailsFrag showTicketDetailsFrag = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		activityLayoutId = ResourceLookup.getLayoutId(getBaseContext(), "r2_gm_main_act");
		setContentView(activityLayoutId);
		
		mgr = getSupportFragmentManager();
		contentId = ResourceLookup.getViewId(getBaseContext(), "r2_gm_content_ll");
		startIntent = getIntent();
		// With no start intent there are no IDs to work with, so the activity closes instead of
		// showing a fragment.
		if(startIntent == null) {
			finish();
		} else {
			serverId = startIntent.getStringExtra(SERVER_ID);
			gameId = startIntent.getStringExtra(GAME_ID);
			userId = startIntent.getStringExtra(USER_ID);
			userAccount = startIntent.getStringExtra(USER_ACCOUNT);
			showSendTicketFragment();
		}
	}
	
	/**
	 * The same send fragment instance is reused each time the screen comes back to it.
	 */
	private R2SendTicketFrag getSendTicketFragment(){
		if (null == sendTicketFrag){
			sendTicketFrag = new R2SendTicketFrag();
		}
		return sendTicketFrag;
	}
	public void showSendTicketFragment() {
		FragmentTransaction trans = mgr.beginTransaction();
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.replace(contentId, getSendTicketFragment(), "sendNewTicket");
		trans.commit();	
	}
	
	/**
	 * The list fragment is reused, but it may see an emptied tickets list. For example,
	 * showShowTicketListFrag(true) clears the list before the replace, while false keeps the
	 * loaded tickets.
	 */
	private R2ShowTicketListFrag getShowTicketListFrag( boolean cleanData ){
		if (null == showTicketListFrag){
			showTicketListFrag = new R2ShowTicketListFrag();
		}
		if( cleanData ){
			tickets.clear();
		}
		return showTicketListFrag;
	}
	public void showShowTicketListFrag( boolean cleanData ) {
		FragmentTransaction trans = mgr.beginTransaction();
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.replace(contentId, getShowTicketListFrag( cleanData ), "showTicketList");
		trans.commit();
	}
	
	/**
	 * Unlike the other two screens, a new details fragment is built on every call, because each
	 * one is bound to the ticket passed in.
	 */
	private R2ShowTicketDetailsFrag getShowTicketDetailsFrag( TicketListItem ticket ){
		showTicketDetailsFrag = new R2ShowTicketDetailsFrag( ticket );
		return showTicketDetailsFrag;
	}
	public void showTicketDetailsFrag( TicketListItem ticket ) {
		FragmentTransaction trans = mgr.beginTransaction();
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.replace(contentId, getShowTicketDetailsFrag(ticket),"showTicketDetails");
		trans.commit();
	}
	
	public void quitGM(){
		finish();
	}

	/**
	 * Posts to the UI thread, so code running on the executor's threads can call this safely.
	 */
	public void showToastMessage( final String msg ){
		runOnUiThread(new Runnable (){
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});		
	}
	
	@Override
	public void onDestroy(){
		GMLogger.i("R2GM onDestroy() called");
		if (null != executorService){
			try{
				executorService.shutdownNow();
			} catch (Exception e) {
				// ignore
			}
		}
		super.onDestroy();
	}

}
