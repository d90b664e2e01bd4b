/*
 * Applies one sync response, given as a JSON object, to the local database. setJson works in a
 * fixed order: removals come first (stored place images, then notices, sections, places, regions,
 * markers and rules by id), then inserts or updates for regions, region coordinates, sections,
 * markers, places, notices and rules, and finally the last sync date. For each upsert it asks
 * DBHelper whether the id exists and then calls the matching update or insert. Any absent key is
 * skipped, so a response need only carry the groups it changes.
 */
package com.renlerio.marinemate.database;

import android.content.Context;

import com.renlerio.marinemate.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBParser 
{
	/**
	 * Returns false only for an object with fewer than two keys. In every other case it returns
	 * true, including after a JSONException.
	 */
	public static boolean setJson(Context context,JSONObject json)
	{	
		int length=json.length();
		
		try {
	  		// An object with zero keys, or one key such as only last_response_date, is treated as
	  		// empty: nothing is applied and the sync date is not moved.
	  		if (length > 1) 
	  		{
	  			if(json.has("deleted_place_images"))
	  			{
	  				// Each entry is read as a string and passed to AppConstants.deleteImageSDCard.
	  				// This touches storage only, not the database.
	  				JSONArray delete_place_images=json.getJSONArray("deleted_place_images");

	  				for (int i = 0; i < delete_place_images.length(); i++) 
	  				{
	  					String imageToBeDeleted=delete_place_images.getString(i);
	  					                                
	  					AppConstants.deleteImageSDCard(imageToBeDeleted);			                              
	  				}
	  			}
	  			
	  			// Removals are applied before the upserts below, so for an id that appears in both
	  			// a deleted list and a data list, the upsert runs last.
	  			if(json.has("deleted_notice"))
	  			{
	  				JSONArray delete_notice=json.getJSONArray("deleted_notice");

	  				for (int i = 0; i < delete_notice.length(); i++) 
	  				{
	  					// A new helper is created for each id.
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deleteNotice(delete_notice.getString(i));                              
	  				}
	  			}	
	  			
	  			if(json.has("deleted_sections"))
	  			{
	  				JSONArray delete_section=json.getJSONArray("deleted_sections");

	  				for (int i = 0; i < delete_section.length(); i++) 
	  				{
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deleteSection(delete_section.getString(i));                              
	  				}
	  			}	
	  			
	  			if(json.has("deleted_places"))
	  			{
	  				JSONArray delete_place=json.getJSONArray("deleted_places");

	  				for (int i = 0; i < delete_place.length(); i++) 
	  				{
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deletePlaces(delete_place.getString(i));                              
	  				}
	  			}	
	  			
	  			if(json.has("deleted_region_master"))
	  			{
	  				JSONArray delete_region=json.getJSONArray("deleted_region_master");

	  				for (int i = 0; i < delete_region.length(); i++) 
	  				{
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deleteRegion(delete_region.getString(i));                              
	  				}
	  			}	
	  			
	  			if(json.has("deleted_marker"))
	  			{
	  				JSONArray delete_marker=json.getJSONArray("deleted_marker");

	  				for (int i = 0; i < delete_marker.length(); i++) 
	  				{
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deleteMarker(delete_marker.getString(i));                              
	  				}
	  			}
	  			
	  			if(json.has("deleted_rules"))
	  			{
	  				JSONArray delete_rules=json.getJSONArray("deleted_rules");

	  				for (int i = 0; i < delete_rules.length(); i++) 
	  				{
	  					DBHelper dbHelp=new DBHelper(context);
	  					dbHelp.deleteRules(delete_rules.getString(i));                              
	  				}
	  			}
	  			
	  			//Insert/Update Region Master
	  			if(json.has("region_master"))
	  			{
	  				JSONArray region=json.getJSONArray("region_master");

	  				for (int i = 0; i < region.length(); i++) 
	  				{
	  					// getJSONObject and getString throw JSONException when a key is missing,
	  					// so every field read in these loops is required. A single bad entry ends
	  					// the whole sync at that point.
	  					JSONObject region_obj=region.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					// The existence check uses its own helper, which is closed before the
	  					// helper used for the write is opened.
	  					boolean hasRegion=dbHelp.hasRegionInTable(region_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasRegion)
	  					{
	  						// For a known region, its stored coordinates are removed before the
	  						// master row is updated. The new set of coordinates comes from
	  						// regions_coordinates, which is processed next.
	  						updateRegionDetail(context,region_obj.getString("id"));
	  						
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updateRegionMaster(region_obj.getString("id"),region_obj.getString("region_name"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertRegionMaster(region_obj.getString("id"),region_obj.getString("region_name"));
	  					}	  					
	  				}
	  			}	
	  			
	  			//Insert Region Coordinates
	  			if(json.has("regions_coordinates"))
	  			{
	  				// Coordinates are inserted with no existence check. For example, if region 7
	  				// is in region_master and already has coordinates, deleteRegionDetail runs for
	  				// it in the loop above, and then each coordinate object listed here for region
	  				// 7 is inserted.
	  				JSONArray region=json.getJSONArray("regions_coordinates");

	  				for (int i = 0; i < region.length(); i++) 
	  				{
	  					JSONObject region_obj=region.getJSONObject(i);
	  					DBHelper dbHelp=new DBHelper(context);
	  					
	  					dbHelp.insertRegionDetail(region_obj.getString("id"),
	  							region_obj.getString("latitude"),region_obj.getString("longitude"),
	  							region_obj.getString("region_id"));
	  				}
	  			}
	  			
	  			//Insert/Update Section List
	  			if(json.has("sections"))
	  			{
	  				// Sections follow the same check-then-write pattern as regions. row, col,
	  				// kmlfiles and region_id are passed as the strings read from the JSON.
	  				JSONArray section_array=json.getJSONArray("sections");

	  				for (int i = 0; i < section_array.length(); i++) 
	  				{
	  					JSONObject section_obj=section_array.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					boolean hasSection=dbHelp.hasSectionInTable(section_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasSection)
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updateSectionMaster(section_obj.getString("id"), section_obj.getString("row"), section_obj.getString("col")
	  								, section_obj.getString("kmlfiles"), section_obj.getString("region_id"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertSectionMaster(section_obj.getString("id"), section_obj.getString("row"), section_obj.getString("col")
	  								, section_obj.getString("kmlfiles"), section_obj.getString("region_id"));
	  					}
	  				}
	  			}
	  			
	  			//Insert/Update Marker List
	  			if(json.has("marker"))
	  			{
	  				// Marker updates and inserts take the same six fields, including created_date
	  				// and updated_date, so an update overwrites both dates with the server's
	  				// values.
	  				JSONArray marker_array=json.getJSONArray("marker");

	  				for (int i = 0; i < marker_array.length(); i++) 
	  				{
	  					JSONObject marker_obj=marker_array.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					boolean hasMarker=dbHelp.hasMarkerInTable(marker_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasMarker)
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updateMarkerMaster(marker_obj.getString("id"), marker_obj.getString("marker_type"), marker_obj.getString("marker_icon1")
	  								, marker_obj.getString("marker_icon2"),marker_obj.getString("created_date"),
	  								marker_obj.getString("updated_date"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertMarkerMaster(marker_obj.getString("id"), marker_obj.getString("marker_type"), marker_obj.getString("marker_icon1")
	  								, marker_obj.getString("marker_icon2"),marker_obj.getString("created_date"),
	  								marker_obj.getString("updated_date"));
	  					}
	  				}
	  			}
	  			
	  			//Insert/Update Places List
	  			if(json.has("places"))
	  			{
	  				// Places come after regions and markers, whose ids they carry in region_id and
	  				// marker_id.
	  				JSONArray places_array=json.getJSONArray("places");

	  				for (int i = 0; i < places_array.length(); i++) 
	  				{
	  					JSONObject places_obj=places_array.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					boolean hasPlace=dbHelp.hasPlaceInTable(places_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasPlace)
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updatePlaceMaster(places_obj.getString("id"), 
	  								places_obj.getString("place_name"), places_obj.getString("latitude")
	  								, places_obj.getString("longitude"), 
	  								places_obj.getString("place_description"), 
	  								places_obj.getString("region_id"), places_obj.getString("marker_id"),
	  								places_obj.getString("image"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertPlacesMaster(places_obj.getString("id"), 
	  								places_obj.getString("place_name"), places_obj.getString("latitude")
	  								, places_obj.getString("longitude"), 
	  								places_obj.getString("place_description"), 
	  								places_obj.getString("region_id"), places_obj.getString("marker_id"),
	  								places_obj.getString("image"));
	  					}
	  				}
	  			}	
	  			
	  			//Insert/Update Notice List
	  			if(json.has("notice"))
	  			{
	  				// Notices come after places, since each one names a region_id and a place_id.
	  				JSONArray notice_array=json.getJSONArray("notice");

	  				for (int i = 0; i < notice_array.length(); i++) 
	  				{
	  					JSONObject notice_obj=notice_array.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					boolean hasNotice=dbHelp.hasNoticeInTable(notice_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasNotice)
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updateNoticeMaster(notice_obj.getString("id"), 
	  								notice_obj.getString("notice_title"), notice_obj.getString("notice_description")
	  								, notice_obj.getString("notice_live_date"), 
	  								notice_obj.getString("expiry_date"), 
	  								notice_obj.getString("posted_date"), notice_obj.getString("region_id"),
	  								notice_obj.getString("place_id"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertNoticeMaster(notice_obj.getString("id"), 
	  								notice_obj.getString("notice_title"), notice_obj.getString("notice_description")
	  								, notice_obj.getString("notice_live_date"), 
	  								notice_obj.getString("expiry_date"), 
	  								notice_obj.getString("posted_date"), notice_obj.getString("region_id"),
	  								notice_obj.getString("place_id"));
	  					}
	  				}
	  			}
	  				
	  			//Insert/Update Rules List
	  			if(json.has("rules"))
	  			{
	  				// Rules are the last group to be written, and each one carries a place_id
	  				// along with its status and both dates.
	  				JSONArray rules_array=json.getJSONArray("rules");

	  				for (int i = 0; i < rules_array.length(); i++) 
	  				{
	  					JSONObject rules_obj=rules_array.getJSONObject(i);
	  					
	  					DBHelper dbHelp=new DBHelper(context);
	  					boolean hasRules=dbHelp.hasRulesInTable(rules_obj.getString("id"));
	  					dbHelp.close();
	  					
	  					if(hasRules)
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.updateRulesMaster(rules_obj.getString("id"), rules_obj.getString("rules_title"), rules_obj.getString("rules_description")
	  								, rules_obj.getString("rules_status"),rules_obj.getString("created_date"),
	  								rules_obj.getString("updated_date"),rules_obj.getString("place_id"));
	  					}
	  					else
	  					{
	  						DBHelper dbHelp1=new DBHelper(context);
	  						dbHelp1.insertRulesMaster(rules_obj.getString("id"), rules_obj.getString("rules_title"), rules_obj.getString("rules_description")
	  								, rules_obj.getString("rules_status"),rules_obj.getString("created_date"),
	  								rules_obj.getString("updated_date"),rules_obj.getString("place_id"));
	  					}
	  				}
	  			}
	  				
	  			// The sync date is written last. This happens only when every earlier group ran
	  			// without a JSONException, because an exception jumps straight to the catch.
	  			if(json.has("last_response_date"))
	  			{
	  				DBHelper dbHelp=new DBHelper(context);
	  				dbHelp.updateLastSyncDate(json.getString("last_response_date"));
	  			}	  			 
	  		} 
	  		else
	  		{
	  			return false;
	  		}
	  		
		}
		catch (JSONException je) 
		{
			// Groups already applied before the exception are not undone here, and execution falls
			// through to return true.
			je.printStackTrace();
		}
		
		return true;		
	}

	
	
	/**
	 * Removes a region's stored coordinates only if it has any. The check uses a separate helper
	 * that is closed before the delete.
	 */
	private static void updateRegionDetail(Context context,String regionID)
	{
		DBHelper dbHelp=new DBHelper(context);
		boolean hasCoords=dbHelp.hasRegionDetailInTable(regionID);
		dbHelp.close();
		
		if(hasCoords)
		{
			DBHelper dbHelp1=new DBHelper(context);
			dbHelp1.deleteRegionDetail(regionID);
		}
	}
}
