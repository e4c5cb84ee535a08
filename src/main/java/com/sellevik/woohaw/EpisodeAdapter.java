/*
 * Supplies one button for each entry of activity.videoItems in the episode list. Each getView call
 * inflates a fresh button and starts an EpisodeTitleTask to fill its title off the UI thread. It
 * also highlights the button whose position equals activity.currentListPosition.
 */
package com.sellevik.woohaw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class EpisodeAdapter extends BaseAdapter {
	
	final VideoPlayerActivity activity;
	private int selectedIndex;
	private Context context;
	
	public EpisodeAdapter(VideoPlayerActivity activity, Context context) {
		this.activity = activity;
		selectedIndex = activity.currentListPosition;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.videoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EpisodeButtonHolder holder;
		// Re-read on every call, so a notifyDataSetChanged after currentListPosition changes, as
		// in PlayerMessageHandler message 60, moves the highlight to the new position.
		selectedIndex = activity.currentListPosition;
		View view = View.inflate(context, R.layout.button, null);
		holder = new EpisodeButtonHolder(activity);
		holder.titleView = view.findViewById(R.id.collect_tv);
		EpisodeTitleTask task = new EpisodeTitleTask(activity, holder.titleView);
		task.execute(new Integer[] { Integer.valueOf(position) });
		if (selectedIndex == position) {
			holder.titleView.setBackgroundResource(R.drawable.bottom_episode_btn_selected);
		} else {
			holder.titleView.setBackgroundResource(R.drawable.bottom_episode_btn_normal);
		}
		return view;
	}

}
