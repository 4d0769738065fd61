/*
 * Displays one support ticket's time, category, subject, message and attached images, then fetches
 * the replies to that ticket in the background and shows them as one block of text. onAttach reads
 * the ticket from the arguments and resolves the layout id. onCreateView inflates the layout, and
 * initView finds each view by resource name, fills in the ticket fields, adds the image views and
 * starts the reply fetch. While the fetch runs, a rotating icon takes the place of the reply
 * fields; success or cancellation swaps them back. Tapping the close icon asks the owning activity
 * to show the ticket list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.gm.entity.AttachedImageInDetails;
import com.evrania.gm.request.GetTicketResponseRequest;
import com.evrania.gm.response.GetTicketResponseResponse;
import com.evrania.gm.response.TicketListItem;
import com.evrania.gm.response.TicketResponse;
import com.evrania.gm.utils.GMLogger;
import com.evrania.sdk.support.BackgroundTask;
import com.evrania.gm.utils.LocalizedStringHelper;
import com.evrania.gm.utils.NormalUtils;
import com.evrania.sdk.support.ResourceLookup;
import com.evrania.gm.utils.TicketTypeHelper;

import java.util.ArrayList;

/**
 * Shows one ticket and the replies fetched for it; the ticket is fixed at construction, kept in the
 * arguments for a recreated screen, and read again on every view creation.
 */
public class R2ShowTicketDetailsFrag extends Fragment implements View.OnClickListener {

	View myView = null;
	int myViewId = 0;

	R2GM ownerActivity = null;
	Context mContext = null;
	TicketTypeHelper ticketTypeHelper;
	TicketListItem gmTicket = null;

	ImageView quitIv;
	int quitIvId;

	ImageView loadingIv;
	int loadingIvId;

	TextView respTimeTv;
	int respTimeTvId;

	TextView respMessageTv;
	int respMessageTvId;

	private TextView toReplyHintTv;
	private int toReplyHintTvId;

	private TextView ticketTimeTv;
	private int ticketTimeTvId;

	private Button ticketTypeBt;
	private int ticketTypeBtId;

	private TextView ticketSubjectTv;
	private int ticketSubjectTvId;

	private TextView ticketMessageTv;
	private int ticketMessageTvId;

	private LinearLayout attachedImagesContainer;
	private int attachedImagesContainerId;

	private RotateAnimation anim = null;

	private BackgroundTask<GetTicketResponseResponse> syncTask = null;

	public R2ShowTicketDetailsFrag(TicketListItem t) {
		gmTicket = t;
		Bundle args = new Bundle();
		args.putSerializable("ticket", t);
		setArguments(args);
	}

	/**
	 * For the system, which restores a fragment through its empty constructor, with its arguments,
	 * when the screen is recreated.
	 */
	public R2ShowTicketDetailsFrag() {
	}

	public void onAttach(Activity activity) {
		// This runs before onCreateView, so gmTicket is set before initView reads it, whichever
		// constructor built the fragment.
		gmTicket = (TicketListItem) getArguments().getSerializable("ticket");
		// The cast throws ClassCastException if the hosting activity is not an R2GM.
		ownerActivity = (R2GM) activity;
		mContext = ownerActivity.getBaseContext();
		// Layout and view ids are looked up by name at runtime through ResourceLookup, so a name
		// that does not match a resource gives an id that finds no view.
		myViewId = ResourceLookup.getLayoutId(mContext,
				"r2_gm_show_ticket_details_frag");
		super.onAttach(activity);
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		myView = inflater.inflate(myViewId, container, false);
		initView();
		return myView;
	}

	private void initView() {
		ticketTypeHelper = new TicketTypeHelper(mContext);

		quitIvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_delete_iv");
		quitIv = (ImageView) myView.findViewById(quitIvId);
		quitIv.setOnClickListener(this);

		loadingIvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_loading_iv");
		loadingIv = (ImageView) myView.findViewById(loadingIvId);

		respTimeTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_resp_time_tv");
		respTimeTv = (TextView) myView.findViewById(respTimeTvId);

		respMessageTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_resp_message_tv");
		respMessageTv = (TextView) myView.findViewById(respMessageTvId);

		toReplyHintTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_to_reply_hint_tv");
		toReplyHintTv = (TextView) myView.findViewById(toReplyHintTvId);
		// The reply hint starts empty and is filled only after a fetch returns at least one reply.
		toReplyHintTv.setText("");

		ticketTimeTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_time_tv");
		ticketTimeTv = (TextView) myView.findViewById(ticketTimeTvId);
		// Each ticket field is shown as a localized label, a colon and the value; for example, the
		// label "Subject" and the subject "Login" give "Subject:Login".
		ticketTimeTv.setText(LocalizedStringHelper
				.getTicketTimeHint(mContext)
				+ ":"
				+ gmTicket.time);

		ticketTypeBtId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_type_bt");
		ticketTypeBt = (Button) myView.findViewById(ticketTypeBtId);
		ticketTypeBt.setText(ticketTypeHelper.getTypeByKey(gmTicket.category));
		// Selected and disabled, the button shows the category in its highlighted style but cannot
		// be tapped.
		ticketTypeBt.setSelected(true);
		ticketTypeBt.setEnabled(false);

		ticketSubjectTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_subject_tv");
		ticketSubjectTv = (TextView) myView.findViewById(ticketSubjectTvId);
		ticketSubjectTv.setText(LocalizedStringHelper
				.getTicketSubjectHint(mContext)
				+ ":"
				+ gmTicket.subject);

		ticketMessageTvId = ResourceLookup.getViewId(mContext,
				"r2_gm_show_details_message_tv");
		ticketMessageTv = (TextView) myView.findViewById(ticketMessageTvId);
		ticketMessageTv.setText(LocalizedStringHelper
				.getTicketMessageHint(mContext)
				+ ":"
				+ gmTicket.message);

		attachedImagesContainerId = ResourceLookup
				.getViewId(mContext,
						"r2_gm_show_ticket_details_attached_images_container_ll");
		attachedImagesContainer = (LinearLayout) myView
				.findViewById(attachedImagesContainerId);

		loadAttachedImageIfAny();

		getResponse();
	}

	private void loadAttachedImageIfAny() {
		try {
			// One params object, wrapping content in both directions, is shared by every image
			// view added below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			ArrayList<String> imageUrls = gmTicket.attachedImageUrls;

			// A null or empty list adds nothing. An exception part way through is printed and
			// swallowed, and any images already added stay in place.
			if (imageUrls != null && imageUrls.size() > 0) {
				for (String url : imageUrls) {
					AttachedImageInDetails aii = new AttachedImageInDetails(
							mContext, ownerActivity, url);

					attachedImagesContainer.addView(aii, params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getResponse() {
		// With a null or empty ticket id, no fetch starts and the spinner is never shown, so the
		// reply fields keep whatever the layout gives them.
		if (gmTicket == null || gmTicket.ticketId == null
				|| "".equals(gmTicket.ticketId)) {
			GMLogger.e("no ticket id error");
		} else {
			loadingData();
		}
	}

	private RotateAnimation getRotateAniamtion() {
		// The animation is built once and reused: one full turn about the view's centre every 1500
		// ms at constant speed, repeating until clearAnimation is called.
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
			respTimeTv.setVisibility(View.GONE);
			respMessageTv.setVisibility(View.GONE);

			loadingIv.setVisibility(View.VISIBLE);
			loadingIv.startAnimation(getRotateAniamtion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopProgress() {
		// stopProgress is also called from onDestroy, when the views may never have been created;
		// the catch absorbs the resulting exception.
		try {
			loadingIv.clearAnimation();
			loadingIv.setVisibility(View.GONE);

			respTimeTv.setVisibility(View.VISIBLE);
			respMessageTv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadingData() {
		// Flagging the previous task as cancelled leaves a single fetch in charge of the reply
		// views.
		if (syncTask != null) {
			syncTask.setCancelled(true);
			syncTask = null;
		}

		syncTask = new BackgroundTask<GetTicketResponseResponse>() {

			@Override
			public Activity getActivity() {
				return ownerActivity;
			}

			@Override
			protected GetTicketResponseResponse doInBackground() {
				GetTicketResponseRequest request = new GetTicketResponseRequest(
						gmTicket.ticketId);
				return request.execute();
			}

			@Override
			protected void onSuccess(GetTicketResponseResponse response) {
				stopProgress();

				// A null response is shown as the network or server error, not as "no reply".
				if (response == null) {
					respMessageTv
							.setText(LocalizedStringHelper
									.getNetworkUnavailableOrServerDidNotRespondError(mContext));
				} else {
					// A response whose state is false is shown the same way as a ticket with no
					// replies.
					if (response.state) {
						if (response.responses != null
								&& response.responses.size() > 0) {
							// Two replies, one from GM and one from me, build "Time:t1
							// \nGM:body1\n\n\nTime:t2 \nME:body2\n\n\n". A reply that is neither
							// from GM nor from me gets no sender label.
							StringBuffer sb = new StringBuffer();

							for (TicketResponse r : response.responses) {
								sb.append(LocalizedStringHelper
										.getTicketTimeHint(mContext)
										+ ":"
										+ r.time + " \n");

								if (r.isFromGm()) {
									sb.append(LocalizedStringHelper
											.getGMText(mContext) + ":");
								} else if (r.isFromMe()) {
									sb.append(LocalizedStringHelper
											.getMEText(mContext) + ":");
								}

								sb.append(r.body + "\n\n\n");
							}

							respMessageTv.setText(sb.toString());
							toReplyHintTv.setText(LocalizedStringHelper
									.getToReplyText(mContext));
						} else {
							respMessageTv.setText(LocalizedStringHelper
									.getNoReplyText(mContext));
						}
					} else {
						respMessageTv.setText(LocalizedStringHelper
								.getNoReplyText(mContext));
					}
				}
			}

			@Override
			protected void onCancelled() {
				// Cancellation also restores the reply fields and removes the spinner.
				stopProgress();
			}
		};
		startProgress();
		syncTask.execute();
	}

	@Override
	public void onClick(View v) {
		if (NormalUtils.canDoing()) {
			int vid = v.getId();
			if (vid == quitIvId) {
				ownerActivity.showShowTicketListFrag(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		GMLogger.i("R2ShowTicketDetailsFrag - onDestroy() called");
		
		// A running fetch is cancelled, so its result no longer touches these views; the spinner
		// is cleared.
		if (syncTask != null) {
			syncTask.setCancelled(true);
			syncTask = null;
		}
		stopProgress();

		super.onDestroy();
	}
}
