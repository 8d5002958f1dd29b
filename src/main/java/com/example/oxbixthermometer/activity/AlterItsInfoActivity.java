/*
 * Shows one child's profile, taken from the "childDTO" intent extra, and lets the user change its
 * photo, name, sex, age or height. Each field row opens its own editor screen with a distinct
 * request code. onActivityResult sends the single changed value to uploadChild, passing null for
 * the other fields. A status 3 reply replaces the shared dto field, redraws the views through
 * initSelf and broadcasts Constant.ACTION_UPDATE_MYCHILD, so the views always follow the last copy
 * the server returned.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Config;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.DownLoadImageView;
import com.example.oxbixthermometer.utils.ImageUpload;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

public class AlterItsInfoActivity extends BaseAdapterActivity implements View.OnClickListener {
	
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.iv_head_photo)
	private ImageView iv_head_photo;
	
	@ViewInject(R.id.rl_upload_img)
	private RelativeLayout rl_upload_img;
	
    @ViewInject(R.id.rl_age)
	private RelativeLayout rl_age;
    
    @ViewInject(R.id.rl_nick_name)
	private RelativeLayout rl_nick_name;
	
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;

	@ViewInject(R.id.rl_height)
	private RelativeLayout rl_height;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;

	@ViewInject(R.id.tv_height)
	private TextView tv_height;

	@ViewInject(R.id.tv_user_age)
	private TextView tv_user_age;
	
	private AlertDialog alertDialog;
	
	/**
	 * Child being edited. It is passed whole to every editor screen, and its id goes with every
	 * update. A status 3 reply replaces it. It is null when the intent has no "childDTO" extra,
	 * and initSelf then leaves the views untouched.
	 */
	ChildDTO dto;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_alter_info);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void findViewByID() {
		// Fills the @ViewInject fields from the current layout, so it depends on setContentView
		// having run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.title_tv)).setText("大宝信息");
		// One dialog serves as the loading indicator for every update request; each callback path
		// cancels it.
		alertDialog = new AlertDialog.Builder(this).create();
		
	    dto = (ChildDTO) getIntent().getSerializableExtra("childDTO");
	    initSelf();
		
	}

	/**
	 * Copies dto into the views and adds units, so height 120 shows "120CM" and age 3 shows "3岁".
	 * Empty or null text fields are cleared rather than skipped, so a redraw after an update
	 * leaves no stale value. The photo is loaded from Config.IMAGE_URL plus the image path only
	 * when the image is non-null; otherwise the current picture stays.
	 */
	private void initSelf() {
		if (dto != null) {
			if (dto.getImage() != null) {
				DownLoadImageView.showImageView(this, iv_head_photo,
						R.drawable.ico_head_defalt, Config.IMAGE_URL
								+
								dto.getImage());
			}
			
			if (!TextUtils.isEmpty(dto.getName())) {
				tv_nickname.setText(dto.getName());
			}else {
				tv_nickname.setText("");
			}
			
			if (!TextUtils.isEmpty(dto.getSex())) {
				tv_sex.setText(dto.getSex());
			}else {
				tv_sex.setText("");
			}
			
			if (dto.getHeight() != null) {
				tv_height.setText(dto.getHeight()+"CM");
			}else {
				tv_height.setText("");
			}

			if (dto.getAge() != null) {
				tv_user_age.setText(dto.getAge()+"岁");
			}else {
				tv_user_age.setText("");
			}
		} 
	}
	
	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		rl_upload_img.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_height.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_upload_img:
			// Starts the photo flow, whose results come back here as request codes 1 to 3.
			ImageUpload.showDialog(AlterItsInfoActivity.this);
			break;
		case R.id.rl_nick_name:
			niciName();
			break;
		case R.id.rl_sex:
			sex();
			break;
		case R.id.rl_height:
			height();
			break;
		case R.id.rl_age:
			ageSel();
			break;
		case R.id.ll_title_left:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void sex() {
		// Each editor gets the current dto and its own request code: 100 for nickname, 101 for
		// sex, 102 for age and 103 for height. onActivityResult expects result code 200 to 203 to
		// match.
		Intent intent = new Intent(this, ItSexActivity.class);
		intent.putExtra("childDTO", dto);
		startActivityForResult(intent, 101);
	}
	
	private void niciName() {
		Intent intent = new Intent(this, ItNIcknameActivity.class);
		intent.putExtra("childDTO", dto);
		startActivityForResult(intent, 100);
		
	}
	
	private void ageSel() {
		Intent intent = new Intent(this, ItAgeActivity.class);
		intent.putExtra("childDTO", dto);
		startActivityForResult(intent, 102);
		
	}

	private void height() {
		Intent intent = new Intent(this, ItHeightActivity.class);
		intent.putExtra("childDTO", dto);
		startActivityForResult(intent, 103);
		
	}
	
	/**
	 * Last image string returned by ImageUpload.setPicToView; it is sent as the image argument of
	 * updateInfo.
	 */
	String imgString;
	
	/**
	 * 结果返回
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Codes 1 to 3 belong to ImageUpload's take, pick and crop flow. Code 1 crops
		// ImageUpload.tempFile at size 150 once a photo was taken.
		case 1:// 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				ImageUpload.startPhotoZoom(Uri.fromFile(ImageUpload.tempFile), 150,
						AlterItsInfoActivity.this);
			}
			break;
		// A picked gallery image is cropped at size 150, the same as a taken photo. This happens
		// only when the result carries data.
		case 2:// 当选择从本地获取图片时
			// 做非空判断
			if (data != null) {
				// 启动图片剪切
				ImageUpload.startPhotoZoom(data.getData(), 150,
						AlterItsInfoActivity.this);
			}
			break;
		case 3:// 返回的结果
			if (data != null) {
				// 进行图片信息设置（判断逻辑可进行调节,本例做的非空判断）
				imgString = ImageUpload.setPicToView(iv_head_photo, data);
				updateInfo(imgString, null, null, null, null); 
			}
			break;
		// Codes 100 to 103 act only on their matching result code, the request code plus 100, and
		// only when the named extra is present. Any other result leaves the profile as it is.
		case 100:
			if (resultCode == 200) {
				if (data.hasExtra("nickname")) {
					updateInfo(null, data.getStringExtra("nickname"), null, null, null);
					
				}
			}
			break;
		case 101:
			if (resultCode == 201) {
				if (data.hasExtra("sex")) {
					updateInfo(null, null, data.getStringExtra("sex"), null, null);
				}
			}
			break;
		case 102:
			if (resultCode == 202) {
				if (data.hasExtra("age")) {
					updateInfo(null, null, null, null, data.getStringExtra("age"));
				}
			}
			break;
		case 103:
			if (resultCode == 203) {
				if (data.hasExtra("height")) {
					updateInfo(null, null, null, data.getStringExtra("height"), null);
				}
			}
			break;

		default:
			break;
		}

		// The base class still sees every result after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 更新个人资料
	 */
	private void updateInfo(String image,String nickName,String sex,String height,String age) {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		// Tells the callback to parse the reply as Response<ChildDTO>, which is why onSuccess
		// receives a ChildDTO.
		Type type = new TypeToken<Response<ChildDTO>>() {
		}.getType();
		UserDTO userDTO = SharePreferenceUser.readShareMember(this);
		if (userDTO != null) {
			final String token = userDTO.getTokenKey();
			netEnginClient.uploadChild(token,dto.getId()+"",image,nickName,sex,height,age, 
					new OxbixRequestCallBack(
							new DefaultCallBackListener<ChildDTO>() {
								@Override
								public void onStart() {
									// Shows the shared dialog with the submit text and hands it
									// the client used for this request.
									LoadUtils.createDialog(alertDialog,
											AlterItsInfoActivity.this,
											netEnginClient,
											R.string.load_submit_text, true);
								}

								@Override
								public void onSuccess(Response<ChildDTO> rp) {
									alertDialog.cancel();
									// Status 3 replaces dto with the server's copy and redraws. It
									// then broadcasts Constant.ACTION_UPDATE_MYCHILD and sets
									// Constant.isChild.
									if (rp.getStatus() == 3) { 
										dto = rp.getResponse();
										initSelf();
										Intent intent = new Intent(
												Constant.ACTION_UPDATE_MYCHILD);
										sendBroadcast(intent);
										Constant.isChild = true;
										
									}
									// Status 5 only shows a toast, so dto and the views keep their
									// old values.
									if (rp.getStatus() == 5) {
										Toast.makeText(AlterItsInfoActivity.this,
												"您的账号已在别处登录", Toast.LENGTH_SHORT)
												.show();
									}

								}

								@Override
								public void onFailure(Exception ex) {
									// On a network failure the views also keep their old values;
									// nothing is retried.
									Toast.makeText(AlterItsInfoActivity.this,
											R.string.net_position_text,
											Toast.LENGTH_SHORT).show();
									alertDialog.cancel();
								}
							}, type));
		} else {
			Toast.makeText(this, "您的账号已在别处登录",
					Toast.LENGTH_SHORT).show();
		}
	}
}
