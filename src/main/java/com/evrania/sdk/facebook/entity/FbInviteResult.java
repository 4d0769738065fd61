package com.evrania.sdk.facebook.entity;

/**
 * App invite result: the invite page was completed.
 */
public class FbInviteResult {
}
