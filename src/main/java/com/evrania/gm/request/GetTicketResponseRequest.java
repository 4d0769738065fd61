/*
 * Asks for the replies to one ticket, using method getTicketReplies and a ticket_id parameter,
 * then wraps the returned JSON text in a GetTicketResponseResponse.
 */
package com.evrania.gm.request;

import com.evrania.gm.response.GetTicketResponseResponse;
import com.evrania.gm.utils.GMLogger;

/**
 * send GetTicketResponse request.
 * 
 * 
 */
public class GetTicketResponseRequest extends BaseReqeust {


	/** ticket_id */
    private static final String    _Ticket_ID_ = "ticket_id";
    /** method */
    private static final String    _GET_TICKET_RESPONSE_METHOD_ = "getTicketReplies";
    

      public GetTicketResponseRequest(String ticketId) {
    	  super(_GET_TICKET_RESPONSE_METHOD_) ;
    	  setKeyValuePair(_Ticket_ID_, ticketId);
      }
      
      /**
       * Each call goes through exec, which signs the current parameters again. A null or empty
       * reply is logged as an error and returned as null instead of a response object.
       */
      public GetTicketResponseResponse execute() {
    	  GetTicketResponseResponse getTicketResponseResponse;
    	  String getTicketResponseResponseJson = exec();
    	  
    	  if(getTicketResponseResponseJson != null
    			  && !"".equals(getTicketResponseResponseJson)) {
              GMLogger.i("response = " + getTicketResponseResponseJson) ;
              getTicketResponseResponse = new GetTicketResponseResponse(getTicketResponseResponseJson) ;
          }else {
        	  GMLogger.e("response =  null") ;
        	  getTicketResponseResponse = null ;
          }
    	  
    	  return getTicketResponseResponse ;
      }
}
