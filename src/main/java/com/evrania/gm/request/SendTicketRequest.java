package com.evrania.gm.request;

import com.evrania.gm.response.SendTicketResponse;

/**
 * send SendTicket request.
 * 
 *
 */
public class SendTicketRequest extends BaseReqeust {

	/** game_id */
    private static final String    _GAME_ID_ = "game_id";
	/** server_id */
    private static final String    _SERVER_ID_ = "server_id";
	/** uid */
    private static final String    _USER_ID_ = "uid";
	/** category */
    private static final String    _CATEGORY_ = "category";
	/** account */
    private static final String    _ACCOUNT_ = "account";
	/** email */
    private static final String    _EMAIL_ = "email";
	/** subject */
    private static final String    _SUBJECT_ = "subject";
	/** message */
    private static final String    _MESSAGE_ = "message";
	/** is_last */
    private static final String    _IS_LAST_ = "is_last";
    /** method */
    private static final String    _SEND_TICKET_METHOD_ = "addTicket";
    
    /**
     * Send/Add ticket related request.
     * @param gameId                                  game id
     * @param serverId                                server id
     * @param userId                                  user( attached player ) id
     * @param category                                category: billing/ingame/...
     * @param account                                 account
     * @param email                                   email
     * @param subject                                 subject
     * @param message                                 message
     * @param hasAttachedImage                        whether has attached image  
     */
      public SendTicketRequest(String gameId, String serverId, String userId,
    		  String category, String account, String email,
    		  String subject, String message , boolean hasAttachedImage) {
    	  super(_SEND_TICKET_METHOD_) ;
    	  
    	  // Null arguments become empty parameters. Category is expected to be one of the
    	  // TICKET_TYPE values.
    	  setKeyValuePair(_GAME_ID_, gameId);
    	  setKeyValuePair(_SERVER_ID_, serverId);
    	  setKeyValuePair(_USER_ID_, userId);
    	  setKeyValuePair(_CATEGORY_, category);
    	  setKeyValuePair(_ACCOUNT_, account);
    	  setKeyValuePair(_EMAIL_, email);
    	  setKeyValuePair(_SUBJECT_, subject);
    	  setKeyValuePair(_MESSAGE_, message);
    	  // is_last is the inverse of hasAttachedImage. "0" means addTicketImage uploads follow.
    	  // For a ticket with two images: addTicket sends is_last=0, the first image 0, the second
    	  // image 1.
    	  if(hasAttachedImage) {
    		  setKeyValuePair(_IS_LAST_, "0");
    	  }else {
    	      setKeyValuePair(_IS_LAST_, "1");
    	  }
      }
      
      /**
       * Returns null for a null or empty body. Otherwise the body is parsed by SendTicketResponse.
       */
      public SendTicketResponse execute() {
    	  SendTicketResponse sendTicketResponse;
    	  String sendTicketResponseJson = exec();
    	  if (sendTicketResponseJson != null
    			  && !"".equals(sendTicketResponseJson)) {
    		  sendTicketResponse = new SendTicketResponse(sendTicketResponseJson) ;
    	  }else{
    		  sendTicketResponse = null ;
    	  }
    	  
    	  return sendTicketResponse ;
      }
}
