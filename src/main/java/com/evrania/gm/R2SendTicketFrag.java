/*
 * Builds the support-ticket form inside an R2GM activity, where the user picks a ticket type,
 * fills in subject, message and email, may attach images, and submits. onAttach resolves the
 * layout id that onCreateView inflates, and initView then finds each view by resource name and
 * wires its click handlers. Submitting validates the fields into the send_* strings and runs a
 * BackgroundTask that sends a SendTicketRequest. On a positive ticket id, the processed image
 * paths go to ImageProcessor for upload. A picked image comes back through onActivityResult and is
 * compressed by a second BackgroundTask before it is pushed onto attachedImages and shown;
 * onDestroy cancels both tasks and deletes the attached images.
 */
package com.evrania.gm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.gm.config.GMConstants;
import com.evrania.gm.entity.AttachedImage;
import com.evrania.gm.request.SendTicketRequest;
import com.evrania.gm.response.SendTicketResponse;
import com.evrania.gm.utils.GMChecker;
import com.evrania.gm.utils.GMLogger;
import com.evrania.gm.utils.GMMetadataHelper;
import com.evrania.sdk.support.BackgroundTask;
import com.evrania.gm.utils.ImageProcessor;
import com.evrania.gm.utils.LocalizedStringHelper;
import com.evrania.gm.utils.NormalUtils;
import com.evrania.sdk.support.ResourceLookup;
import com.evrania.gm.utils.TicketTypeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

public class R2SendTicketFrag extends Fragment implements OnClickListener {

	View myView;// root view
	int myViewId = 0;
	int quitIvId;
	ImageView quitIv;
	int ticketTypeContainerId;
	LinearLayout ticketTypeContainer;

	private TicketTypeHelper ticketTypeHelper;

	Button accountBtn;
	int accountBtnId;
	Button billingBtn;
	int billingBtnId;
	Button ingameBtn;
	int ingameBtnId;
	Button otherBtn;
	int otherBtnId;
	Button vipBtn;
	int vipBtnId;

	int subjectEtId;
	EditText subjectEt;
	int messageEtId;
	EditText messageEt;
	int addAttachIvId;
	ImageView addAttachIv;
	int attachedImageContainerId;
	LinearLayout attachedImageContainer;
	int emailEtId;
	EditText emailEt;
	int submitLayoutId;
	RelativeLayout submitLayout;
	int submitTvId;
	TextView submitTv;
	int progressIvId;
	ImageView progressIv;
	int checkTvId;
	TextView checkTv;
	private int faqTvId;
	private TextView faqTv;
	
	private static final int PICK_IMAGE_REQUEST_CODE=301;// request code for picking a photo
	R2GM ownerActivity = null;
	Context mContext = null;

	/**
	 * Images attached so far, in push order. Its size is checked against
	 * GMConstants.MAX_ATTACHED_IMAGES before the picker opens, and the same stack is handed to
	 * each AttachedImage as its data container.
	 */
	private Stack<AttachedImage> attachedImages=new Stack<AttachedImage>();
	private ArrayList<Button> ticketTypeButtons=new ArrayList<Button>();
	/**
	 * Shared by every ticket-type button; each button's tag holds its type key, so a click makes
	 * that key the selected option.
	 */
	private OnClickListener typeBtnClickedListener=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			setOption(v.getTag().toString());
		}	
	};
	/**
	 * Key of the chosen ticket type. The empty string means none is chosen yet, and
	 * initTicketTypesOptions then picks the first key it iterates.
	 */
	private String selectedOption="";
	/**
	 * Task that compresses the latest picked image; the old one is cancelled and replaced each
	 * time a new image is chosen.
	 */
	BackgroundTask<Boolean> processImageAsyncTask;
	private RotateAnimation anim=null;
	/**
	 * Task that sends the ticket; it is cancelled and cleared before each new submit and in
	 * onDestroy.
	 */
	private BackgroundTask<SendTicketResponse> syncTask=null;

	@Override
	public void onAttach(Activity activity)
	{	
		// The cast requires the host to be an R2GM, and any other activity throws
		// ClassCastException here. The layout id must be resolved now because onCreateView
		// inflates it.
		ownerActivity=(R2GM)activity;
		mContext=ownerActivity.getBaseContext();
		myViewId= ResourceLookup.getLayoutId(mContext, "r2_gm_send_ticket_frag");
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(myViewId, container, false);
		initView();
		return myView;
	}

	private void initView()
	{
		// The helper must exist before initTicketTypesOptions runs, since that method reads its
		// types map to build the buttons.
		this.ticketTypeHelper=new TicketTypeHelper(this.mContext);

		quitIvId= ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_delete_iv");
		quitIv=(ImageView)myView.findViewById(quitIvId);
		quitIv.setOnClickListener(this);

		this.ticketTypeContainerId=ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_types_ll");
		this.ticketTypeContainer=(LinearLayout)myView.findViewById(this.ticketTypeContainerId);
		initTicketTypesOptions();


		subjectEtId= ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_subject_et");
		subjectEt=(EditText)myView.findViewById(subjectEtId);

		messageEtId= ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_message_et");
		messageEt=(EditText)myView.findViewById(messageEtId);

		addAttachIvId= ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_add_iv");
		addAttachIv=(ImageView)myView.findViewById(addAttachIvId);
		addAttachIv.setOnClickListener(this);

		attachedImageContainerId=ResourceLookup.getViewId(mContext, "r2_gm_attached_iv_container_ll");
		attachedImageContainer=(LinearLayout)myView.findViewById(attachedImageContainerId);
		

		emailEtId= ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_email_et");
		emailEt=(EditText)myView.findViewById(emailEtId);

		submitLayoutId=ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_submit_rl");
		submitLayout=(RelativeLayout)myView.findViewById(this.submitLayoutId);
		submitLayout.setOnClickListener(this);
		
		/* progress ImageView */
		progressIvId=ResourceLookup.getViewId(this.mContext, "r2_gm_send_ticket_progress_iv");
		progressIv=(ImageView)myView.findViewById(progressIvId);
		
		submitTvId=ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_submit_tv");
		submitTv=(TextView)myView.findViewById(submitTvId);

		checkTvId=ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_check_tv");
		checkTv=(TextView)myView.findViewById(this.checkTvId);
		// Appends a marker to the label text from the layout, so a label X becomes "X >".
		String ck=checkTv.getText().toString();
		checkTv.setText(ck+" >");
		checkTv.setOnClickListener(this);
		
		faqTvId=ResourceLookup.getViewId(mContext, "r2_gm_send_ticket_faq_tv");
		faqTv=(TextView)myView.findViewById(faqTvId);
		faqTv.setOnClickListener(this);
		// The FAQ link starts hidden and empty. It is shown only when both the configured FAQ URL
		// and its localized label are non-empty.
		faqTv.setText("");
		faqTv.setVisibility(View.GONE);
		String furl=GMMetadataHelper.get_gm_faq_url(this.mContext);
		if(furl!=null && !"".equals(furl))
		{
			String faq=LocalizedStringHelper.getFAQ(this.mContext);
			if(faq!=null && !"".equals(faq))
			{
				faqTv.setVisibility(View.VISIBLE);
				faqTv.setText(faq+" >");
			}
		}
	}

	
	private void openBrowserForFAQ()
	{
		String faqURL=GMMetadataHelper.get_gm_faq_url(this.mContext);
		// Only URLs beginning with "http" are opened, which also admits "https"; any other value
		// makes the tap do nothing.
		if(faqURL!=null && !"".equals(faqURL) && faqURL.startsWith("http"))
		{
			Uri uri=Uri.parse(faqURL);
			Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		    startActivity(intent);
		}
	}
	private void initTicketTypesOptions()
	{
		// Clearing both the button list and the container lets this run again without duplicating
		// buttons.
		ticketTypeButtons.clear();
		if(ticketTypeContainer!=null)
			ticketTypeContainer.removeAllViews();
		
		LinearLayout.LayoutParams flparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Weight 1 spreads the buttons along the row. leftMargin is set to 0 before the first
		// button and to 10 before each later one.
		flparams.weight=1;
		int bid= ResourceLookup.getLayoutId(mContext, "r2_gm_ticket_type_btn");
		boolean isFirst=true;
		if(ticketTypeHelper!=null && ticketTypeHelper.types!=null && ticketTypeHelper.types.size()>0)
		{
			// Buttons follow the key order of the types map, and each button's text is the map
			// value for its key.
			Set<String> typeIds=ticketTypeHelper.types.keySet();
			for(String tid:typeIds)
			{
				if(isFirst)
				{
					flparams.leftMargin=0;
					isFirst=false;
				}else
				{
					flparams.leftMargin=10;
				}
				View typeView=LayoutInflater.from(mContext).inflate(bid, null);
				int typeBtId=ResourceLookup.getViewId(mContext, "r2_gm_ticket_type_option_bt");
				Button btn=(Button)typeView.findViewById(typeBtId);
				
				btn.setTag(tid);
				btn.setText(ticketTypeHelper.types.get(tid));
				btn.setOnClickListener(typeBtnClickedListener);
				
				ticketTypeButtons.add(btn);
				ticketTypeContainer.addView(typeView, flparams);

				if(selectedOption==null || "".equals(selectedOption))
				{
					selectedOption=btn.getTag().toString();
				}
			}
			GMLogger.i("num of type buttons "+ticketTypeButtons.size());
			// Applies the selection so the matching button shows as selected and the others do
			// not.
			if(selectedOption!=null && !"".equals(selectedOption))
			{
				setOption(selectedOption);
			}
		}
	}
	private void setOption(String selectedIndex)
	{
		// With no buttons built, the call is ignored and selectedOption is left unchanged. Tags
		// are compared ignoring case, so a key "Billing" matches the selection "billing".
		if(ticketTypeButtons!=null && ticketTypeButtons.size()>0)
		{
			selectedOption=selectedIndex;
			for(Button btn:ticketTypeButtons)
			{
				if(btn.getTag().toString().equalsIgnoreCase(selectedIndex))
				{
					btn.setSelected(true);
				}else
				{
					btn.setSelected(false);
				}
			}
		}
	}
	
	private RotateAnimation getRotateAniamtion()
	{
		// Built once and reused. It turns one full circle about the view's centre every 1500 ms at
		// constant speed, and repeats until stopSendingProgress calls clearAnimation.
		if(anim==null)
		{
			anim = new RotateAnimation(0, 360,
			                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			                0.5f);
			anim.setDuration(1500);
			anim.setInterpolator(new LinearInterpolator());
	        anim.setStartOffset(-1);
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
		}
		return anim;

	}
	private void enableViews(boolean enabled)
	{
		// Exceptions are swallowed. Only the attach icon, the submit area and the check link are
		// toggled; the text fields stay editable.
		try
		{
			this.addAttachIv.setEnabled(enabled);
			this.submitLayout.setClickable(enabled);
			this.checkTv.setClickable(enabled);
		}catch(Exception e){}
	}
	private void startSendingProgress()
	{
		try
		{
			// Locks the controls and swaps the submit label for the spinning progress icon until
			// stopSendingProgress reverses both.
			enableViews(false);
			this.submitTv.setVisibility(View.GONE);
			this.progressIv.setVisibility(View.VISIBLE);
			this.progressIv.startAnimation(this.getRotateAniamtion());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void stopSendingProgress()
	{
		try
		{
			enableViews(true);

			this.progressIv.clearAnimation();
			this.progressIv.setVisibility(View.GONE);
			this.submitTv.setVisibility(View.VISIBLE);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean isEmailValid(String email)
	{
		// Only a loose shape check is made: the text must be non-empty, must not end in '@', and
		// must match .+@.+ . For example, "a@b" passes, while "@b", "a@" and "ab" fail.
		boolean isEmailValid=false;
		if(email!=null && !"".equals(email))
		{
			if(email.endsWith("@"))
				isEmailValid=false;
			else if(email.matches(".+@.+"))
				isEmailValid=true;
		}
		return isEmailValid;
	}
	/**
	 * These are filled by isTicketReadyToSend on the main thread and read later by the send task's
	 * doInBackground, so they carry the values that passed validation.
	 */
	String send_subject="";
	String send_message="";
	String send_email="";
	private boolean isTicketReadyToSend()
	{
		boolean flag=false;
		send_subject=subjectEt.getText().toString();
		send_message=messageEt.getText().toString();
		send_email=emailEt.getText().toString();

		// Checks run in this order and only the first failure is shown as a toast: subject,
		// message and email present, then email format, then at least one attached image for
		// billing tickets.
		if(NormalUtils.isStringNullOrEmpty(send_subject))
		{
			ownerActivity.showToastMessage(LocalizedStringHelper.getSubjectNullError(mContext));
		}else if(NormalUtils.isStringNullOrEmpty(send_message))
		{
			ownerActivity.showToastMessage(LocalizedStringHelper.getMessageNullError(mContext));
		}else if(NormalUtils.isStringNullOrEmpty(send_email))
		{
			ownerActivity.showToastMessage(LocalizedStringHelper.getEmailNullError(mContext));
		}else if(!isEmailValid(send_email))
		{
			ownerActivity.showToastMessage(LocalizedStringHelper.getEmailFormatError(mContext));
		}else if(ticketTypeHelper.isBillingSelected(this.selectedOption) && (this.attachedImages==null || this.attachedImages.size()<=0))
		{
			ownerActivity.showToastMessage(LocalizedStringHelper.getNoAttachedImageError(mContext));
		}else
		{
			flag=true;
		}
		return flag;
	}

	private void submitTicket()
	{
		// Any earlier send is cancelled first, even when the new one then fails validation.
		if(this.syncTask!=null)
		{
			this.syncTask.setCancelled(true);
			this.syncTask=null;
		}
		if(this.isTicketReadyToSend())
		{
			this.syncTask=new BackgroundTask<SendTicketResponse>()
			{
				@Override
				public Activity getActivity() {
					return R2SendTicketFrag.this.ownerActivity;
				}
				@Override
				protected SendTicketResponse doInBackground() {
					// The request only carries a flag saying images exist. The images themselves
					// are uploaded separately once a ticket id comes back.
					boolean hasAttachedImage=(attachedImages!=null && attachedImages.size()>0)?true:false;
					SendTicketRequest request=new SendTicketRequest(ownerActivity.gameId,ownerActivity.serverId,ownerActivity.userId,selectedOption,ownerActivity.userAccount,send_email,send_subject,send_message,hasAttachedImage);
					SendTicketResponse response=request.execute();
					return response;
				}
				@Override
				protected void onSuccess(SendTicketResponse response)
				{
					// Progress stops first so the form is usable again on every outcome. A null
					// response means no reply arrived, and state false means the ticket was
					// rejected.
					stopSendingProgress();
					if(response==null) {
						ownerActivity.showToastMessage(LocalizedStringHelper.getNetworkUnavailableOrServerDidNotRespondError(mContext));
					}else if(response.state)
					{
						long tid=response.ticketId;
						// Images are uploaded only for a positive ticket id, but the success toast
						// shows whenever state is true.
						if(tid>0)
						{
							GMLogger.i("ticket is sent successfully with received id = "+tid);
							uploadImages(tid);
						}
						ownerActivity.showToastMessage(LocalizedStringHelper.getSentSuccessfullyHint(mContext));
					}else
					{
						ownerActivity.showToastMessage(LocalizedStringHelper.getFailedToSendHint(mContext));
					}
				}
				@Override
				protected void onCancelled(){	stopSendingProgress();	}
			};
			// The spinner starts before execute so the controls are already locked when the task
			// begins.
			this.startSendingProgress();
			this.syncTask.execute();
		}
	}
	private void uploadImages(long ticket_id)
	{
	    if(this.attachedImages!=null && this.attachedImages.size()>0)
	    {
	    	// Processed file paths are copied out first because the images are recycled right
	    	// after; the upload needs only the paths of the files on disk.
	    	Iterator<AttachedImage> it=this.attachedImages.iterator();
	    	ArrayList<String> imagePaths=new ArrayList<String>();
	    	while(it!=null && it.hasNext())
	    	{
	    		AttachedImage ai=it.next();
	    		imagePaths.add(ai.getProcessedFilePath());
	    	}
    		clearAttachedImagesIfAnyWithRemoving(false);
    		
	    	if(imagePaths.size()>0)
	    	{
	    		GMLogger.i("start to send the attached images");
	    		ImageProcessor.uploadingTheAttachedImagesToTheServer(ticket_id, imagePaths);
	    	}else
	    	{
	    		GMLogger.i("no attached image to send");
	    	}
	    }
	}

	/**
	 * recycle (or delete, when removing is true) the attachedImages if there is any item in the array
	 */
	public void clearAttachedImagesIfAnyWithRemoving(boolean removing)
	{
		// Each pass reads the element at index 0, and the number of passes is the size taken
		// before the loop. Passing true deletes the images, while false recycles them.
		if(this.attachedImages!=null && this.attachedImages.size()>0)
		{
			int len=this.attachedImages.size();
			for(int i=0;i<len;i++)
			{
				AttachedImage ai=this.attachedImages.get(0);
				if(!removing)
					ai.recycle();
				else
					ai.delete();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks are acted on only when NormalUtils.canDoing() returns true. Each id is compared
		// in its own if, not in an else-if chain.
		if(NormalUtils.canDoing())
		{
			int vid=v.getId();
			if(vid==this.quitIvId)
			{
				ownerActivity.quitGM();
			}
			if(vid==this.billingBtnId || vid==this.vipBtnId|| vid==this.accountBtnId||vid==this.ingameBtnId ||vid==this.otherBtnId)
			{
				setOption(v.getTag().toString());
			}
			if(vid==this.submitLayoutId)
			{
				submitTicket();
			}
			if(vid==this.addAttachIvId)
			{
				addImage();
			}
			if(vid==this.checkTvId)
			{
				ownerActivity.showShowTicketListFrag(true);
			}
			if(vid==this.faqTvId)
			{
				openBrowserForFAQ();
			}
		}
	}
	@Override
	public void onDestroy()
	{
		GMLogger.i("R2SendTicketFrag onDestroy() called");
		// Both tasks are cancelled before the images are deleted, and then the spinner is stopped
		// and the controls re-enabled.
		if(this.syncTask!=null)
		{
			this.syncTask.setCancelled(true);
			this.syncTask=null;
		}
		if(this.processImageAsyncTask!=null)
		{
			this.processImageAsyncTask.setCancelled(true);
			this.processImageAsyncTask=null;
		}
		clearAttachedImagesIfAnyWithRemoving(true);
		stopSendingProgress();
		super.onDestroy();
	}

	/* 照片 */
	private AttachedImage tempAttachedImage=null;
	/**
	 * Does nothing unless a processed image waits in tempAttachedImage. The image joins the
	 * container and the stack together, so the on-screen list and attachedImages grow in step.
	 */
	private void addAttachedImage()
	{
		if(this.tempAttachedImage!=null)
		{
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			this.tempAttachedImage.setParentLayout(this.attachedImageContainer);
			this.attachedImageContainer.addView(this.tempAttachedImage, params);
			this.tempAttachedImage.setDataContainer(this.attachedImages);
			this.attachedImages.push(this.tempAttachedImage);
		}
	}
	/**
	 * 执行执行调用android系统图片浏览器命令，同时把PICK_IMAGE_REQUEST_CODE作为requestCode，之后在接收资源
	 */
	private void addImage()
	{
      // The picker opens only while fewer than MAX_ATTACHED_IMAGES are attached; at the limit the
      // tap is ignored with no message.
      if(this.attachedImages.size()<GMConstants.MAX_ATTACHED_IMAGES)
      {
			Intent  intent=new Intent();  
		    intent.setType("image/*");  
		    intent.setAction(Intent.ACTION_GET_CONTENT);  
		    startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE); 
      }
	}
	
    private String image_file_path="";// absolute path of the photo that it is selected
	/* get the selected image from the device */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	  
	    // Only replies to this fragment's picker request that carry an intent are handled. The
	    // content Uri is resolved through MediaStore's DATA column to a file path, which is stored
	    // in image_file_path for the background task to read.
	    if (requestCode == PICK_IMAGE_REQUEST_CODE && data != null) {  
	        Uri uri = data.getData();  
	        if (uri != null) 
	        {  
	        	try
	        	{
		            String[] projection = {MediaStore.Images.Media.DATA};  
		            Cursor cursor = getActivity().managedQuery(uri, projection, null, null,null);  
		            // A null or empty cursor adds nothing.
		            if (cursor != null && cursor.getCount()>0 )
		            {   
		                int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		                cursor.moveToFirst();  
		                image_file_path=cursor.getString(colunm_index);  
		                Log.i("r2_sdk","selected image path:"+image_file_path);
		                handleSelectedImage();
		            }
	        	}catch(Exception e)
	        	{
	        		GMLogger.e("Exception on getting image from the device");
	        		e.printStackTrace();
	        	}
	        } 
	    }  
	} 
	
	private void handleSelectedImage()
	{
		// Needs a non-empty path that names an existing file; otherwise the pick is dropped with
		// no message.
		if(!GMChecker.isStringNullOrEmpty(this.image_file_path))
		{
			File f=new File(this.image_file_path);
			if(f!=null && f.exists())
			{
				// A compression still running for an earlier pick is cancelled before the new task
				// is built.
				if(this.processImageAsyncTask!=null)
				{
					this.processImageAsyncTask.setCancelled(true);
				}
				this.processImageAsyncTask=null;
				this.processImageAsyncTask=new BackgroundTask<Boolean>(){
					@Override
					public Activity getActivity() {
						return R2SendTicketFrag.this.ownerActivity;
					}
					@Override
					protected Boolean doInBackground() 
					{
						try
						{
							GMLogger.e("start to compress and save the selected image for future uploading");

							// The new image is built off the main thread and only added to the
							// view and the stack in onSuccess, on the main thread.
							tempAttachedImage=new AttachedImage(mContext);
							/* 保存图像的原始路劲 */
							tempAttachedImage.setOrginalFilePath(image_file_path);
							/* 压缩并保存成下次发送用的图片 */
							String processedImageFilePath=saveImageForUpload(image_file_path);
							// The task returns true only when the upload copy was saved and a
							// display bitmap was produced. Any other result, or an exception,
							// returns false and nothing is added.
							if(processedImageFilePath!=null && !"".equals(processedImageFilePath))
							{
								/* 保存处理好的发送用的图片路径 */
								tempAttachedImage.setProcessedFilePath(processedImageFilePath);
								/* 压缩显示用的图片 */
								Bitmap bitmap=compressShowingImage(image_file_path);
								if(bitmap!=null)
								{
									/* 给tempAttachedImage附上用来显示的图片 */
									tempAttachedImage.setBitmapForShowing(bitmap);
									return true;
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						return false;
					}
					@Override
					protected void onSuccess(Boolean isOk)
					{
						// Controls are re-enabled on success and on failure alike.
						enableViews(true);
						if(isOk)
						{
							/* 给受体增加tempAttachedImage */
							addAttachedImage();
						}else
						{
							GMLogger.e("adding the image failed");
						}
					}
					@Override
					protected void onCancelled(){
						enableViews(true);
					}
				};
				// Views are disabled while the image is compressed and re-enabled in both
				// onSuccess and onCancelled, so a cancelled task does not leave the form
				// locked.
				this.enableViews(false);
				this.processImageAsyncTask.execute();
			}
		}
	}
	
	private Bitmap compressShowingImage(String imagePath)
	{
		// Returns the bitmap that ImageProcessor builds from the file for display; null makes the
		// caller drop the image.
		return ImageProcessor.getShowingImage(imagePath);
	}
	
	/**
	 * 压缩图片，并把压缩后的图像保存文件系统，返回保存后的图像路径
	 * @param imagePath的路径
	 * @return 返回已处理成需要的大小及质量的图片的路径
	 */
	private String saveImageForUpload(String imagePath)
	{
		// Returns null when the file is missing, decoding fails or compression throws. Otherwise
		// it returns the path where ImageProcessor saved the compressed copy.
		String fileSavedPath=null;
		File f=new File(imagePath);
		if(f!=null && f.exists())
		{
			/* 压缩，并保存成次发用的图片 */
			try
			{
		         Bitmap tempBitmap=BitmapFactory.decodeFile(this.image_file_path);
		         if(tempBitmap==null)
		        	 return null;
		         fileSavedPath=ImageProcessor.compressAndSaveImage(tempBitmap);
		         // The full-size decoded bitmap is recycled once the compressed copy is written,
		         // since only the saved file is kept.
		         tempBitmap.recycle();
			}catch(Exception e){e.printStackTrace();fileSavedPath=null;}	
		}else
		{
			GMLogger.e("IMAGE NOT FOUND");
		}
		return fileSavedPath;
	}
}
