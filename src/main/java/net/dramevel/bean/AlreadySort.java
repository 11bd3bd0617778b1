/*
 * Sorts OffNowBean items by download time, newest first, parsing both times as longs; an empty
 * time on either side counts as equal, and a non-numeric time throws NumberFormatException.
 */
package net.dramevel.bean;

import android.text.TextUtils;

import java.util.Comparator;

public class AlreadySort implements Comparator<OffNowBean>
{
	
	@Override
	public int compare(OffNowBean lhs, OffNowBean rhs)
	{
		int result = 0;
		if (TextUtils.isEmpty(lhs.getDownloadTime()) || TextUtils.isEmpty(rhs.getDownloadTime()))
		{
			result = 0;
		}
		else {
			long lhsTime = Long.parseLong(lhs.getDownloadTime());
			long rhsTime = Long.parseLong(rhs.getDownloadTime());
			
			if (lhsTime > rhsTime)
				result = -1;
			else if (lhsTime < rhsTime)
				result = 1;
		}
		
		return result;
	}
}
