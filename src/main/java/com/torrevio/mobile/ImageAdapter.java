/*
 * Shows a list of resource ids as image views, loading each drawable through the application's
 * media manager while subclasses choose how ids are parsed from an Element and which placeholder
 * appears. Each getView call records a new callback per view in the requests map, and only the
 * view's latest callback may set the image, so recycled views ignore late answers. A failed load
 * drops its id and refreshes the adapter.
 */
package com.torrevio.mobile;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.torrevio.mobile.media.DrawableCallback;
import com.torrevio.mobile.media.Media;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

abstract public class ImageAdapter extends BaseAdapter implements ViewSwitcher.ViewFactory {

	private final CoreApplication<? extends CoreField> app;

	List<String> resources;
	
	private Element element;

	/**
	 * The latest request of each view. A recycled view ignores the answers to its earlier requests.
	 */
	private final Map<ImageView, DrawableCallback> requests = new WeakHashMap<ImageView, DrawableCallback>();
	
	public List<String> getResources() {
	    return resources;
    }

	public void setResources(List<String> resources) {
		this.resources = resources;
		notifyDataSetChanged();
    }

	public ImageAdapter(CoreApplication<? extends CoreField> app, Element dataElement) {
		super();
		this.app = app; 
		parsePictures(dataElement);
		element = dataElement;
	}
	
	/**
	 * Reparses only when the given element is not equal to the stored one; the first call from the
	 * element constructor always parses because the stored element is still null.
	 */
	public void parsePictures(Element dataElement) {
	    if(!dataElement.equals(element)) {
	    	element = dataElement;
	    	List<String> resources = parseResources(dataElement);
			setResources(resources);
	    }
    }

	protected abstract List<String> parseResources(Element dataElement);

	public ImageAdapter(CoreApplication<? extends CoreField> app, List<String> resources) {
		super();
		this.app = app; 
		this.resources = resources;
	}

	public int getCount() {
		return resources.size();
	}

	public Object getItem(int position) {
		return resources.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ImageView i;
		if (convertView != null) {
			i = (ImageView)convertView;
			// Stops any fade still running from the position this recycled view showed before.
			i.clearAnimation();

		} else {
			i = new ImageView(app);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
			    Gallery.LayoutParams.WRAP_CONTENT));
			i.setAdjustViewBounds(true);
		}
		i.setTag(parent);
        // Placeholder goes in first so a recycled view never shows its previous image while the
        // new one loads.
        i.setImageDrawable(getLoadingIndicatorImage());
        
        {
        	final ImageView view = i;
        	DrawableCallback callback = new DrawableCallback() {
    			public void onDrawableAvailable(Drawable d, boolean isNew) {
    				if (requests.get(view) != this) return;
    				view.setImageDrawable(d);
    				view.startAnimation(AnimationUtils.loadAnimation(app, android.R.anim.fade_in));
    			}

    			@Override
                public void onDrawableFailure(Media m, Exception e) {
    				Animation anim = AnimationUtils.loadAnimation(app,
    				    android.R.anim.fade_out);
    				// Fill-after keeps the view in its faded-out state once the animation ends.
    				anim.setFillEnabled(true);
    				anim.setFillAfter(true);
    				if (requests.get(view) == this) view.startAnimation(anim);
    				
    				// Runs even for a stale request, so the failed id leaves the list regardless
    				// of which view asked for it.
    				resources.remove(m.getId());
    	            notifyDataSetChanged();                
                }
            };
    		// Registered before the request so that a callback answering at once already counts as
    		// current.
    		requests.put(view, callback);
    		app.getMediaManager().getDrawable(resources.get(position), callback);
        }
		return i;
	}

	abstract public Drawable getLoadingIndicatorImage();

	/**
	 * Does not yet support nesting. (Is not a ViewGroup)
	 */
	public View makeView() {
		ImageView i;
		i = new ImageView(app);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.WRAP_CONTENT,
		    FrameLayout.LayoutParams.WRAP_CONTENT));
		i.setAdjustViewBounds(true);
		return i;
	}
	
	protected CoreApplication<? extends CoreField> getCoreApplication() {
		return app;
	}
}
