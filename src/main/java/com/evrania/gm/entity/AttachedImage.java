/*
 * Shows one attached image as a thumbnail with a delete icon, inflated from a layout found by
 * resource name. The owner gives it a bitmap, a parent layout and a shared Stack of images.
 * Pressing the delete icon removes the view from both the layout and the stack, recycles the
 * bitmap, clears its references and erases the processed image file.
 */
package com.evrania.gm.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrania.gm.utils.GMLogger;
import com.evrania.sdk.support.ResourceLookup;

import java.io.File;
import java.util.Stack;

public class AttachedImage extends FrameLayout implements View.OnClickListener {
	
	
	ImageView attachedIv ;
	ImageView deleteIv ;
	
	
	private View myView ;
	private int myViewId ;
	
	private int attachedIvId ;
	private int deleteIvId ;
	
	//原始图片
	private String orginalFilePath = "" ;
	//被处理过的图片
	private String processedFilePath = "" ;

	/**for the displaying image */
	private Bitmap bitmapForShowing = null ; 
	
	
	/**
	 * Both are set by the owner, and recycle() uses them to detach this view. A view that was
	 * never given them stays in its layout and stack.
	 */
	private LinearLayout parentLayout = null ;
	private Stack<AttachedImage> dataContainer = null ;
	
	
	
	
	public LinearLayout getParentLayout() {
		return parentLayout;
	}


	public void setParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public Stack<AttachedImage> getDataContainer() {
		return dataContainer;
	}


	public void setDataContainer(Stack<AttachedImage> dataContainer) {
		this.dataContainer = dataContainer;
	}


	/**
	 * The layout and both view ids are looked up by resource name, so they must exist under those
	 * names. initView searches myView, so it must run after the inflate.
	 */
	public AttachedImage(Context context) {
		super(context);
		myViewId = ResourceLookup.getLayoutId(context, "r2_gm_attached_image_container");
        myView = LayoutInflater.from(context).inflate(myViewId, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(myView,params);
		initView() ;
	}
	
	
	private void initView(){
		attachedIvId = ResourceLookup.getViewId(this.getContext(), "r2_gm_attached_iv");
		attachedIv = (ImageView)myView.findViewById(attachedIvId);
		attachedIv.setOnClickListener(this);
		
		deleteIvId = ResourceLookup.getViewId(this.getContext(), "r2_gm_attached_iv_delete");
		deleteIv = (ImageView)myView.findViewById(deleteIvId);
		deleteIv.setOnClickListener(this);
	}


	public String getOrginalFilePath() {
		return orginalFilePath;
	}


	public void setOrginalFilePath(String orginalFilePath) {
		// Null or empty input is ignored, so the previous path is kept; it starts as empty.
		if (orginalFilePath == null || "".equals(orginalFilePath)) {
			return ;
		}
		this.orginalFilePath = orginalFilePath;
	}


	public String getProcessedFilePath() {
		return processedFilePath;
	}


	public void setProcessedFilePath(String processedFilePath) {
		this.processedFilePath = processedFilePath;
	}
	
	
	public Bitmap getBitmapForShowing() {
		return bitmapForShowing;
	}
	
	
	public void setBitmapForShowing(Bitmap bitmapForShowing) {
		this.bitmapForShowing = bitmapForShowing;
		// The bitmap is shown at once, and this view owns it from then on, because recycle() calls
		// Bitmap.recycle on it.
		attachedIv.setImageBitmap(bitmapForShowing);
	}


	/**
	 * recycle() runs first but leaves processedFilePath set, so the file can still be deleted
	 * afterwards. The finally block nulls the path, so a second call skips the file. Exceptions
	 * are printed, not thrown.
	 */
	public void delete() {
		 try {
			      recycle();
			      
			      if (processedFilePath != null) {
			    	  File f = new File(processedFilePath) ;
 				      if ( f!= null && f.exists()) {
				    	  GMLogger.i("delete the iamge ->" + f.getAbsolutePath()) ;
				    	  f.delete() ;
					  }
			     }
			      
		   }catch (Exception e) {
			      e.printStackTrace() ;
		   }finally {
			        this.processedFilePath = null ;
		   }
	}
	
	
	
	public void recycle() {
		try {
			
			if(dataContainer != null) {
				// Leaving the shared stack makes its size drop as the view goes away.
				dataContainer.remove(this) ;
			}
			
			//首先从父容器中删除自己.
			//删除一切引用.
			
			if(parentLayout != null) {
				parentLayout.removeView(this) ;
			}
			
			if (bitmapForShowing != null) {
				bitmapForShowing.recycle();
			}
			
			// After this, attachedIv is null, so setBitmapForShowing must not be called on this
			// instance again.
			orginalFilePath = null ;   
		    bitmapForShowing = null ;
		    myView = null ;
		    attachedIv = null ;
		    deleteIv = null ;
			parentLayout = null ;
			dataContainer = null ;
		
		}catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Only the delete icon acts; a click on the image itself does nothing here.
		int vid = v.getId() ;
	    if (vid == deleteIvId) {
	    	//删除该view 并且从父容器中删除.
               delete() ;   	   
	    	
	    }
	}
	
	
	
	
	
}
