/*
 * Supplies one row per configured module to the section list, showing each module's name and, when
 * it names one, an icon decoded from the app assets. The module list is copied once at
 * construction, so later config changes are not seen, and the row position serves as both index
 * and item ID. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.cyvotia.app554829.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.ModuleInfo;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List sections;
	private Activity activity;
	
	public SectionListAdapter(Activity activity)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		sections = new ArrayList(SystemManager.getInstance().getConfigModule().getConfig().getModules().values());
	}
	
	public final int getCount()
	{
		return sections.size();
	}

	public final Object getItem(int position)
	{
		return sections.get(position);
	}
	
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView)convertView.findViewById(R.id.sectionName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ModuleInfo section = (ModuleInfo)sections.get(position);
		
		holder.title.setText( section.getName() );
		// A recycled row must not keep the icon of the module it showed before.
		holder.imageView.setImageDrawable( null );
		
		if ( section.getIcon() != null )
		{
			// Example: an icon value of home.png is read from the asset tabbar_images/home.png.
			String iconPath = "tabbar_images/" + section.getIcon();
			InputStream iconStream = null;
			try
			{
				iconStream = activity.getAssets().open(iconPath);
				// The bitmap is decoded on every bind, on the calling thread; if decoding fails
				// decodeStream returns null and the row shows no image.
				Bitmap img = BitmapFactory.decodeStream(iconStream);
				holder.imageView.setImageBitmap(img);
			}
			catch (IOException e)
			{
				// A missing asset is only logged; the row keeps the null drawable set above.
				ErrorLogger.logException(e);
			}
			finally
			{
				if ( iconStream != null )
				{
					try
					{
						iconStream.close();
					}
					catch (IOException e)
					{
						ErrorLogger.logException(e);
					}
				}
			}
		}
		
		convertView.setTag(holder);
		
		return convertView;

	}
}
