/*
 * Reads values from the application's manifest meta-data Bundle, loaded once through
 * PackageManager and kept in a static field. The typed getters return null, false or the caller's
 * default when the Bundle or the key is missing.
 */
package com.talrolia.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtil {

	private static Bundle metaData=null;
	
	public static String getStringValue(Context ctx,String key){
		Object value=getValue(ctx, key);
		return value!=null? String.valueOf(value):null;
	}
	
	public static boolean getBooleanValue(Context ctx,String key){
		Object value=getValue(ctx, key);
		// The stored value must be a Boolean; any other type throws ClassCastException on the
		// cast.
		return value!=null?(Boolean)value:false;
	}
	
	public static int getIntValue(Context ctx,String key,int defaultValue){
		Object value=getValue(ctx, key);
		return value!=null?(Integer)value:defaultValue;
	}
	
	
	private static Object getValue(Context ctx,String key){
		Bundle data = getMetaData(ctx);
		return data!=null? data.get(key):null;
	}
	
	private static Bundle getMetaData(Context ctx){
		// Only a non-null Bundle is cached, so after a failed lookup the next call queries
		// PackageManager again.
		if(metaData!=null){
			return metaData;
		}
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			metaData=info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return metaData;
	}
	
}
