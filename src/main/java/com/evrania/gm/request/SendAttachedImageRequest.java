/*
 * Uploads one image for an existing ticket with method addTicketImage. The constructor reads the
 * file at imageFilePath into a Base64 string through GMFileSaver and sends it as image_data, with
 * the file's name as image_name. is_last tells whether this is the final image; execute posts the
 * request and wraps the reply.
 */
package com.evrania.gm.request;

import com.evrania.gm.response.SendAttachedImageResponse;
import com.evrania.gm.utils.GMFileSaver;

import java.io.File;

/**
 * send SendAttachedImageRequest request.
 * 
 * 
 */
public class SendAttachedImageRequest extends BaseReqeust {

	/** ticket_id */
    private static final String    _TICKET_ID_ = "ticket_id";
	/** image_name */
    private static final String    _IMAGE_NAME_ = "image_name";
	/** image_data */
    private static final String    _IMAGE_DATA_ = "image_data";
	/** is_last */
    private static final String    _IS_LAST_ = "is_last";
    /** method */
    private static final String    _ADD_TICKET_IMAGE_ = "addTicketImage";
    
    
    private String IMAGE_DATA_IN_BASE64 = ""; 

      public SendAttachedImageRequest(long ticketId, String imageFilePath , boolean isLast) {
    	  super(_ADD_TICKET_IMAGE_) ;
    	  
    	  setKeyValuePair(_TICKET_ID_, ticketId+"");
    	  // getName keeps only the last path segment, so /sdcard/gm/a.jpg becomes a.jpg. A null
    	  // path throws here.
    	  setKeyValuePair(_IMAGE_NAME_, new File(imageFilePath).getName());
    	  
    	  IMAGE_DATA_IN_BASE64 = GMFileSaver.getImageAsBase64EncodedData(imageFilePath) ;
    	  // A null result is sent as an empty image_data instead of leaving the key out.
    	  if(IMAGE_DATA_IN_BASE64 == null) {
    		  IMAGE_DATA_IN_BASE64 = "";
    	  }
    	  
    	  setKeyValuePair(_IMAGE_DATA_, IMAGE_DATA_IN_BASE64);
    	  
    	  // Sends 1 only for a ticket's final image and 0 for the others.
    	  if (isLast) {
    	      setKeyValuePair(_IS_LAST_, "1");	  
    	  }else {
    		  setKeyValuePair(_IS_LAST_, "0");
    	  }
      }
      
      public SendAttachedImageResponse execute() {
    	  SendAttachedImageResponse sendAttachedImageResponse;
    	  String sendAttachedImageResponseJson = exec();
    	  // Clears this field once the upload returns; the parameter map set in the constructor
    	  // still holds the value.
    	  IMAGE_DATA_IN_BASE64 = null ;
    	  
    	  if (sendAttachedImageResponseJson != null
    			  && !"".equals(sendAttachedImageResponseJson)) {
    		  sendAttachedImageResponse = new SendAttachedImageResponse(sendAttachedImageResponseJson) ;
    	  }else{
    		  sendAttachedImageResponse = null ;
    	  }
    	  
    	  return sendAttachedImageResponse ;
      }
}
