/*
 * Holds purchases in a LinkedHashMap keyed by SKU, so getAllOwnedSkus lists them in the order
 * first added, and a second purchase of one SKU replaces the first while keeping its place;
 * getPurchase gives null for a SKU never added.
 */
package com.NORRETIX.theia.kr.googleplay.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the billing service reports as owned, by SKU.
 */
public class Inventory
{
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus(String itemType)
	{
		List<String> result = new ArrayList<String>();
		for (Purchase p : mPurchaseMap.values())
		{
			if (p.mItemType.equals(itemType))
			{
				result.add(p.getSku());
			}
		}
		return result;
	}

	void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}
}
