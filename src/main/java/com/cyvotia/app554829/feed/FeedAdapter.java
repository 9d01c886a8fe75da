package com.cyvotia.app554829.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.image.cache.ImageCacheRef;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StringUtil;
import com.cyvotia.app554829.util.Point;
import com.cyvotia.app554829.ui.ViewHolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for providing all the data and views
 * to the display.
 */
public  abstract class FeedAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;

    /** The actual entity data */
    private List entries;
    
    private boolean enabled = true;
    private boolean paused = false;
    
    /** Prevents requesting the same image twice */
    private Set requestedUrls = null;

    /** Allows us to asynchronously load images */
    private StatusListener listener;

    /** Application context */
    protected Context context;

	private Feed feed;

	private String cacheKey;

    public FeedAdapter(Context c, StatusListener imageListener) {
        super();
        this.inflater = LayoutInflater.from(c);
        this.listener = imageListener;
        // URLs in this set are not requested again until reset() or a recycled bitmap removes
        // them.
        this.requestedUrls = new TreeSet();
        this.context = c;
    }
    
    /**
     *  
     * @return the actual data for the adapter
     */
    public final List getEntries() {
    	return entries;
    }
    
    public final void setEntries(List values) {
    	entries = values;
    }
    
    @Override
    public int getCount() {
        // An unset entry list counts as empty.
        return this.entries == null ? 0 : this.entries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entries == null ? null : (Entity) this.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }
    
    /**
     * Forgets every requested URL, so later getView calls may request the same images again.
     */
    public final void reset() {
    	MetricsModule.getMetrics().info("Adapter reset");
        if (this.requestedUrls != null){
            this.requestedUrls.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // Entries is set here, since getCount reports 0 while it is null and no rows are then
        // asked for.
        Entity e = (Entity) this.entries.get(position);

        ViewHolder holder;
        // New rows are inflated and bound once, with the holder stored in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = createView(inflater);
            holder = new ViewHolder();
            bindHolder(convertView, holder);

            holder.imageView = findIconView(convertView);
            // The icon stays hidden until a usable bitmap is found.
            holder.imageView.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else { 
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.entry = e;

        ImageCacheRef bitmap = null;
        
        // A failure binding one entry is logged, not thrown, so the row is still returned and
        // image handling goes on.
        try {
        	bindEntry(holder, e);
        } catch (Exception ex) {
        	ErrorLogger.logException(ex);
        }

        String thumbnail = e.getThumbnailUrl();
        String image = e.getImageUrl();
        // The thumbnail is preferred; the full image is tried only when the thumbnail gives no
        // usable cached bitmap.
        if (!StringUtil.isNullish(thumbnail)) {
        	MetricsModule.getMetrics().debug("Feed entry has thumbnail [" + thumbnail + "]");
        	bitmap = loadCachedImage(thumbnail);        	
        }	
        
        if (bitmap == null && !StringUtil.isNullish(image)) {
        	MetricsModule.getMetrics().debug("Feed entry has image [" + image + "]");
        	bitmap = loadCachedImage(image);            
        }

        // Clears any image left from the recycled row's previous entry before deciding what to
        // show.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);
        
        // if we have a bitmap - great...show it
        if (bitmap != null) {        	        	
        	holder.imageView.setImageDrawable(bitmap.getDrawable());
        	holder.imageView.setVisibility(View.VISIBLE);
        } else {        
        	// we didn't have a bitmap to show - asynchronously load an image
        	if (!StringUtil.isBlank(thumbnail) && !requestedUrls.contains(thumbnail)) {
        		MetricsModule.getMetrics().debug("No image for [" + thumbnail + "]. Requesting...");
        		requestedUrls.add(thumbnail);
                SystemManager.getInstance().getImageModule().getImageCache().loadItem(thumbnail, listener);
        	}      
        	if (!StringUtil.isBlank(image) && !requestedUrls.contains(image)) {
        		MetricsModule.getMetrics().debug("No image for [" + image + "]. Requesting...");
        		requestedUrls.add(image);
                SystemManager.getInstance().getImageModule().getImageCache().loadItem(image, listener);
        	}                	
        }
        
        return convertView;
    }
    
    /**
     * Attempts to load the bitmap for the given url synchronously.
     */
    private ImageCacheRef loadCachedImage(String url) {
    	// get it
        ImageCacheRef bitmap = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache().get(url);

        // if it was recycled...we have to mark it as requested again
        boolean notRecycled = true;
        // A recycled drawable cannot be drawn; removing its URL lets getView request it again.
        if (bitmap != null && bitmap.getDrawable() != null && bitmap.getDrawable().isRecycled()) {
        	requestedUrls.remove(url);
        	bitmap = null;
        	notRecycled = false;
        }
        
        // if it's OK so far
        if (notRecycled && bitmap != null) {
        	// skip images whose width plus height is under 100
			Point dimensions = bitmap.getSize();
			// Width plus height decides; a 40x50 image gives 90 and is skipped.
			int bound = dimensions.x + dimensions.y;
			if (bound < 100) {
			    MetricsModule.getMetrics().debug("image is too small [" + bound + "], ");
				bitmap = null;
	        }
        }
        
        // Null means a cache miss, a recycled bitmap or an image that is too small.
        return bitmap;
    }
    
    /**
     * Enabled and paused are read and written under the adapter's lock.
     */
    public final synchronized boolean isEnabled() {
		return enabled;
	}

	protected final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Sets the 'paused' flag.
	 */
	public final synchronized void pause() {
		paused = true;		
	}
	
	/**
	 * Clears the 'paused' flag.
	 */
	public final synchronized void resume(){
		paused = false;
	}
	
	public final boolean isPaused() {
		return paused;
	}
	
	public final Feed getFeed() {
		return feed;
	}
	
	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
	
	public final String getCacheKey() {
		return cacheKey;
	}
	
	public final void setCacheKey(String key) { 
		this.cacheKey = key;
	}
    
    // entry-type specific stuff here
	
	/** Create the view */
	public abstract View createView(LayoutInflater inflater);
	/** Implements a simple search for the thumbnail icon */
	public abstract ImageView findIconView(View view);
	/** Implements the initialization of the custom view elements  */
	public abstract void bindHolder(View convertView, ViewHolder holder);
	/** Binds the given entity to the given view holder */
	public abstract void bindEntry(ViewHolder holder, Entity e);
}
