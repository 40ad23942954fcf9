/*
 * Reads a raw XML resource into a list of grid items. Each iteminfo element starts a new
 * GridViewItemInfo, and its iconSelector, iconNormal and title children are turned from resource
 * names into drawable or string ids of the app package. The item is appended at its closing tag
 * unless a visibility child held "false". Any exception returns null instead of a partial list,
 * and the stream is closed either way.
 */
package com.lenovo.physiologicalcycle.util;

import android.content.Context;
import android.util.Xml;

import com.lenovo.physiologicalcycle.mode.GridViewItemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserUtil {
	public static List<GridViewItemInfo>  parserAppInfo(Context context,int rawID){
		List<GridViewItemInfo>infos=null;
		InputStream is=null;
		try {
			infos=new ArrayList<GridViewItemInfo>();
			GridViewItemInfo item=null;
			// Reset to true at each iteminfo start, so one hidden item does not hide the ones
			// after it.
			boolean isAdd=true;
			is=context.getResources().openRawResource(rawID);
			XmlPullParser xmlPullParser=Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			int type=xmlPullParser.getEventType();
			while ((type!=XmlPullParser.END_DOCUMENT)) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if("visibility".equals(xmlPullParser.getName())){
						String visible=xmlPullParser.nextText();
						if(visible!=null&&visible.equals("false")){
							isAdd=false;
						}
					}else if("iteminfo".equals(xmlPullParser.getName())){
	                    isAdd=true;
	                    item=new GridViewItemInfo();
					}
					else if("iconSelector".equals(xmlPullParser.getName())){
						// getIdentifier returns 0 when no resource has that name, so an unknown
						// name yields id 0 rather than an error; if this tag comes before any
						// iteminfo, item is null and the whole call returns null.
						String selectorName=xmlPullParser.nextText();
						int selectorID=context.getResources().getIdentifier(selectorName, "drawable", "com.lenovo.physiologicalcycle");
						item.setIconSelectorId(selectorID);
					}
					else if("iconNormal".equals(xmlPullParser.getName())){
						String noramlName=xmlPullParser.nextText();
						int norammlID=context.getResources().getIdentifier(noramlName, "drawable", "com.lenovo.physiologicalcycle");
						item.setIconNormalId(norammlID);
					}
					else if("title".equals(xmlPullParser.getName())){
						String titleName=xmlPullParser.nextText();
						int titleID=context.getResources().getIdentifier(titleName, "string", "com.lenovo.physiologicalcycle");
						item.setTitleId(titleID);
					}
					break;
	
				case XmlPullParser.END_TAG:
					if(isAdd){
						if("iteminfo".equals(xmlPullParser.getName())) {
							infos.add(item);
						}
					}
					break;
				}
				type=xmlPullParser.next();
			}
		} catch (Exception e) {
			infos=null;
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return infos;
	}
}
