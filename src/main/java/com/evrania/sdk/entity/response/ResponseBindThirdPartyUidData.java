package com.evrania.sdk.entity.response;

/**
 * 绑定第三方UID的应答
 */
public class ResponseBindThirdPartyUidData extends ResponseData {
}
