/*
 * Lets a prize winner enter, or just view, the shipping details for one prize record, whose id
 * comes from the "prizeRecordId" intent extra. onCreate wires the form, disables the submit button
 * and loads the record through AddressModel. bindPrizeRecord then matches the record's province,
 * city and area ids against the division tree and sets up the form by the record's status. Three
 * text watchers and the area picker dialog set four completeness flags, and updateSubmitState
 * enables submit only when all four are true. The picker's three wheels cascade through onChanged,
 * and submitAddress validates the form before sending the claim and locking the form.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;
import com.talvozo.b2c.android.entity.PrizeRecordDto;
import com.talvozo.b2c.android.entity.PrizeResponse2;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.widget.OnWheelChangedListener;
import com.talvozo.b2c.android.view.widget.WheelView;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;

import java.util.List;

public class ReceivePrizeActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private EditText nameEdit, phoneEdit, addressDetailEdit;
	private TextView areaText, saveButton;
	private RelativeLayout addressRow;
	private LinearLayout servicePhoneLayout;
	
	private LoadingDialog loadingDialog;
	private ConfirmDialog addressDialog;
	private String type = "";
	private String pid, cityId, regionId;
	/**
	 * Completeness flags read by updateSubmitState. The watchers set the first three from whether
	 * each field is empty. areaSelected becomes true only when the picker's OK button accepts a
	 * full province, city and region choice. Each is assigned only non-null values.
	 */
	private Boolean nameFilled = false, phoneFilled = false, addressFilled = false, areaSelected = false;
	private String receiverName, phone, addressText, fullAddress, prizeRecordId;
	private AddressModel prizeModel = new AddressModel();
	private PrizeRecordDto prizeRecord;
	// 弹出框--省、市、区选择框
	private LinearLayout pickerView;
	private WheelView provinceWheel, cityWheel, regionWheel;
	/**
	 * The current division selection. It is set either from the loaded record in bindPrizeRecord
	 * or from the wheels when the picker is confirmed, and submitAddress reads it.
	 */
	DivisionProvince province;
	DivisionCity city;
	DivisionRegion region;
	/**
	 * Backs the province wheel and is filled by initWheels. The wheel update methods and the OK
	 * handler index into it by wheel position, so they need initWheels to have run first.
	 * bindPrizeRecord uses a local array of the same name and does not set this field.
	 */
	DivisionProvince[] provinces = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_lottery_receiver_address);
		
		loadingDialog = new LoadingDialog(this);
		areaText = (TextView) findViewById(R.id.lottery_receiver_area);
		saveButton = (TextView) findViewById(R.id.txt_save_receiver_address);
		saveButton.setOnClickListener(this);
		addressRow = (RelativeLayout) findViewById(R.id.rely_lottery_receiver_address);
		addressRow.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.lottery_receiver);
		phoneEdit = (EditText) findViewById(R.id.lottery_receiver_phone);
		addressDetailEdit = (EditText) findViewById(R.id.lottery_receiver_address_detail);
		servicePhoneLayout = (LinearLayout) findViewById(R.id.llyt_service_phone);
		servicePhoneLayout.setOnClickListener(this);
		
		// Without the extra, prizeRecordId stays null and is still passed to getPrizeDetail.
		if (getIntent().getSerializableExtra("prizeRecordId") != null) {
			prizeRecordId = getIntent().getStringExtra("prizeRecordId");
		}
		
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					nameFilled = false;
				} else {
					nameFilled = true;
				}
				updateSubmitState();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressDetailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					addressFilled = false;
				} else {
					addressFilled = true;
				}
				updateSubmitState();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					phoneFilled = false;
				} else {
					phoneFilled = true;
				}
				updateSubmitState();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Submit starts disabled, and updateSubmitState is the only place that can make it
		// clickable again.
		saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gray));
		saveButton.setClickable(false);
		loadPrizeRecord();
	}
	
	private void loadPrizeRecord() {
		// The load is asynchronous. The loading dialog is shown in onStart and dismissed in
		// onFinish, and both error callbacks only toast the server message, leaving the form as
		// onCreate set it up.
		prizeModel.getPrizeDetail(prizeRecordId, new AddressModel.PrizeDetailListener() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onPrizeDetailLoaded(PrizeResponse2 prizeloadResult) {
				// With no data in the response, prizeRecord stays null and nothing is bound.
				if (prizeloadResult != null && prizeloadResult.getData() != null) {
					prizeRecord = prizeloadResult.getData();
					bindPrizeRecord();
				}
			}
			
			@Override
			public void onFailed(ResponseException e) {
				ToastUtil.showToastShort(ReceivePrizeActivity.this, e.getResultMsg());
			}
			
			@Override
			public void onHttpException(HttpResponseException e) {
				ToastUtil.showToastShort(ReceivePrizeActivity.this, e.getResultMsg());
			}
			
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}
	
	private void bindPrizeRecord() {
		// Resolves the record's ids to division objects by nested linear search using equals. For
		// example, a record with province P, city C and area A sets province, city and region to
		// the entries carrying those ids. Only the region loop breaks, so a later province or city
		// with a duplicate id replaces an earlier match.
		DivisionProvince[] provinces = prizeModel.loadProvinces(this);
		if (provinces != null) {
			for (int i = 0; i < provinces.length; i++) {
				DivisionProvince p = provinces[i];
				if (p.getId() != null && p.getId().equals(prizeRecord.getProvince())) {
					province = p;
					List<DivisionCity> cities = province.getCity_list();
					if (cities != null && cities.size() > 0) {
						for (DivisionCity dc : cities) {
							if (dc.getId() != null && dc.getId().equals(prizeRecord.getCity())) {
								city = dc;
								List<DivisionRegion> areaList = city.getArea_list();
								if (areaList != null && areaList.size() > 0) {
									for (DivisionRegion r : areaList) {
										if (r.getId() != null && r.getId().equals(prizeRecord.getArea())) {
											region = r;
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
		try {
			// If any lookup found no match, that field is null and the concatenation throws. The
			// exception is caught and addressText keeps its previous value, which is null on first
			// load, and areaText is then given that value.
			addressText = province.getName() + " " + city.getName() + " " + region.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		areaText.setText(addressText);
		// A switch on a null String throws NullPointerException. A status outside 0 to 3 falls to
		// default and leaves the form editable.
		switch (prizeRecord.getStatus()) {
		// 未领取
		case "0":
			saveButton.setText(R.string.message_prize_receive_confirm);
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gray));
			saveButton.setClickable(false);
			break;
		case "1":
		// Statuses 1 and 2 are handled alike: the form is locked and filled with the stored
		// receiver details.
		case "2":
			nameEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			addressDetailEdit.setEnabled(false);
			addressRow.setClickable(false);
			// setText fires the watchers, which call updateSubmitState and restyle the button. The
			// button styling below runs after them, so its look is the one that stays.
			nameEdit.setText(prizeRecord.getOwnName());
			phoneEdit.setText(prizeRecord.getOwnPhone());
			addressDetailEdit.setText(prizeRecord.getAderess());
			
			saveButton.setText(R.string.message_prize_receive_waitting);
			saveButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			saveButton.setTextColor(getResources().getColor(R.color.gray));
			// Focus moves to the service phone row, away from the fields just disabled.
			servicePhoneLayout.requestFocus();
			saveButton.setClickable(false);
			break;
		// 已超时
		case "3":
			nameEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			addressDetailEdit.setEnabled(false);
			addressRow.setClickable(false);
			servicePhoneLayout.requestFocus();
			saveButton.setText(R.string.message_prize_receive_outtimg);
			saveButton.setBackgroundColor(getResources().getColor(R.color.gray));
			saveButton.setTextColor(getResources().getColor(R.color.white));
			saveButton.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	private void updateSubmitState() {
		// Typing alone cannot enable submit: areaSelected is set only by the picker's OK handler,
		// and an area resolved from the loaded record does not set it.
		if (nameFilled && phoneFilled && addressFilled && areaSelected) {
			saveButton.setClickable(true);
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gold));
		} else {
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gray));
			saveButton.setClickable(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择收货地址
		case R.id.rely_lottery_receiver_address:
			// The dialog and its wheels are rebuilt on every tap. getContentView calls initWheels,
			// which reloads the provinces and resets every wheel to its first entry, so a previous
			// choice is not restored.
			addressDialog = new ConfirmDialog(this) {
				@Override
				public View getContentView() {
					LayoutInflater lf = getLayoutInflater();
					pickerView = (LinearLayout) lf.inflate(R.layout.addresspickerdialogactivity, null);
					provinceWheel = (WheelView) pickerView.findViewById(R.id.id_province);
					cityWheel = (WheelView) pickerView.findViewById(R.id.id_city);
					regionWheel = (WheelView) pickerView.findViewById(R.id.id_district);
					initWheels();// 要放在布局加载后使用才能加载成功
					return pickerView;
				}
			};
			addressDialog.setTitleText(R.string.select_address_tv, R.color.blue);
			addressDialog.setButtons(getString(R.string.cancel), 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addressDialog.dismiss();
				}
			}, getString(R.string.ok), 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed first, so even a rejected choice closes it.
					addressDialog.dismiss();
					// Overwrites any province/city/region taken from the loaded record.
					List<DivisionCity> cityList = provinces[provinceWheel.getCurrentItem()].getCity_list();
					// A province without cities, or a city without regions, is rejected with a
					// hint. The earlier selection and areaSelected are left unchanged.
					List<DivisionRegion> areaList = (cityList == null || cityList.isEmpty()) ? null
							: cityList.get(cityWheel.getCurrentItem()).getArea_list();
					if (areaList == null || areaList.isEmpty()) {
						ToastUtil.showToastShort(ReceivePrizeActivity.this, R.string.select_location_hint);
						return;
					}
					// Each index is the wheel's current position. Because the wheels cascade,
					// cityWheel indexes the current province's cities and regionWheel indexes the
					// current city's regions.
					province = provinces[provinceWheel.getCurrentItem()];
					city = provinces[provinceWheel.getCurrentItem()].getCity_list().get(cityWheel.getCurrentItem());
					region =
							provinces[provinceWheel.getCurrentItem()].getCity_list().get(cityWheel.getCurrentItem())
									.getArea_list()
									.get(regionWheel.getCurrentItem());
					addressText = province.getName() + " " + city.getName() + " " + region.getName();
					areaText.setText(addressText);
					areaText.setTextColor(getResources().getColor(R.color.font_color));
					areaSelected = true;
					updateSubmitState();
				}
			});
			addressDialog.show();
			break;

		case R.id.txt_save_receiver_address:
			submitAddress();
			break;
		case R.id.llyt_service_phone:
			// ACTION_CALL dials the service number directly rather than opening the dialer, which
			// on Android needs the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getResources().getString(R.string.service_phone))));
		default:
			break;
		}
	}
	
	private void initWheels() {
		// Listeners are attached before the wheels get adapters and positions. The explicit update
		// calls below refresh the city and region wheels whether or not setCurrentItem fires
		// onChanged.
		provinceWheel.addChangedListener(this);
		cityWheel.addChangedListener(this);
		regionWheel.addChangedListener(this);
		provinces = prizeModel.loadProvinces(this);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<DivisionProvince>(this, provinces));
		// 设置可见条目数量
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		regionWheel.setVisibleItems(3);
		provinceWheel.setCurrentItem(0);
		updateCityWheel();
		updateRegionWheel();
	}
	

	public void submitAddress() {
		// Reads the form into fields, then validates in order. The checks are: name present, name
		// passing CheckCode.isChinisePlusEnglish, phone present, phone passing
		// CheckCode.checkPhone, all three division ids non-empty, and fullAddress non-empty. The
		// first failing check shows its toast and stops the submit.
		receiverName = nameEdit.getText().toString();
		pid = (province == null ? "" : province.getId());
		cityId = (city == null ? "" : city.getId());
		regionId = (region == null ? "" : region.getId());
		// Joins the area names and the detail text with single spaces. For example, names X, Y, Z
		// and detail "12 Road" give "X Y Z 12 Road".
		fullAddress =
				province.getName()
						+ " "
						+ city.getName()
						+ " "
						+ region.getName()
						+ " "
						+ addressDetailEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(receiverName)) {
			ToastUtil.showToastShort(this, R.string.address_user_name_empty);
		} else if (!CheckCode.isChinisePlusEnglish(receiverName)) {
			ToastUtil.showToastShort(this, R.string.address_user_name_error);
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToastShort(this, R.string.address_user_phone_empty);
		} else if (!CheckCode.checkPhone(phone)) {
			ToastUtil.showToastShort(this, R.string.phone_num_format_error);
		} else if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(regionId)) {
			ToastUtil.showToastShort(this, R.string.select_location_hint);
		} else if (TextUtils.isEmpty(fullAddress)) {
			ToastUtil.showToastShort(this, R.string.address_details_address_empty);
		} else {
			// On success the claim locks the form into the same waiting state that bindPrizeRecord
			// shows for statuses 1 and 2.
			prizeModel.claimPrize(
					receiverName,
					prizeRecordId,
					pid,
					cityId,
					regionId,
					fullAddress,
					phone,
					new AddressModel.PrizeClaimListener() {
						@Override
						public void onStart() {
							loadingDialog.show();
						}
						
						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}
						
						@Override
						public void onFailed(ResponseException e) {
							ToastUtil.showToastShort(ReceivePrizeActivity.this, e.getResultMsg());
						}
						
						@Override
						public void onPrizeClaimed(PrizeResponse2 prizeResult) {
							// Without returned data, the fields keep what was typed.
							if (prizeResult != null && prizeResult.getData() != null) {
								prizeRecord = prizeResult.getData();
							}
							ToastUtil.showToastShort(ReceivePrizeActivity.this, R.string.message_lottery_receiver_success);
							// Any receiver registered for the action_refresh action string is
							// notified that a claim went through.
							sendBroadcast(new Intent("action_refresh"));
							// The fields are disabled before any refill, so the user cannot edit
							// them again after a successful claim.
							nameEdit.setEnabled(false);
							phoneEdit.setEnabled(false);
							addressDetailEdit.setEnabled(false);
							addressRow.setClickable(false);
							servicePhoneLayout.requestFocus();
							if (prizeResult != null && prizeResult.getData() != null) {
								// areaSelected is true at this point, so these setText calls fire
								// the watchers and updateSubmitState makes the button clickable.
								// The styling and setClickable(false) below must stay after them.
								nameEdit.setText(prizeRecord.getOwnName());
								phoneEdit.setText(prizeRecord.getOwnPhone());
								addressDetailEdit.setText(prizeRecord.getAderess());
							}
							saveButton.setText(R.string.message_prize_receive_waitting);
							saveButton.setBackgroundColor(getResources().getColor(R.color.transparent));
							saveButton.setTextColor(getResources().getColor(R.color.gray));
							saveButton.setClickable(false);
						}
					});
		}
	}
	
	/**
	 * Updates the city wheel
	 */
	private void updateCityWheel() {
		// Copies the selected province's city list into an array for the adapter, and a null list
		// gives an empty wheel. Resetting to the first city and refreshing the regions keeps the
		// region wheel matched to the city shown.
		int pCurrent = provinceWheel.getCurrentItem();
		int num = 0;
		if (provinces[pCurrent].getCity_list() == null) {
			num = 0;
		} else {
			num = provinces[pCurrent].getCity_list().size();
		}
		DivisionCity[] city = new DivisionCity[num];
		for (int i = 0; i < num; i++) {
			city[i] = provinces[pCurrent].getCity_list().get(i);
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<DivisionCity>(this, city));
		cityWheel.setCurrentItem(0);
		updateRegionWheel();
	}
	
	/**
	 * Updates the region wheel
	 */
	private void updateRegionWheel() {
		// Reads both wheel positions, so the city wheel must already show the current province's
		// cities. A null or empty city list, or a city with a null area list, gives an empty
		// region wheel.
		int pCurrent = provinceWheel.getCurrentItem();
		int cCurrent = cityWheel.getCurrentItem();
		int num = 0;
		List<DivisionCity> cityList = provinces[pCurrent].getCity_list();
		if (cityList == null || cityList.isEmpty() || cityList.get(cCurrent).getArea_list() == null) {
			num = 0;
		} else {
			num = provinces[pCurrent].getCity_list().get(cCurrent).getArea_list().size();
		}
		DivisionRegion[] region = new DivisionRegion[num];
		for (int i = 0; i < num; i++) {
			region[i] = provinces[pCurrent].getCity_list().get(cCurrent).getArea_list().get(i);
		}
		regionWheel.setViewAdapter(new ArrayWheelAdapter<DivisionRegion>(this, region));
		regionWheel.setCurrentItem(0);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the cities, which in turn rebuilds the regions. A city change
		// rebuilds only the regions, and a region change needs nothing.
		if (wheel == provinceWheel) {
			updateCityWheel();
		} else if (wheel == cityWheel) {
			updateRegionWheel();
		}
	}
	
}
