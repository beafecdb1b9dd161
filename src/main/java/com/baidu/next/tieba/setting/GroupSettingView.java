/*
 * Builds the group settings screen and fills it from a GroupInfo. The constructor inflates the
 * layout, adds it to the activity, and sets up the navigation bar and the rows. bindGroupInfo
 * works out whether the current account owns the group, then changes the rows, the member count in
 * the title and the member grid to match. setClickListener has to run before setNameClickable,
 * bindGroupInfo and showCancelAttention, because those pass the stored listener on to their rows.
 * The message toggle is read from SharedPrefManager at start-up and written back by saveMsgSet.
 */
package com.baidu.next.tieba.setting;

import com.baidu.next.tieba.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.setting.data.GroupMemberItem;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.widget.BdGridView;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.v4.groupmember.GroupMemberAdapter;
import com.ralnevio.v4.group.GroupInfo;

import java.util.ArrayList;

public class GroupSettingView {

	private RelativeLayout msgSetRoot;
	private RelativeLayout nameSetRoot;
	private RelativeLayout shareRoot;
	private RelativeLayout reportRoot;
	private RelativeLayout summonFansRoot;
	/**
	 * Stays uninflated until showCancelAttention makes it visible, so cancelAttentionRoot is null
	 * before that.
	 */
	private ViewStub cancelAttentionStub;
	private RelativeLayout cancelAttentionRoot;

	private RelativeLayout memberTitleRoot;
	private BdGridView memberGrid;
	private GroupMemberAdapter memberAdapter;

	private ToggleButton msgSetToggle;
	/**
	 * Set in setItem for the type-2 row and stays null if that row has no name view.
	 */
	private TextView groupNameView; // 组名
	private TextView memberTitleView;
	/**
	 * Kept so that rows set up later, the name row and the cancel-attention row, get the same
	 * listener.
	 */
	private View.OnClickListener clickListener;

	private LinearLayout rootView;
	private LinearLayout memberRoot;
	private NavigationBar navigationBar;
	/**
	 * One stored value for each group and account pair.
	 */
	private String userBlockKey;
	private GroupSettingIndexActivity activity;
	/**
	 * Starts as true and is replaced with the real result in bindGroupInfo.
	 */
	private boolean isOwner = true;

	public GroupSettingView(GroupSettingIndexActivity activity) {
		this.activity = activity;
		// For example, group id 42 and account 7 give "user_bolck_group_42_7".
		userBlockKey = "user_bolck_group_" + this.activity.getGroupId() + "_"
				+ BaseApplication.getCurrentAccount();
		initViews();
	}

	private void initViews() {
		this.rootView = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.group_info_root, null);
		// Adds the inflated root over the activity's existing content, filling it in both
		// directions.
		activity.addContentView(this.rootView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		navigationBar = (NavigationBar) rootView
				.findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(activity.getString(R.string.group_info));
		navigationBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);

		navigationBar.getBackImageView().setImageResource(R.drawable.nav_back_black_selector);
		navigationBar.showBottomLine(false);

		msgSetRoot = (RelativeLayout) rootView.findViewById(R.id.group_msg_set);
		msgSetToggle = (ToggleButton) msgSetRoot.findViewById(R.id.basic_toggle_button);
		// Falls back to false when nothing is stored yet for this group and account.
		boolean isChecked = SharedPrefManager.getInstance().getBoolean(userBlockKey, false);

		msgSetToggle.setChecked(isChecked);

		nameSetRoot = (RelativeLayout) rootView.findViewById(R.id.group_name_set_root);
		shareRoot = (RelativeLayout) rootView.findViewById(R.id.group_share_root);
		reportRoot = (RelativeLayout) rootView.findViewById(R.id.group_report_root);
		memberTitleView = (TextView) rootView.findViewById(R.id.tv_group_member_title);
		// The report row is always hidden on this screen.
		reportRoot.setVisibility(View.GONE);

		summonFansRoot = (RelativeLayout) rootView
				.findViewById(R.id.group_summon_fans_root);

		cancelAttentionStub = (ViewStub) rootView
				.findViewById(R.id.group_cancle_attention_viewstub);

		// The cancel-attention row is not inflated yet, so setItem skips it here, and
		// showCancelAttention labels it later.
		bindItems();

		memberTitleRoot = (RelativeLayout) rootView
				.findViewById(R.id.group_member_title_view);
		memberGrid = (BdGridView) rootView.findViewById(R.id.member_all_grid);
		memberRoot = (LinearLayout) rootView.findViewById(R.id.group_member_root_ll);

		memberAdapter = new GroupMemberAdapter(
				activity.getApplicationContext());
		memberGrid.setAdapter(memberAdapter);

	}

	public void setOnMemberItemClickListener(AdapterView.OnItemClickListener listener) {
		memberGrid.setOnItemClickListener(listener);
	}


	/**
	 * Making the stub visible inflates its layout, and only after that can the row root be found
	 * by id.
	 */
	public void showCancelAttention() {
		cancelAttentionStub.setVisibility(View.VISIBLE);
		cancelAttentionRoot = (RelativeLayout) rootView.findViewById(R.id.group_cancle_attention_root);
		setItem(cancelAttentionRoot, activity.getString(R.string.group_cancle_attention), 1);

		// The listener is attached only if setClickListener has already run.
		if (clickListener != null) {
			cancelAttentionRoot.setOnClickListener(clickListener);
		}
	}

	/**
	 * The name row and the cancel-attention row are not wired here, because setNameClickable and
	 * showCancelAttention attach this listener to them.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		msgSetToggle.setOnClickListener(this.clickListener);
		shareRoot.setOnClickListener(this.clickListener);
		summonFansRoot.setOnClickListener(this.clickListener);
		memberTitleRoot.setOnClickListener(this.clickListener);
	}

	/**
	 * Disabling clears the enabled and clickable flags but leaves any earlier listener attached.
	 */
	public void setNameClickable(boolean b) {
		if(b) {
			nameSetRoot.setEnabled(true);
			nameSetRoot.setClickable(true);
			nameSetRoot.setOnClickListener(clickListener);
		} else {
			nameSetRoot.setClickable(false);
			nameSetRoot.setEnabled(false);
		}
	}

	public void bindGroupInfo(GroupInfo groupInfo) {
		// Compares the group's creator id with the current account as strings, and the adapter is
		// told the result through setNameEnabled.
		this.isOwner = groupInfo.getUserId().equals(BaseApplication.getCurrentAccount()) ;
		this.memberAdapter.setNameEnabled(this.isOwner);

		// Ownership does not matter here, since the name row is made clickable for every viewer.
		setNameClickable(true);

		// Adds the count to the title's current text, so "Members" with 25 members becomes
		// "Members(25)".
		String s = this.memberTitleView.getText() + "(" +groupInfo.getMemberNum()+")";
		memberTitleView.setText(s);

		// Non-owners get the cancel-attention row and owners get the summon-fans row.
		if(!this.isOwner) {
			showCancelAttention();
		}

		if (isOwner) {
			summonFansRoot.setVisibility(View.VISIBLE);
		} else {
			summonFansRoot.setVisibility(View.GONE);
		}

		String groupName = groupInfo.getGroupName();
		if (groupNameView != null) {
			groupNameView.setText(groupName);
		}

		ArrayList<UserData> members = groupInfo.getMember();

		ArrayList<GroupMemberItem> dataList = new ArrayList<GroupMemberItem>();

		// A null or empty list hides the whole member section and also skips setGroupInfoTags.
		if (members == null || members.size() == 0) {
			memberRoot.setVisibility(View.GONE);
		} else {

			if (members != null) {
				
				// The grid holds at most 10 member cells.
				int size = members.size() >= 10 ? 10 : members.size();

				for (int i = 0; i < size; i++) {
					UserData userData = members.get(i);
					GroupMemberItem listItem = new GroupMemberItem();
					listItem.setType(1);
					listItem.setUser(userData);
					dataList.add(listItem);
				}

				// Owners get an extra type-2 cell at the end, and with 10 or more members the
				// tenth member is dropped to keep 10 cells. For example, 12 members give 9 members
				// plus 1 extra cell, and 4 members give 5 cells.
				if(isOwner) {
					if (size == 10) {
						dataList.remove(dataList.size() - 1);
					}
					GroupMemberItem listItem = new GroupMemberItem();
					listItem.setType(2);
					dataList.add(listItem);
				}
				memberAdapter.setItems(dataList);
				memberAdapter.notifyDataSetChanged();
			}

			// The tags let the shared click listener read the group from whichever view was
			// clicked.
			setGroupInfoTags(groupInfo);
		}
	}

	/**
	 * Type codes for setItem are 1 for the arrow, 2 for the group name text and 3 for the toggle.
	 */
	private void bindItems() {
		setItem(msgSetRoot, activity.getString(R.string.group_msg_set), 3);
		setItem(nameSetRoot, activity.getString(R.string.group_name_set), 2);
		setItem(shareRoot, activity.getString(R.string.group_share), 1);
		setItem(summonFansRoot, activity.getString(R.string.group_summon_fans), 1);
		setItem(cancelAttentionRoot, activity.getString(R.string.group_cancle_attention), 1);
	}
	
	private void setGroupInfoTags(GroupInfo groupInfo) {
		this.memberTitleRoot.setTag(groupInfo);
		this.msgSetToggle.setTag(groupInfo);
		this.nameSetRoot.setTag(groupInfo);
		this.shareRoot.setTag(groupInfo);

		if (summonFansRoot != null) {
			summonFansRoot.setTag(groupInfo);
		}
		if (cancelAttentionRoot != null) {
			cancelAttentionRoot.setTag(groupInfo);
		}
	}

	/**
	 * Looks up the row's children by shared ids and shows one of the arrow, the name text or the
	 * toggle, and any unknown type acts like 1. Type 2 also stores the name view in groupNameView.
	 * A null item is ignored, and the label keeps its layout text when StringUtils.isNull reports
	 * the name as null.
	 */
	private void setItem(RelativeLayout item, String name, int type) {
		if (item != null) {
			TextView nameText = (TextView) item
					.findViewById(R.id.basic_item_name);
			TextView nav = (TextView) item
					.findViewById(R.id.basic_icon_nav);
			TextView groupName = (TextView) item
					.findViewById(R.id.group_name);
			ToggleButton msgSetToggle = (ToggleButton) item
					.findViewById(R.id.basic_toggle_button);

			if (nameText != null) {
				if (!StringUtils.isNull(name)) {
					nameText.setText(name);
				}
			}
			
			if(type == 1) {
				nav.setVisibility(View.VISIBLE);
				groupName.setVisibility(View.GONE);
				msgSetToggle.setVisibility(View.GONE);
			} else if(type == 2){
				nav.setVisibility(View.GONE);
				groupName.setVisibility(View.VISIBLE);
				msgSetToggle.setVisibility(View.GONE);
				groupNameView = groupName;
			} else if(type == 3){
				nav.setVisibility(View.GONE);
				groupName.setVisibility(View.GONE);
				msgSetToggle.setVisibility(View.VISIBLE);
			} else {
				nav.setVisibility(View.VISIBLE);
				groupName.setVisibility(View.GONE);
				msgSetToggle.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Changes only the on-screen state, so saveMsgSet must be called to keep it.
	 */
	public void toggleMsgSet() {
		if (msgSetToggle != null) {
			boolean isChecked = msgSetToggle.isChecked();
			msgSetToggle.setChecked(!isChecked);
		}
	}
	
	/**
	 * Stores the toggle's state under userBlockKey, and initViews reads it back the next time the
	 * screen opens.
	 */
	public void saveMsgSet() {
		if (msgSetToggle != null) {
			boolean isChecked = msgSetToggle.isChecked();
			SharedPrefManager.getInstance().putBoolean(userBlockKey, isChecked);
		}
	}

	/**
	 * Returns false when no toggle view was found.
	 */
	public boolean isMsgSetChecked() {
		return msgSetToggle != null ? msgSetToggle.isChecked() : false;
	}
	

	public void setGroupName(String name) {
		if (groupNameView != null) {
			groupNameView.setText(name);
		}
	}
}
