/*
 * Builds and runs the getTicketList call. The constructor adds game_id, server_id and uid to the
 * time and method that BaseReqeust already holds. execute signs and posts them through exec and
 * wraps a non-empty reply in a GetTicketListResponse.
 */
package com.evrania.gm.request;

import com.evrania.gm.response.GetTicketListResponse;

/**
 * send GetTicketList request.
 * 
 * 
 */
public class GetTicketListRequest extends BaseReqeust {

	/** game_id */
    private static final String    _GAME_ID_ = "game_id";
	/** server_id */
    private static final String    _SERVER_ID_ = "server_id";
	/** uid */
    private static final String    _USER_ID_ = "uid";
    /** method */
    private static final String    _GET_TICKET_LIST_METHOD_ = "getTicketList";
    

      public GetTicketListRequest(String gameId, String serverId, String userId) {
    	  super(_GET_TICKET_LIST_METHOD_) ;
    	  
    	  // setKeyValuePair stores a null value as an empty string, so all three keys are always
    	  // sent.
    	  setKeyValuePair(_GAME_ID_, gameId);
    	  setKeyValuePair(_SERVER_ID_, serverId);
    	  setKeyValuePair(_USER_ID_, userId);
    	  
      }
      
      /**
       * Returns null when exec gives null or an empty string, so callers must check before using
       * the result.
       */
      public GetTicketListResponse execute() {
    	  GetTicketListResponse getTicketListResponse;
    	  String getTicketListResponseJson = exec();
    	  if (getTicketListResponseJson != null
    			  && !"".equals(getTicketListResponseJson)) {
    		  getTicketListResponse = new GetTicketListResponse(getTicketListResponseJson) ;
    	  }else{
    		  getTicketListResponse = null ;
    	  }
    	  
    	  return getTicketListResponse ;
      }
}
