/*
 * Shows a growing list of ZanUser entries, each as an avatar, nickname, sex icon, intro text and
 * formatted time. addItems appends a page and refreshes, and getView reuses rows through a
 * ZanViewHolder stored in each view's tag.
 */
package com.ralnevio.v4.adapter2;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.model3.ZanUser;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞适配器
 */
public class ZanListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ZanUser> items;

	public ZanListAdapter(BaseActivity activity) {
		// The inflater is taken once from the activity and reused for every new row.
		inflater = activity.getLayoutInflater();
		items = new ArrayList<ZanUser>();
	}

	public void addItems(List<ZanUser> list) {
		items.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// items is set in the constructor and is not reassigned in this class.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZanViewHolder holder;
		if (convertView == null) {
			// A new row and its holder are built only when no recycled view is passed in.
			convertView = inflater.inflate(R.layout.zan_list_item, null);
			holder = new ZanViewHolder();
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.person_iv_avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.person_tv_nick_name);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.person_iv_sex);
			holder.time = (TextView) convertView.findViewById(R.id.zan_time);
			holder.desc = (TextView) convertView.findViewById(R.id.zan_desc);
			convertView.setTag(holder);
		}else{
			holder = (ZanViewHolder) convertView.getTag();
		}
		
		ZanUser data = items.get(position);
		holder.avatar.setImageURI(Uri.parse(data.getAvatar()));
		holder.nickName.setText(data.getNickname());
		// There are only two cases: any user for whom isMale is false gets the women icon.
		if(data.isMale()){
			holder.sexIcon.setImageResource(R.drawable.icon_men);
		}else{
			holder.sexIcon.setImageResource(R.drawable.icon_women);
		}
		holder.desc.setText(data.getIntro());
		// getTime is in seconds, the unit NumberFormatter.formatTime takes.
		holder.time.setText(NumberFormatter.formatTime(data.getTime()));
		return convertView;
	}

	private static class ZanViewHolder {
		private SimpleDraweeView avatar;
		public TextView nickName;
		public ImageView sexIcon;
		public TextView time;
		public TextView desc;
	}

}
