/*
 * Keeps a list of DraftsData stored by FileKit under the key "file_draft". Every method reloads
 * the whole list from storage, changes it in memory, and writes it back. The static field
 * therefore only holds the copy from the last call, and callers need no setup order.
 */
package com.zenroro.abc01.common;

import android.content.Context;

import com.zenroro.abc01.bean.DraftsData;
import com.ixnelio.framework.kit.FileKit;

import java.util.ArrayList;
import java.util.List;

public class DraftsDataCenter {
	
	private static List<DraftsData> draftsDataList;
  
	public static void saveDraft(Context mContext, DraftsData draftsData) {
		draftsDataList = (List<DraftsData>) FileKit.getObject(mContext, "file_draft");
		if (draftsDataList == null )
		{
			draftsDataList = new ArrayList<DraftsData>();
		}
		
		// The oldest draft at index 0 is dropped before adding, and only when more than 20 are
		// stored. The saved list therefore settles at 21: with 21 stored, one is removed and the
		// new one brings it back to 21.
		if 	(draftsDataList.size() > 20)	
		{
			draftsDataList.remove(0);
		}
		
		draftsDataList.add(draftsData);	
  	    FileKit.save(mContext,draftsDataList, "file_draft");
  	}
	
	public static void replaceDraft(Context mContext, int position, DraftsData draftsData) {
		draftsDataList = (List<DraftsData>) FileKit.getObject(mContext, "file_draft");
		if (draftsDataList != null)
		{
			// The position must be an index inside the stored list, or remove throws. Removing and
			// adding at the same index keeps the other drafts in their order.
			draftsDataList.remove(position);
			draftsDataList.add(position, draftsData);
  	       FileKit.save(mContext,draftsDataList, "file_draft");
		}		
	}
	
	public static void removeDraft(Context mContext, int position) {
		draftsDataList = (List<DraftsData>) FileKit.getObject(mContext, "file_draft");
		if (draftsDataList != null)
		{
			// A position at or past the end is ignored, but the unchanged list is still written
			// back.
			if (draftsDataList.size() > position)
		        draftsDataList.remove(position);
  	       FileKit.save(mContext,draftsDataList, "file_draft");
		}
		
	}
	
}
