/*
 * Form for adding a new receive address or editing an existing one, chosen by whether the
 * "extra_address_info" extra holds an AddressInfo. In edit mode the fields are prefilled, the
 * stored province, city and area ids are matched against the division tree from AddressModel, and
 * the title-bar right button calls updateAddress. Otherwise text watchers and the region picker
 * keep four flags that turn the save button on. The region picker is a ConfirmDialog with three
 * cascading WheelViews fed from the provinces array, and onChanged keeps them in step. Saving
 * validates the input in a fixed order, then sends it through AddressModel and ends with result
 * code 10 (new) or 9 (edited).
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.entity.DivisionCity;
import com.talvozo.b2c.android.entity.DivisionProvince;
import com.talvozo.b2c.android.entity.DivisionRegion;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;
import com.talvozo.b2c.android.view.widget.OnWheelChangedListener;
import com.talvozo.b2c.android.view.widget.WheelView;

import java.io.Serializable;
import java.util.List;

//添加收货地址
public class ReceiveAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener{
	
	private RelativeLayout chooseAddressLayout;
	private TextView countryText;
	private TextView saveButton;
	private EditText consigneeEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private ConfirmDialog pickerDialog;
	private LinearLayout pickerContentView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;
	/**
	 * Non-null only in edit mode; saveNewAddress uses it to choose between adding and updating,
	 * and updateAddress reads its address and user ids.
	 */
	private AddressInfo addressInfo = null;
	private String fullAddress = "";
	private String consignee;//收货人姓名
	private String pid;//省id
	private String cityId;//市id
	private String areaId;//区id
	private String detailAddress;//详细地址
	private String mobile;//电话
	/**
	 * The four has* flags are read only by updateSaveButton; the first three follow the text
	 * fields, and hasRegion becomes true only after a region is confirmed in the picker.
	 */
	private Boolean hasConsignee = false;//是否有收货人
	private Boolean hasPhone = false;//是否有电话
	private Boolean hasAddressDetail = false;//是否有详细地址
	private Boolean hasRegion = false;//是否有地区信息
	/**
	 * Set only by setupTextWatchers, so it is false in edit mode and the picker's confirm button
	 * then leaves the save button alone.
	 */
	private Boolean initialized = false;//是否加载数据或者页面
	private AddressModel addressModel = new AddressModel();//Model层处理请求
	private LoadingDialog loadingDialog;
	private boolean fromProductOrder = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_receive_address_list);
		loadingDialog = new LoadingDialog(this);
		Serializable serializable = null;
		if( getIntent()!=null ){
			fromProductOrder = getIntent().getBooleanExtra("isFromProductOrder", fromProductOrder);
		    serializable = getIntent().getSerializableExtra("extra_address_info");
		}
		
		countryText = (TextView)findViewById(R.id.txt_country);
		saveButton = (TextView)findViewById(R.id.txt_save_address);
		saveButton.setOnClickListener(this);
		chooseAddressLayout = (RelativeLayout)findViewById(R.id.rl_choose_address);
		chooseAddressLayout.setOnClickListener(this);
		consigneeEdit = (EditText)findViewById(R.id.edit_consignee);
		phoneEdit = (EditText)findViewById(R.id.edit_telephone_num);
		addressEdit = (EditText)findViewById(R.id.edit_address);
		// An extra of any other type falls through to add mode, the same as no extra at all.
		if( serializable != null && serializable instanceof AddressInfo ){
			addressInfo = (AddressInfo)serializable;
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateAddress();
				}
			});
			consigneeEdit.setText(addressInfo.getContactor());
			phoneEdit.setText(addressInfo.getMobile());
			addressEdit.setText(addressInfo.getAddress());

			// The province, city and area ids are longs, so each is turned into a string with ""+
			// before comparing, e.g. province id 11 matches the division whose id is "11". Only
			// the area loop breaks early; the province and city loops keep scanning.
			DivisionProvince[] provinces = addressModel.loadProvinces(this);
			if (provinces!=null){
				for (int i=0;i<provinces.length;i++){
					DivisionProvince provice = provinces[i];
					String provinceId = provice.getId();
					if (provinceId!=null&&provinceId.equals(""+addressInfo.getProvinceId())){
						selectedProvince = provice;
						List<DivisionCity> citys = selectedProvince.getCity_list();
						if (citys!=null&&citys.size()>0){
							for(DivisionCity city:citys) {
								String cityId = city.getId();
								if(cityId!=null&&cityId.equals(""+addressInfo.getCityId())){
									selectedCity = city;
									List<DivisionRegion> areas = selectedCity.getArea_list();
									if (areas!=null&&areas.size()>0){
										for (DivisionRegion area:areas){
											String areaId = area.getId();
											if (areaId!=null&&areaId.equals(""+addressInfo.getAreaId())){
												selectedArea = area;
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
			// If any of the three levels found no match, getName throws on null before the
			// assignment, the exception is caught, and fullAddress keeps its value, so the region
			// text is set to an empty string.
			try{
				fullAddress = selectedProvince.getName() + " " +selectedCity.getName() + " " + selectedArea.getName();
			}catch (Exception e){
				e.printStackTrace();
			}
			countryText.setText(fullAddress);
		} else if (fromProductOrder) {
			setupTextWatchers();
		} else {
			setupTextWatchers();
		}
	}
	
	private void setupTextWatchers() {

		// The save button starts grey and unclickable; it becomes clickable only when
		// updateSaveButton sees all four flags set.
		initialized = true;
		saveButton.setText(R.string.save_use_address);
		saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gray));
		saveButton.setClickable(false);
		consigneeEdit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Each watcher sets its flag from the current length, so deleting every character
	        	// clears the flag again before the button is refreshed.
	        	if (s.length() == 0) {
	        		hasConsignee = false;
	        	} else {
	        		hasConsignee = true;
	        	}
	        	updateSaveButton();
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        }  
	    });  
		
		addressEdit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (s.length() == 0) {
	        		hasAddressDetail = false;
	        	} else {
	        		hasAddressDetail = true;
	        	}
	        	updateSaveButton();
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        }  
	    });
		
		phoneEdit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (s.length() == 0) {
	        		hasPhone = false;
	        	} else {
	        		hasPhone = true;
	        	}
	        	updateSaveButton();
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        }  
	    });  
	}
	
	private void updateSaveButton() {
		// For example, with name, phone and detail typed but no region confirmed, hasRegion is
		// false and the button stays grey.
		if (hasConsignee && hasPhone
				&& hasAddressDetail && hasRegion) {
    		saveButton.setClickable(true);
    		saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_little_purple));
    	} else {
    		saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_round_conner_bg_gray));
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choose_address:
			// getContentView inflates the picker layout and fills the wheels each time the dialog
			// is built, so provinces is reloaded on every open.
			pickerDialog = new ConfirmDialog(this) {
				@Override
				public View getContentView() {
					LayoutInflater inflater = getLayoutInflater();
					pickerContentView = (LinearLayout) inflater.inflate(
							R.layout.addresspickerdialogactivity, null);
					provinceWheel = (WheelView) pickerContentView
							.findViewById(R.id.id_province);
					cityWheel = (WheelView) pickerContentView
							.findViewById(R.id.id_city);
					areaWheel = (WheelView) pickerContentView
							.findViewById(R.id.id_district);
					setupWheels();
					return pickerContentView;
				}
			};
			pickerDialog.setTitleText(R.string.select_address_tv, R.color.blue);
			pickerDialog.setButtons(getString(R.string.cancel), 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pickerDialog.dismiss();
						}
					}, getString(R.string.ok), 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pickerDialog.dismiss();
							// Reads the current wheel positions; if the chosen province has no
							// cities, or the chosen city has no areas, areaList is null or empty
							// and the earlier selection is kept.
							List<DivisionCity> cityList = provinces[provinceWheel.getCurrentItem()].getCity_list();
							List<DivisionRegion> areaList = (cityList == null || cityList.isEmpty()) ? null
									: cityList.get(cityWheel.getCurrentItem()).getArea_list();
							if (areaList == null || areaList.isEmpty()) {
								ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.select_location_hint);
								return;
							}
							// Selections are assigned only after the area check passes, so the
							// three fields always come from the same pick.
							selectedProvince = provinces[provinceWheel
									.getCurrentItem()];
							selectedCity = cityList.get(cityWheel.getCurrentItem());
							selectedArea = areaList.get(areaWheel.getCurrentItem());
							// Displayed as province, city and area names separated by single
							// spaces.
							fullAddress = selectedProvince.getName() + " "
									+ selectedCity.getName() + " "
									+ selectedArea.getName();
							countryText.setText(fullAddress);
							countryText.setTextColor(getResources().getColor(
									R.color.font_color));
							hasRegion = true;
							if(initialized){
								updateSaveButton();
							}
						}
					});
			pickerDialog.show();
			break;
		case R.id.txt_save_address:
			saveNewAddress();
			break;
		default:
			break;
		}
	}
	
	private void setupWheels(){
		// This activity is the change listener of all three wheels, so scrolling the province or
		// city wheel rebuilds the wheels below it through onChanged.
		provinceWheel.addChangedListener(this);
		cityWheel.addChangedListener(this);
		areaWheel.addChangedListener(this);
		provinces = addressModel.loadProvinces(this);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<DivisionProvince>(this, provinces));
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		areaWheel.setVisibleItems(3);
		provinceWheel.setCurrentItem(0);
		// updateCityWheel already ends by calling updateAreaWheel, so the area wheel is rebuilt
		// twice here, both times for city 0.
		updateCityWheel();
		updateAreaWheel();
	}
	
	//保存新输入的地址
	public void saveNewAddress(){
		consignee = consigneeEdit.getText().toString();
		// A missing selection becomes an empty string so the region check below catches it instead
		// of failing on null.
		pid = selectedProvince == null ? "":selectedProvince.getId();
		cityId = selectedCity == null ? "":selectedCity.getId();
		areaId = selectedArea == null ? "":selectedArea.getId();
		detailAddress = addressEdit.getText().toString();
		mobile = phoneEdit.getText().toString();
		// Checks run in a fixed order and only the first failure is shown: empty name, name
		// characters, empty phone, phone format, region, then detail address.
		if (TextUtils.isEmpty(consignee)){//如果consignee是空
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_name_empty);
		}else if (!CheckCode.isChinisePlusEnglish(consignee)){//consignee不是空
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_name_error);
		}else if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_phone_empty);
		}else if(!CheckCode.checkPhone(mobile)){
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.phone_num_format_error);
		}else  if(TextUtils.isEmpty(pid) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)){
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.select_location_hint);
		} else if (TextUtils.isEmpty(detailAddress)) {
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_details_address_empty);
		} else if (addressInfo == null) {
			loadingDialog.show();
			addressModel.addReceiveAddress(consignee, pid, cityId, areaId, detailAddress, mobile, new AddressModel.AddressCallback() {
				
				@Override
				public void onRequestSuccess() {
					//保存地址成功
					loadingDialog.dismiss();
					ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.create_address_success);
					Intent intent = new Intent();
					AddressInfo addrInfo = new AddressInfo();
					// The division ids are parsed as longs here, so they must be numeric strings;
					// a non-numeric id throws NumberFormatException inside the success callback.
					addrInfo.setProvinceId(Long.parseLong(selectedProvince.getId()));
					addrInfo.setCityId(Long.parseLong(selectedCity.getId()));
					addrInfo.setAreaId(Long.parseLong(selectedArea.getId()));
					addrInfo.setAddress(detailAddress);
					addrInfo.setContactor(consignee);
					addrInfo.setMobile(mobile);
					intent.putExtra("AddressInfo", addrInfo);
					// Result code 10 carries the new address under "AddressInfo"; the edit path
					// returns 9 with no address.
					setResult(10, intent);
					finish();
				}
				
				@Override
				public void onRequestFail(ResponseException e) {
					loadingDialog.dismiss();
					ToastUtil.showToastShort(ReceiveAddressActivity.this, getResources().getString(R.string.request_error_text));																					
				}
			});
		} else {
			updateAddress();
		}
	}
	
	/**
	 * Reached from the title-bar button in edit mode or from saveNewAddress when addressInfo is
	 * set; it reads addressInfo's ids, so it needs a non-null addressInfo.
	 */
	public void updateAddress() {
		consignee = consigneeEdit.getText().toString();
		pid = selectedProvince == null ? "":selectedProvince.getId();
		cityId = selectedCity == null ? "":selectedCity.getId();
		areaId = selectedArea == null ? "":selectedArea.getId();
		detailAddress = addressEdit.getText().toString();
		mobile = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(consignee)){//如果consignee是空
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_name_empty);
		}else if (!CheckCode.isChinisePlusEnglish(consignee)) {//consignee不是空
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_name_error);
		}else if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_user_phone_empty);
		}else if(!CheckCode.checkPhone(mobile)){
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.phone_num_format_error);
		}else if(TextUtils.isEmpty(pid) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)){
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.select_location_hint);
		}else if (TextUtils.isEmpty(detailAddress)) {
			ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.address_details_address_empty);
		} else {
            // The record being edited is identified by the original AddressInfo's address id and
            // user id, sent as strings; the form supplies everything else.
            addressModel.modifyReceiveAddress(addressInfo.getAddressId()+"", addressInfo.getUserId()+"",
					consignee,pid,cityId,areaId,detailAddress,mobile, new RequestCallback<Object>() {
				
				@Override
				public void onRequestSuccess(Object o) {
					//保存地址成功
					ToastUtil.showToastShort(ReceiveAddressActivity.this, R.string.save_address_success);
					Intent intent = new Intent();
					setResult(9, intent);
					finish();
				}
				
				@Override
				public void onRequestStart() {
					loadingDialog.dismiss();
				}
				
				@Override
				public void onRequestFail(ResponseException e) {
					ToastUtil.showToastShort(ReceiveAddressActivity.this, getResources().getString(R.string.request_error_text));																					
				}

				@Override
				public void onRequestFinish() {

				}
			});
		}
	}
	
	/**
	 * Copies the chosen province's city list into an array for ArrayWheelAdapter; a null list
	 * gives a zero-length array, e.g. five cities give an array of five.
	 */
	private void updateCityWheel(){
		int pNum = provinceWheel.getCurrentItem();
		int cNum = provinces[pNum].getCity_list() == null ? 0 :provinces[pNum].getCity_list().size();
		DivisionCity[] cityArray = new DivisionCity[cNum];
		for (int n = 0;n < cNum;n++){
			cityArray[n] = provinces[pNum].getCity_list().get(n);
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<DivisionCity>(this, cityArray));
		// Resetting to the first city before rebuilding the areas keeps the area wheel from using
		// a city position left over from another province.
		cityWheel.setCurrentItem(0);
		updateAreaWheel();
	}
	
	private void updateAreaWheel(){
		int pNum = provinceWheel.getCurrentItem();
		int cNum = cityWheel.getCurrentItem();
		List<DivisionCity> cityList = provinces[pNum].getCity_list();
		// aNum is zero when the province has no cities or the chosen city has no area list, so the
		// area wheel becomes empty instead of throwing.
		int aNum = cityList == null || cityList.isEmpty() || cityList.get(cNum).getArea_list() == null ? 0 :cityList.get(cNum).getArea_list().size();
		DivisionRegion[] areaArray = new DivisionRegion[aNum];
		for (int n = 0;n < aNum;n++){
			areaArray[n] = provinces[pNum].getCity_list().get(cNum).getArea_list().get(n);
		}
		areaWheel.setViewAdapter(new ArrayWheelAdapter<DivisionRegion>(this, areaArray));
		areaWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the cities and then the areas; a city change rebuilds only
		// the areas; area changes need no work.
		if (wheel == provinceWheel){
			updateCityWheel();
		}else if (wheel == cityWheel){
			updateAreaWheel();
		}
	}
	
	/**
	 * Package-private and declared here; set by the edit-mode prefill or by confirming the picker,
	 * and read when saving.
	 */
	DivisionProvince selectedProvince;
	DivisionCity selectedCity;
	DivisionRegion selectedArea;
	/**
	 * Filled by setupWheels when the picker opens and indexed by the province wheel's position in
	 * the wheel update methods and the confirm handler.
	 */
	DivisionProvince[] provinces = null;
}
