/*
 * Holds a map from ticket category ids to their localized display names, which the constructor
 * fills once through initData using LocalizedStringHelper. getTypeByKey returns "" for an unknown
 * id. isBillingSelected treats id "4" as billing, the same id initData pairs with the billing
 * string. The constructor sets mContext before calling initData, which that method depends on.
 */
package com.evrania.gm.utils;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class TicketTypeHelper {

	public HashMap<String, String> types = null;
	private Context mContext;

	public TicketTypeHelper(Context ctx) {
		mContext = ctx;

		types = new HashMap<String, String>();
		initData();
	}

	/**
	 * An existing id is overwritten, so the last name set for an id wins.
	 */
	public void setKeyAndType(String id, String name) {
		types.put(id, name);
	}

	public Set<String> getKeys(String id) {

		return types.keySet();

	}

	public Collection<String> getValues(String id) {

		return types.values();
	}

	public String getTypeByKey(String id) {
		String typeName = types.get(id);
		if (typeName == null)
			typeName = "";

		return typeName;
	}

	public void initData() {
		setKeyAndType("4",
				LocalizedStringHelper.getTicketTypeBilling(mContext));
		setKeyAndType("14",
				LocalizedStringHelper.getTicketTypeRules(mContext));
		setKeyAndType("12",
				LocalizedStringHelper.getTicketTypeAccount(mContext));
		setKeyAndType("7",LocalizedStringHelper.getTicketTypeGame(mContext));
	}

	public boolean isBillingSelected(String categoryId) {
		if (categoryId != null && categoryId.equalsIgnoreCase("4"))
			return true;
		else
			return false;
	}
}
