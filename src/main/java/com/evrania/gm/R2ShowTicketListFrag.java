/*
 * Lists the player's submitted tickets, which are held in the owning activity's shared tickets
 * list, and opens a ticket's details when it is tapped. initView sets up the list view. If the
 * activity already holds tickets, it binds the adapter at once; if the list is empty, it fetches
 * the tickets in the background using the activity's game, server and user ids. A successful fetch
 * that returns tickets replaces the contents of the activity's list and binds the adapter. The
 * adapter reads that shared list on every call, so getCount, getView and onItemClick all see the
 * same tickets. The close icon switches to the send-ticket screen.
 */
package com.evrania.gm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrania.gm.request.GetTicketListRequest;
import com.evrania.gm.response.GetTicketListResponse;
import com.evrania.gm.response.TicketListItem;
import com.evrania.gm.utils.GMLogger;
import com.evrania.sdk.support.BackgroundTask;
import com.evrania.gm.utils.LocalizedStringHelper;
import com.evrania.gm.utils.NormalUtils;
import com.evrania.sdk.support.ResourceLookup;
import com.evrania.gm.utils.TicketTypeHelper;

import java.util.ArrayList;

public class R2ShowTicketListFrag extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	View myView = null;
	int myViewId = 0;

	R2GM ownerActivity = null;
	Context mContext = null;
	TicketTypeHelper ticketTypeHelper;

	ImageView quitIv;
	int quitIvId;

	private ImageView loadingIv;
	private int loadingIvId;

	ListView ticketsLv;
	int ticketsLvId;

	private volatile boolean isLoadingData = false;
	private TicketListAdapter adapter = null;
	private BackgroundTask<ArrayList<TicketListItem>> syncTask = null;
	private RotateAnimation anim = null;

	public void onAttach(Activity activity) {
		ownerActivity = (R2GM) activity;
		mContext = ownerActivity.getBaseContext();
		myViewId = ResourceLookup.getLayoutId(mContext,
				"r2_gm_show_ticket_list_frag");
		super.onAttach(activity);
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(myViewId, container, false);
		initView();
		return myView;
	}

	private TicketListAdapter getTicketListAdapter() {
		// The adapter is created once and reused whenever the list is rebound; it keeps no copy of
		// the tickets.
		if (adapter == null) {
			adapter = new TicketListAdapter(mContext);
		}

		return adapter;
	}
	
	private void initView() {
		ticketTypeHelper = new TicketTypeHelper(mContext);

		quitIvId = ResourceLookup.getViewId(mContext, "r2_gm_show_ticket_delete_iv");
		quitIv = (ImageView) myView.findViewById(quitIvId);
		quitIv.setOnClickListener(this);

		loadingIvId = ResourceLookup
				.getViewId(mContext, "r2_gm_show_ticket_loading_iv");
		loadingIv = (ImageView) myView.findViewById(loadingIvId);

		ticketsLvId = ResourceLookup.getViewId(mContext, "r2_gm_show_ticket_lv");
		ticketsLv = (ListView) myView.findViewById(ticketsLvId);
		ticketsLv.setDivider(null);
		ticketsLv.setDividerHeight(0);
		ticketsLv.setOnItemClickListener(this);

		// The list starts with no adapter, so no rows show until tickets are known.
		ticketsLv.setAdapter(null);

		getTickets();
	}

	private void getTickets() {
		// If the activity's list is null, nothing happens: no fetch and no adapter. An empty list
		// triggers a fetch. A non-empty list is shown without a network call.
		if (ownerActivity.tickets != null) {
			if (ownerActivity.tickets.size() <= 0) {
				loadingData();
			} else {
				stopProgress();
				ticketsLv.setAdapter(getTicketListAdapter());
			}
		}
	}

	private void loadingData() {
		if (syncTask != null) {
			syncTask.setCancelled(true);
			syncTask = null;
		}

		syncTask = new BackgroundTask<ArrayList<TicketListItem>>() {

			@Override
			public Activity getActivity() {
				return ownerActivity;
			}

			@Override
			protected ArrayList<TicketListItem> doInBackground() {
				GetTicketListRequest request = new GetTicketListRequest(
						ownerActivity.gameId, ownerActivity.serverId,
						ownerActivity.userId);
				GetTicketListResponse rst = request.execute();
				// A null response becomes a null result, which onSuccess reports as a network or
				// server error toast.
				if (rst == null) {
					return null;
				}

				return rst.allTickets;
			}

			@Override
			protected void onSuccess(ArrayList<TicketListItem> tickets) {
				stopProgress();

				try {
					if (tickets == null) {
						ownerActivity
								.showToastMessage(LocalizedStringHelper
										.getNetworkUnavailableOrServerDidNotRespondError(mContext));
					} else if (tickets.size() > 0) {
						// Clearing and refilling keeps the same list object that the activity
						// owns, so the adapter, which reads that object, sees the new tickets.
						ownerActivity.tickets.clear();

						ownerActivity.tickets.addAll(tickets);

						tickets.clear();

						ticketsLv.setAdapter(getTicketListAdapter());
					} else {
						// An empty result leaves the list unbound, so the screen stays empty apart
						// from the close icon.
						GMLogger.i("you did not submit any ticket");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onCancelled() {
				stopProgress();
			}
		};
		startProgress();
		syncTask.execute();
	}

	private RotateAnimation getRotateAniamtion() {
		// This is the same spinner as on the details screen: one full turn about the centre every
		// 1500 ms, repeating until it is cleared.
		if (anim == null) {
			anim = new RotateAnimation(0.0f, 360.0f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setInterpolator(new LinearInterpolator());
			anim.setStartOffset(-1);
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
		}
		return anim;
	}

	private void startProgress() {
		try {
			isLoadingData = true;

			// The list is hidden while the spinner shows, and stopProgress reverses this; the
			// catch covers views that are not yet set.
			ticketsLv.setVisibility(View.GONE);
			loadingIv.setVisibility(View.VISIBLE);
			loadingIv.startAnimation(getRotateAniamtion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopProgress() {
		try {
			isLoadingData = false;

			loadingIv.clearAnimation();
			loadingIv.setVisibility(View.GONE);
			ticketsLv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (NormalUtils.canDoing()) {
			int vid = v.getId();
			if (vid == quitIvId) {
				ownerActivity.showSendTicketFragment();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops a late result from touching this fragment's views or the
		// activity's list.
		if (syncTask != null) {
			syncTask.setCancelled(true);
			syncTask = null;
		}

		super.onDestroy();
	}

	/**
	 * Caches one row's views on that row's tag, so a recycled row skips findViewById.
	 */
	static class TicketItemHolder {
		public TextView timeTv;
		public Button typeBtn;
		public TextView isRepliedTv;
		public TextView subjectTv;
		public TextView messageTv;

		public ImageView goIv;
	}

	class TicketListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context ctx;

		/**
		 * The row layout and view ids are resolved once in the constructor and shared by every
		 * row.
		 */
		private int ticketListItemId;

		public int timeTvId;
		public int typeBtnId;
		public int isRepliedTvId;
		public int subjectTvId;
		public int messageTvId;
		public int goIvId;

		public TicketListAdapter(Context cx) {
			ctx = cx;
			inflater = LayoutInflater.from(ctx);

			ticketListItemId = ResourceLookup.getLayoutId(ctx,
					"r2_gm_ticket_list_item");

			timeTvId = ResourceLookup.getViewId(ctx, "r2_gm_ticket_time_tv");
			typeBtnId = ResourceLookup.getViewId(ctx, "r2_gm_ticket_type_bt");
			isRepliedTvId = ResourceLookup
					.getViewId(ctx, "r2_gm_ticket_isreplied_tv");
			subjectTvId = ResourceLookup.getViewId(ctx, "r2_gm_ticket_subject_tv");
			messageTvId = ResourceLookup.getViewId(ctx, "r2_gm_ticket_message_tv");
			goIvId = ResourceLookup.getViewId(ctx, "r2_gm_ticket_go_iv");
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return ownerActivity.tickets != null ? ownerActivity.tickets
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ownerActivity.tickets != null ? ownerActivity.tickets
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketItemHolder holder = null;
			if (convertView == null) {
				holder = new TicketItemHolder();
				convertView = inflater.inflate(ticketListItemId, null);

				holder.timeTv = (TextView) convertView.findViewById(timeTvId);
				holder.typeBtn = (Button) convertView.findViewById(typeBtnId);
				holder.isRepliedTv = (TextView) convertView
						.findViewById(isRepliedTvId);
				holder.subjectTv = (TextView) convertView
						.findViewById(subjectTvId);
				holder.messageTv = (TextView) convertView
						.findViewById(messageTvId);
				holder.goIv = (ImageView) convertView.findViewById(goIvId);

				convertView.setTag(holder);
			} else {
				holder = (TicketItemHolder) convertView.getTag();
			}

			// Reads the shared list directly, so position must lie within its current size.
			TicketListItem ticket = ownerActivity.tickets.get(position);

			holder.timeTv.setText(LocalizedStringHelper
					.getTicketTimeHint(mContext)
					+ ":" + ticket.time);
			holder.typeBtn.setSelected(true);
			holder.typeBtn.setEnabled(false);
			holder.typeBtn.setText(ticketTypeHelper
					.getTypeByKey(ticket.category));
			// The replied status is always left blank.
			holder.isRepliedTv.setText("");
			holder.subjectTv.setText(LocalizedStringHelper
					.getTicketSubjectHint(mContext)
					+ ":" + ticket.subject);
			holder.messageTv.setText(LocalizedStringHelper
					.getTicketMessageHint(mContext)
					+ ":" + ticket.message);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes the same activity list that the adapter draws rows from, so
		// the row and the opened ticket match.
		TicketListItem ticket = ownerActivity.tickets.get(position);
		ownerActivity.showTicketDetailsFrag(ticket);
	}
}
