/*
 * Shows the user's receiving addresses in a list and hands the chosen one back to the caller as an
 * activity result. AddressModel fetches the list and calls this activity back as its
 * AddressListener. onAddressListLoaded refills the shared addressList, which the inner adapter
 * reads directly to draw rows. Each row can open ReceiveAddressActivity to edit the address,
 * delete it after a confirmation dialog, or make it the default. A successful change or an editor
 * result reloads the list. loadingDialog is shown and dismissed from these callbacks.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址列表界面
 */
public class ReceiveGoodsAddressActivity extends BaseActivity implements
		View.OnClickListener, AddressModel.AddressListener {

	/**
	 * Does the list, default and delete requests; the activity passes itself as listener, so list
	 * results come back through onAddressListLoaded or onAddressListFailed.
	 */
	private AddressModel addressModel = new AddressModel();

	/**
	 * Read from the "extra_is_edit" extra; while true, tapping a row does nothing instead of
	 * returning that address.
	 */
	private boolean isEditMode;

	private LayoutInflater layoutInflater;

	private RelativeLayout newAddressLayout;

	private ListView addressListView;

	private AddressAdapter addressAdapter;

	/**
	 * Backing data for AddressAdapter, which indexes it by position; the shown code only clears
	 * and refills it in place and never reassigns it.
	 */
	private List<AddressInfo> addressList = new ArrayList<>();
	private LoadingDialog loadingDialog;
	/**
	 * Forwarded to the editor; when true, an editor result with code 10 and data is passed
	 * straight back to this activity's caller.
	 */
	private boolean isFromProductOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_receive_address_list);

		isEditMode = getIntent().getBooleanExtra("extra_is_edit", false);

		isFromProductOrder = getIntent().getBooleanExtra("isFromProductOrder",
				false);
		loadingDialog = new LoadingDialog(this);

		layoutInflater = LayoutInflater.from(this);

		addressAdapter = new AddressAdapter();

		addressListView = (ListView) findViewById(R.id.addredd_list);
		newAddressLayout = (RelativeLayout) findViewById(R.id.tv_new_address);

		newAddressLayout.setOnClickListener(this);
		addressListView.setAdapter(addressAdapter);

		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row position indexes addressList directly, matching the adapter's getItem
				// and getItemId.
				AddressInfo addressInfo = addressList.get(position);
				// 如果不是编辑模式
				if (!isEditMode) {
					Intent data = new Intent();
					data.putExtra("AddressInfo", addressInfo);
					setResult(RESULT_OK, data);
					finish();
				}
			}

		});

		// Does the same as the hardware back key in onKeyDown, so both exits return the same
		// result.
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addressList == null || addressList.size() == 0) {
					finish();
				} else {
					AddressInfo addressInfo = addressList.get(0);
					Intent data = new Intent();
					data.putExtra("AddressInfo", addressInfo);
					setResult(RESULT_OK, data);
					finish();
				}

			}
		});

		addressModel.loadAddressList(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_address:
			Intent newIntent = new Intent(this, ReceiveAddressActivity.class);
			newIntent.putExtra("isFromProductOrder", isFromProductOrder);
			// Request code 1 is the one onActivityResult checks; the editor's result codes 10 and
			// 9 both lead to a reload or a pass-through.
			startActivityForResult(newIntent, 1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first list entry is returned whichever row is the default; with an empty list
			// the activity finishes without setting a result. Returning true consumes the back
			// key, so super never sees it.
			if (addressList == null || addressList.size() == 0) {
				finish();
			} else {
				AddressInfo addressInfo = addressList.get(0);
				Intent data = new Intent();
				data.putExtra("AddressInfo", addressInfo);
				setResult(RESULT_OK, data);
				finish();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Lets only one row per load be marked as default in the adapter's hash; onAddressListLoaded
	 * resets it together with hash.
	 */
	private boolean hasDefaultChecked = false;

	/**
	 * Called from a row's radio button; on success it shows a toast and reloads, and the reload
	 * clears hash so the new default row gets the check.
	 */
	private void setDefaultAddress(String addressId) {
		addressModel.setDefaultAddress(addressId,
				new AddressModel.AddressCallback() {

					@Override
					public void onRequestSuccess() {
						// This flow never shows the dialog itself. The reload below shows it again
						// through onRequestStart2.
						loadingDialog.dismiss();
						ToastUtil.showToastShort(
								ReceiveGoodsAddressActivity.this,
								R.string.set_default_address_success);
						loadingDialog.dismiss();
						addressModel
								.loadAddressList(ReceiveGoodsAddressActivity.this);
					}

					@Override
					public void onRequestFail(ResponseException e) {
						loadingDialog.dismiss();
						ToastUtil.showToastShort(
								ReceiveGoodsAddressActivity.this, e.getMessage());
					}

				});
	}

	/**
	 * Both ids are turned into strings by concatenating with ""; the dialog is shown on start and
	 * dismissed in onRequestFinish, and a success reloads the list.
	 */
	private void deleteAddress(AddressInfo addressInfo) {
		addressModel.deleteReceiveAddress("" + addressInfo.getAddressId(), ""
				+ addressInfo.getUserId(), new RequestCallback() {
			@Override
			public void onRequestStart() {
				loadingDialog.show();
			}

			@Override
			public void onRequestSuccess(Object o) {
				ToastUtil.showToastShort(ReceiveGoodsAddressActivity.this,
						R.string.delete_success_hint);
				addressModel.loadAddressList(ReceiveGoodsAddressActivity.this);
			}

			@Override
			public void onRequestFail(ResponseException e) {
				ToastUtil.showToastShort(ReceiveGoodsAddressActivity.this,
						e.getResultMsg());
			}

			@Override
			public void onRequestFinish() {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * The new data is copied in, and hasDefaultChecked and hash are reset before
	 * notifyDataSetChanged, so getView works out the checked rows again from the fresh data
	 * instead of from stale position keys.
	 */
	@Override
	public void onAddressListLoaded(List<AddressInfo> addressInfoList) {
		loadingDialog.dismiss();
		addressList.clear();
		addressList.addAll(addressInfoList);
		hasDefaultChecked = false;
		addressAdapter.hash.clear();
		addressAdapter.notifyDataSetChanged();

		// 只有一个地址并且未默认，则设置默认
		if (addressList.size() == 1 && !addressList.get(0).getIsDefault()) {
			String addressId = String.valueOf(addressList.get(0).getAddressId());
			addressModel.setDefaultAddress(addressId,
					new AddressModel.AddressCallback() {

						@Override
						public void onRequestSuccess() {

						}

						@Override
						public void onRequestFail(ResponseException e) {
							loadingDialog.dismiss();
							ToastUtil.showToastShort(
									ReceiveGoodsAddressActivity.this,
									e.getResultMsg());
						}

					});
		}
	}

	@Override
	public void onAddressListFailed(ResponseException responseException) {
		loadingDialog.dismiss();
		// The result code is parsed as an int, so a non-numeric code makes parseInt throw
		// NumberFormatException; code 21 shows the server's message, any other code shows the
		// generic failure string.
		if (Integer.parseInt(responseException.getResultCode()) != 21) {
			ToastUtil.showToastShort(this, R.string.get_address_fail);
		} else {
			ToastUtil.showToastShort(this, responseException.getResultMsg());
		}
	}

	/**
	 * hash maps a row position, as a string, to whether that row's default radio button is
	 * checked.
	 */
	private class AddressAdapter extends BaseAdapter {
		HashMap<String, Boolean> hash = new HashMap<String, Boolean>();

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, the same index used into addressList.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so every text and listener below is set again for each
			// position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.address_item_layout, null);
			}
			final AddressInfo addressInfo = addressList.get(position);
			// Region names from getFullAddress go in front of the street address. The mobile
			// number keeps its first three and last four characters, e.g. "13812345678" becomes
			// "138****5678".
			String address = getFullAddress(addressInfo)+addressInfo.getAddress();
			((TextView) convertView.findViewById(R.id.address_name))
					.setText(address);
			((TextView) convertView.findViewById(R.id.user_name))
					.setText(addressInfo.getContactor());
			((TextView) convertView.findViewById(R.id.phone_number))
					.setText(addressInfo.getMobile().substring(0, 3) + "****"
							+ addressInfo.getMobile().substring(addressInfo.getMobile().length()-4,addressInfo.getMobile().length()));

			Button dele = (Button) convertView.findViewById(R.id.dele_address_bt);
			final RadioButton defaultCheckBox = (RadioButton) convertView
					.findViewById(R.id.checkbox_def);
			LinearLayout linearlayout = (LinearLayout) convertView
					.findViewById(R.id.edit_info_layout);

			Button edit_address_bt = (Button) convertView.findViewById(R.id.edit_address_bt);
			
			// Opens the editor with this row's address under request code 1; unlike the
			// new-address button, it does not pass isFromProductOrder.
			edit_address_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(ReceiveGoodsAddressActivity.this,
							ReceiveAddressActivity.class);
					newIntent.putExtra("extra_address_info", addressInfo);
					startActivityForResult(newIntent, 1);
				}
			});

			dele.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getContentView returns null, so the dialog shows only the message text and
					// the two buttons set below.
					ConfirmDialog dialog = new ConfirmDialog(ReceiveGoodsAddressActivity.this) {

						@Override
						public View getContentView() {
							return null;
						}

					};
					dialog.setButtons(R.string.cancel, R.color.main_red,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}, R.string.ok, R.color.main_red,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogx,
													int whichx) {
									// The address is looked up again by position when OK is
									// tapped, so it is whatever entry sits at that position at
									// that moment.
									AddressInfo addressInfo = addressList
											.get(position);
									deleteAddress(addressInfo);
									dialogx.dismiss();
								}
							});
					dialog.hideTitle();
					dialog.setMessageText(
							getString(R.string.sure_delete_the_address),
							R.color.gray_2);
					dialog.show();
				}
			});

			// hasDefaultChecked belongs to the activity, not the adapter, and is reset with hash on
			// each reload, so only the first default row rendered after a load gets marked in hash.
			if (addressInfo.getIsDefault() && !hasDefaultChecked) {
				hasDefaultChecked = true;
				hash.put(String.valueOf(position), true);
			}

			// The click only sends the request; the radio's displayed state comes from hash after
			// the reload.
			defaultCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						setDefaultAddress(String.valueOf(addressInfo
								.getAddressId()));
				}
			});

			// A row counts as checked only if hash holds true for its position; any other position
			// gets false stored, so a later render of that position stays unchecked.
			boolean result;
			if (hash.get(String.valueOf(position)) != null
					&& hash.get(String.valueOf(position)).booleanValue()) {
				result = true;
			} else {
				hash.put(String.valueOf(position), false);
				result = false;
			}
			defaultCheckBox.setChecked(result);
			return convertView;
		}
	}

	@Override
	public void onRequestStart2() {
		loadingDialog.show();
	}

	@Override
	public void onRequestFinish2() {
		loadingDialog.dismiss();
	}

	/**
	 * Code 10 from the editor either returns its data to the caller, when this screen was opened
	 * from a product order and data is present, or reloads the list; code 9 reloads; request code
	 * 20000 reloads without showing the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == 10) {
			if (isFromProductOrder && null != data) {
				setResult(RESULT_OK, data);
				finish();
				return;
			}else {
				addressModel.loadAddressList(this);
				loadingDialog.show();
			}
		}else if (requestCode == 1 && resultCode == 9) {
			addressModel.loadAddressList(this);
			loadingDialog.show();
		}else if(requestCode==20000){
			addressModel.loadAddressList(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs for every rendered row: it loads the whole province table and searches it linearly,
	 * comparing division ids as strings with "" + the address's numeric id. Cities are searched
	 * only inside the matching province, and areas only inside the matching city.
	 */
	private String getFullAddress(AddressInfo addressInfo) {
		String fullAddress = "";
		DivisionProvince[] provinces = addressModel
				.loadProvinces(ReceiveGoodsAddressActivity.this);
		DivisionProvince province = null;
		DivisionCity city = null;
		DivisionRegion area = null;
		if (provinces != null) {
			for (int i = 0; i < provinces.length; i++) {
				DivisionProvince pro = provinces[i];
				if (pro.getId() != null
						&& pro.getId().equals(
								"" + addressInfo.getProvinceId())) {
					province = pro;
					List<DivisionCity> city_list = pro.getCity_list();
					if (city_list != null && city_list.size() > 0) {
						for (DivisionCity city_temp : city_list) {
							if (city_temp.getId() != null
									&& city_temp.getId().equals(
											"" + addressInfo.getCityId())) {
								city = city_temp;
								//县级市（自治县）
								  List<DivisionRegion> area_list = city_temp.getArea_list();
								  if(area_list!=null && area_list.size()>0){
									  for(DivisionRegion area_temp : area_list){
										  if (area_temp.getId() != null
													&& area_temp.getId().equals(
															"" + addressInfo.getAreaId())) {
											  area = area_temp;
											  break;
									  		}
									  	}
								  }
							}
						}
					}
				}
			}
		}
		
		// If the province, city or area is not found, the null reference throws and nothing is
		// returned but "", so a found province and city with a missing area still give an empty
		// prefix rather than a partial one.
		try {
			fullAddress = province.getName() + city.getName()+area.getName();
		} catch (Exception e) {
			// a division that was not found leaves the name empty
		}
		
		
		return fullAddress;
	}
}
