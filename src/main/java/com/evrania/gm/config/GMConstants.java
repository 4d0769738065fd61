package com.evrania.gm.config;

/**
 * The config information for GM.
 */
public class GMConstants {


    /**
     * The GM version.
     */
    public static final class VERSION {
        /** the GM version name */
        public static final String NAME = "v4.0.2";
        /** the GM version number */
        public static final int NUMBER = 402;
    }

    /** The GM security-key apply to the request data */
    public static final String GM_KEY  = "YOUR_GM_KEY";

    /** The GM request url */
    public static final String GM_URL  = "http://www.gm-service.example/?ct=api&ac=ticket";

    /** The max number of attached image */
    public static final int MAX_ATTACHED_IMAGES = 3 ;

    /**
     * The request info in GM.
     */
    public static final class URL {
        /** The request url for sending ticket. */
        public static final String SEND_TICKET       = "http://support.gm-service.example/api/mobile";
        /** The request url for getting ticket. */
        public static final String GET_TICKETS       = "http://support.gm-service.example/api/mobileget";
        /** The request url for sending reply. */
        public static final String SEND_REPLY        = "http://support.gm-service.example/api/reply";

    }


    /**
     * The gm email info.
     */
    public static final class EMAIL {
        /** The GM support email address */
        public static final String GM_EMAIL          = "support@gm-service.example";

    }


    /**
     * The network info.
     */
    public static final class NETWORK {
        /** The connection timeout. */
        public static final int    CONNECTION_TIMEOUT = 60 * 1000;
        /** The socket timeout. */
        public static final int    SOCKET_TIMEOUT     = 60 * 1000;
        /**
         * Unlike the two timeouts above, this value is not multiplied by 1000.
         */
        public static final int    REQUEST_TIME       = 1;
    }



    /**
     * The ticket type.
     */
    public static final class TICKET_TYPE {
        /**
         * Values for the category parameter of an addTicket request. They are sent as raw strings,
         * so they must match what the server expects.
         */
        public static final String BILLING  = "billing";
        public static final String INGAME   = "ingame";
        public static final String ACCOUNT  = "account";
        public static final String VIP      = "vip";
        public static final String OTHER    = "other";
    }



}
