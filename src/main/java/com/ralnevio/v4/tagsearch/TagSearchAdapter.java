/*
 * Renders each TagData in the items list inherited from BaseListAdapter as a row that shows only
 * the tag name. A row is inflated from the search_tag layout when no view is recycled. Its
 * TagViewHolder is stored as the view's tag, so reused rows only reset the text.
 */
package com.ralnevio.v4.tagsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.BaseListAdapter;

public class TagSearchAdapter extends BaseListAdapter<TagData>
{
	private Context context;

	public TagSearchAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TagData data = items.get(position);
		TagViewHolder holder = null;
		if(convertView == null)
		{
			View baseview = LayoutInflater.from(context).inflate(R.layout.search_tag, null);
			holder = new TagViewHolder(baseview);
			convertView = baseview;
			// Storing the holder here is what lets a recycled row be read back in the else branch
			// without another lookup.
			convertView.setTag(holder);
		}
		else
		{
			holder = (TagViewHolder)convertView.getTag();
		}
		holder.tagName.setText(data.getTag_name());
		return convertView;
	}

	/**
	 * 标签holder类
	 */
	public static class TagViewHolder
	{
		private TextView tagName;

		/**
		 * Looks up the tag_text view once, when the row is first built.
		 */
		public TagViewHolder(View convertView)
		{
			tagName = (TextView)convertView.findViewById(R.id.tag_text);
		}
	}
}
