/*
 * Turns fixed string-resource names into localized text for the given Context. Each getter
 * converts its name into an id with ResourceLookup.getStringId and passes that id to
 * getStringById, which makes the actual getString call. getStringById is the one place that guards
 * against a missing Context, a non-positive id or a null result, so every getter shares the
 * empty-string fallback. Nothing is cached or stored between calls, so the getters can run in any
 * order, and TicketTypeHelper uses four of them to build its category table.
 */
package com.evrania.gm.utils;

import android.content.Context;

import com.evrania.sdk.support.ResourceLookup;

/**
 * Each getter looks up a string resource by name through ResourceLookup and never returns null.
 */
public class LocalizedStringHelper {

	/**
	 * Returns "" rather than null when ctx is null or resId is zero or negative, so an id of 0
	 * gives "" without calling getString. Callers can put the result straight into text without a
	 * null check.
	 */
	public static String getStringById(Context ctx, int resId) {
		String temp = "";
		if (ctx == null)
			return temp;
		else if (resId <= 0)
			return temp;
		else {
			temp = ctx.getString(resId);
			if (temp == null)
				temp = "";
		}

		return temp;
	}

	/**
	 * The getters below differ only in the resource name they pass. The lookup runs again on every
	 * call, so results follow whatever Context is passed in.
	 */
	public static String getGMTitle(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_title"));
	}

	public static String getSubjectNullError(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_subject_is_null"));
	}

	public static String getMessageNullError(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_message_is_null"));
	}

	public static String getEmailNullError(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_email_is_null"));
	}

	public static String getEmailFormatError(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_email_is_wrong"));
	}

	public static String getNoAttachedImageError(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_no_attached_image"));

	}

	public static String getTicketTimeHint(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_time"));
	}

	public static String getTicketSubjectHint(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_subject"));

	}

	public static String getTicketMessageHint(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_message"));
	}

	public static String getCheckTicketStatusText(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_check_ticket_status"));
	}

	public static String getNoReplyText(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_no_reply"));
	}

	public static String getToReplyText(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_to_reply_message"));

	}

	public static String getGMText(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm"));
	}
	
	public static String getMEText(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_me"));
	}



	public static String getNetworkUnavailableOrServerDidNotRespondError(
			Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_network_error"));

	}
	
	public static String getFailedToSendHint(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_failed_to_send"));

	}
	
	public static String getSentSuccessfullyHint(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_send_successfully"));

	}
	
	/**
	 * These four strings are the display names that TicketTypeHelper.initData pairs with category
	 * ids 4, 14, 12 and 7.
	 */
	public static String getTicketTypeBilling(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_type_billing"));

	}
	
	public static String getTicketTypeRules(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_type_rules"));

	}
	
	public static String getTicketTypeAccount(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_type_account"));

	}
	
	public static String getTicketTypeGame(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_ticket_type_game"));

	}
	
	public static String getFAQ(Context ctx) {
		return getStringById(ctx,
				ResourceLookup.getStringId(ctx, "r2_gm_faq"));

	}
}
