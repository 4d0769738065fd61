/*
 * Displays one image from a ticket's details, downloading it by URL in the background. The
 * constructor creates a Handler on the calling thread; if that fails, nothing is inflated and no
 * download starts. Otherwise initView inflates the view, and loadingImage runs the fetch on the
 * R2GM owner's executor. The bytes are turned into a bitmap by ImageProcessor and posted back
 * through the handler to the ImageView.
 */
package com.evrania.gm.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrania.gm.R2GM;
import com.evrania.gm.utils.GMLogger;
import com.evrania.gm.utils.GMNetworkImpl;
import com.evrania.gm.utils.ImageProcessor;
import com.evrania.sdk.support.ResourceLookup;

public class AttachedImageInDetails extends FrameLayout implements View.OnClickListener {
	
	ImageView attachedIv ;
	
	private View myView ;
	private int myViewId ;
	
	private int attachedIvId ;
	
	private String imageUrl = "";
	
	private R2GM bigOwner = null ;
	
	Bitmap bmap = null ;


	Handler handler ;
	

	public AttachedImageInDetails(Context context,R2GM owner,
			String url) {
		super(context);
		
		bigOwner = owner ;
		
		// new Handler() binds to the current thread's Looper and throws on a thread without one.
		// The catch turns that into a null handler, which skips all the setup below.
		try {
	    	handler = new Handler() ;
	    }catch(Exception e) {
	    	handler = null ;
	    }
		
		if(handler != null ) {
	    	imageUrl = url ;
			myViewId = ResourceLookup.getLayoutId(context, "r2_gm_details_attached_image");
	        myView = LayoutInflater.from(context).inflate(myViewId, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(myView,params);
		
			initView() ;
        }
		
	}
	
	
	private void initView(){
		attachedIvId = ResourceLookup.getViewId(this.getContext(), "r2_gm_details_attached_iv");
		attachedIv = (ImageView)myView.findViewById(attachedIvId);
		attachedIv.setOnClickListener(this);
		   
		loadingImage() ;
	}
	
	
	private void loadingImage() {
	     // With no owner or an empty URL, nothing is fetched and the view stays as inflated.
	     if (bigOwner == null || imageUrl == null || "".equals(imageUrl)) {
	    	 return ;
	     }
	     
	     GMLogger.i("try to load the image -> " + imageUrl) ;
	     
	     bigOwner.getExecutorService().execute(
	    		   new Runnable() {
				    	
				    	@Override
				    	public void run() {
				    		try {
				    			// This runs on an executor thread, keeping the network call and
				    			// decoding off the handler's thread. Null or empty bytes, or a
				    			// null bitmap, end the task with no image set.
				    			byte [] picByte = GMNetworkImpl.simpleHttpGetImage(imageUrl) ;
				    			if ( (picByte != null) && (picByte.length > 0) ) {
				    				bmap = ImageProcessor.getShowingImage(picByte) ;
				    				
				    				if (bmap != null && handler != null) {
				    					// The inner Runnable runs on the thread that created the
				    					// handler, where the ImageView is updated.
				    					handler.post(new Runnable() {
											
											@Override
											public void run() {
												
												// Integer division gives whole kilobytes: a bitmap
												// of 40000 bytes logs as 39 kb.
												GMLogger.i("the processed-displayed size = " + bmap.getByteCount()/1024 + " kb" );
												
												try {
													if (attachedIv != null ) {
														attachedIv.setImageBitmap(bmap) ;
													}
												}catch (Exception e) {
													e.printStackTrace();
												}
											}
										}) ;
				    				}
				    				
				    				
				    			}
				    		}catch (Exception e) {
				    			GMLogger.i("exception when loading the image " + e.getLocalizedMessage()) ;
				    			e.printStackTrace() ;
				    		}
					   }
	     });
	     
	}
	
	

	@Override
	public void onClick(View v) {
	}

}
