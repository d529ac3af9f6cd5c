/*
 * Drives a dropdown of saved accounts: one row per UserBean, then one trailing edit bar row. Rows
 * show the account, the last login time and an account-type icon, and a tap reports the account
 * through SelectListener unless edit mode is on. The edit bar flips mIsEdit and calls
 * notifyDataSetChanged, so every row is rebound with its delete icon shown or hidden. Confirming a
 * delete removes the entry from the list passed to the constructor, which is held by reference and
 * changed in place.
 */
package com.valrovan.official.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.util.DateUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {
	private final List<UserBean> iRecord;
	private final Context mContext;
	/**
	 * View-type tags returned by getItemViewType to tell the edit bar from account rows; getView
	 * compares against them.
	 */
	private final int NORMAL_ITEM = 101;
	private final int EDIT_ITEM = 100;
	private final SelectListener mSelectListener;
	/**
	 * Edit mode, flipped by the edit bar's delete and confirm buttons; read when binding rows to
	 * show delete icons and to ignore taps on rows.
	 */
	private boolean mIsEdit;

	public DropdownAdapter(List<UserBean> accounts, Context context, SelectListener listener) {
		iRecord = accounts;
		mContext = context;
		mSelectListener = listener;
	}

	@Override
	public int getCount() {
		// One extra slot for the trailing edit bar, so an empty list still yields 1 row, the edit
		// bar alone.
		return iRecord.size() + 1;
	}

	@Override
	public UserBean getItem(int position) {
		// Valid only below iRecord.size(); the edit bar position has no UserBean, and List.get
		// past the end throws.
		return iRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the edit bar: with 3 accounts, positions 0 to 2 are account rows
		// and 3 is the edit bar.
		if (position == iRecord.size()) {
			return EDIT_ITEM;
		}
		return NORMAL_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		if (type == EDIT_ITEM) {
			// The edit bar is inflated anew on every call and convertView is ignored, so its
			// buttons always match the current mIsEdit.
			return initEditItem();
		} else {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = initNormalItem(viewHolder);
			} else {
				view = convertView;
				// A recycled view may be an edit bar, tagged with an EditViewHolder; it then fails
				// this check and a fresh account row is inflated instead.
				if (view.getTag() instanceof ViewHolder) {
					viewHolder = (ViewHolder) view.getTag();
				} else {
					viewHolder = new ViewHolder();
					view = initNormalItem(viewHolder);
				}
			}
			if (viewHolder != null) {
				int visiable = mIsEdit ? View.VISIBLE : View.GONE;
				viewHolder.delete.setVisibility(visiable);
				// 监听选中和删除事件
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 删除
						final View delete = View.inflate(mContext, ResourcesUtil.get().getLayout("ln5_account_delete_dialog"), null);
						final AlertDialog dialog = new AlertDialog.Builder(mContext, ResourcesUtil.get().getStyle("Ln_Theme_Transparent")).setView(delete)
								.setCancelable(false).create();
						delete.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_cancel")).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						delete.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_confirm")).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The listener gets the bean before it is removed, at the position
								// captured when this row was bound; notifyDataSetChanged then
								// rebinds so later rows get their shifted positions.
								mSelectListener.removeAccount(iRecord.get(position));
								iRecord.remove(position);
								notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
				viewHolder.account.setText(iRecord.get(position).getAccount());

				long last_login_time = iRecord.get(position).getLast_time();
				// A last_time of 0 leaves only the label text, with no date after it.
				viewHolder.lastLoginTime.setText("上次登录 " + (last_login_time != 0 ? DateUtil.timeMillis2Date(last_login_time) : ""));

				// Type 3 gets the phone icon, 2 the normal icon, and any other value the guest
				// icon.
				if (iRecord.get(position).getAccount_type() == 3) {
					viewHolder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_phone_account"));
				} else if (iRecord.get(position).getAccount_type() == 2) {
					viewHolder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_normal_account"));
				} else {
					viewHolder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable("ln5_icon_guest_account"));
				}

				viewHolder.showAccountList.setClickable(false);
				// Only the first row shows this container, with its inner ln5_imv_account_list
				// image hidden. Other rows hide the whole container, so the image state left over
				// from recycling does not show.
				if (position == 0) {
					viewHolder.showAccountList.setVisibility(View.VISIBLE);
					view.findViewById(ResourcesUtil.get().getId("ln5_imv_account_list")).setVisibility(View.GONE);
				} else {
					viewHolder.showAccountList.setVisibility(View.GONE);
				}

				viewHolder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 选中
						if (!mIsEdit) {
							// Taps on rows are ignored while editing, so a tap aimed at the delete
							// icon cannot also select the account.
							mSelectListener.select(iRecord.get(position));
						}
					}
				});
			}
			return view;
		}

	}

	/**
	 * Callbacks out of the adapter: select from a row tap, removeAccount after a confirmed delete,
	 * and addAccount and finish from the edit bar.
	 */
	public interface SelectListener {
		public void select(UserBean bean);

		public void removeAccount(UserBean bean);

		public void addAccount();

		public void finish();

	}

	/**
	 * Inflates an account row with no parent, caches its child views in the holder and sets the
	 * holder as the tag, so that getView can reuse the row later.
	 */
	private View initNormalItem(ViewHolder vh) {
		View convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln5_login_account_item"), null);
		vh.account = (TextView) convertView.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_account"));
		vh.lastLoginTime = (TextView) convertView.findViewById(ResourcesUtil.get().getId("ln5_tv_login_quick_last_date"));
		vh.loginType = (ImageView) convertView.findViewById(ResourcesUtil.get().getId("ln5_img_login_quick_account_type"));
		vh.showAccountList = (LinearLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_ly_show_account_list"));
		vh.delete = (ImageView) convertView.findViewById(ResourcesUtil.get().getId("ln5_imv_account_delete"));
		vh.root = (RelativeLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_rly_account_item_root"));
		convertView.setTag(vh);
		return convertView;
	}

	static class ViewHolder {
		TextView account;
		TextView lastLoginTime;
		ImageView loginType;
		RelativeLayout root;
		LinearLayout showAccountList;
		ImageView delete;
	}

	/**
	 * Set as the edit bar's tag. It is not a ViewHolder, so getView never reuses an edit bar as an
	 * account row.
	 */
	static class EditViewHolder {
		LinearLayout deleteLayout;
		LinearLayout addLayout;
		LinearLayout editLayout;
		LinearLayout confirmLayout;
	}

	private View initEditItem() {
		final EditViewHolder holder = new EditViewHolder();

		View convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln5_login_account_edit_item"), null);
		holder.deleteLayout = (LinearLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_edit"));
		holder.addLayout = (LinearLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar_add"));
		holder.editLayout = (LinearLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_account_edit_bar"));
		holder.confirmLayout = (LinearLayout) convertView.findViewById(ResourcesUtil.get().getId("ln5_account_edit_confirm"));
		convertView.setTag(holder);
		holder.deleteLayout.setClickable(true);
		// Edit mode shows the confirm button and hides the edit bar; otherwise the reverse.
		holder.confirmLayout.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
		holder.editLayout.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the mode; the rebind shows or hides delete icons on every row and builds a
				// new edit bar.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
			}
		});
		holder.addLayout.setClickable(true);
		holder.addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refreshes the list and then asks the listener to add an account; edit mode is
				// left as it is.
				notifyDataSetChanged();
				mSelectListener.addAccount();
			}
		});
		holder.confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm is shown only in edit mode, so this flip leaves edit mode before the
				// listener's finish runs.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
				mSelectListener.finish();
			}
		});
		return convertView;
	}
}
